package com.velsadex.slib.utils;
import android.content.Context;
// SKELETON: compile-only placeholder, to be written for real.
public class SNet {
    public static void visitMarketDetail(Context context) {}
    public static void openBrowser(Context context, String url) {}
}
