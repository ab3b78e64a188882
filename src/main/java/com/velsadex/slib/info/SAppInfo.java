package com.velsadex.slib.info;
import android.content.Context;
// SKELETON: compile-only placeholder, to be written for real.
public class SAppInfo {
    public static String getVer(Context context) { return ""; }
    public static String getAppIcp(Context context) { return ""; }
    public static String getChannel(Context context) { return ""; }
    public static String getLang() { return ""; }
    public static boolean paymentDisallowed(Context context) { return true; }
    public static String getResUrl(Context context, String name) { return ""; }
}
