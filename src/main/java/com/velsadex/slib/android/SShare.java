/*
 * Hands content to the system share chooser. shareApp shares plain text: the app name and a store
 * link. shareImage turns a drawable into a media-store URI and falls back to sharing the label as
 * text when it gets no URI. Both go through startChooser, which adds the flag a launch from a
 * non-activity context needs.
 */
package com.velsadex.slib.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;

/**
 * Sharing through the system's share chooser.
 */
public class SShare {
    /**
     * Shares the app's name with its store link.
     */
    public static void shareApp(Context context, int appNameRes) {
        String name = context.getString(appNameRes);
        // The link is built from the package name, so it always points at the running app's own
        // store page.
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.slib_share_app_text, name, link));
        startChooser(context, intent);
    }

    /**
     * Shares a drawable as an image, saved to the media store under label; when it can't be
     * saved, the label is shared as text.
     */
    public static void shareImage(SActivityBase activity, String label, int drawableRes) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableRes);
        String uri = null;
        try {
            // insertImage can return null or throw, and a drawable that fails to decode leaves
            // bitmap null. All three cases leave uri null and take the text branch below.
            if (bitmap != null) uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, label, label);
        } catch (Exception e) {
            uri = null;
        }
        if (uri != null) {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, label);
        }
        startChooser(activity, intent);
    }

    private static void startChooser(Context context, Intent intent) {
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.slib_share_with));
        // Starting an activity from a non-activity context without NEW_TASK throws, so only such
        // contexts get the flag.
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
