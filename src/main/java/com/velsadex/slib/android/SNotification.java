package com.velsadex.slib.android;
import android.content.Context;
// SKELETON: compile-only placeholder, to be written for real.
public class SNotification {
    public SNotification(Context context, int smallIconRes, int largeIconRes, boolean autoCancel, boolean sound) {}
    public void send(String title, String content, Class<?> activityClass) {}
    public static boolean isEnabled(Context context) { return true; }
    public static void setEnabled(Context context, boolean enabled) {}
}
