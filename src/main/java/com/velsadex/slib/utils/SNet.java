package com.velsadex.slib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Links out of the app: store pages and the browser.
 */
public class SNet {
    /**
     * The store page of this app.
     */
    public static void visitMarketDetail(Context context) {
        visitMarketDetail(context, context.getPackageName());
    }

    /**
     * The store page of a package: the device's store app, or the web store when there is none.
     */
    public static void visitMarketDetail(Context context, String packageName) {
        if (!start(context, "market://details?id=" + packageName)) {
            openBrowser(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void openBrowser(Context context, String url) {
        start(context, url);
    }

    private static boolean start(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
