package com.velsadex.slib.android;
import android.content.Context;
import com.velsadex.slib.activity.SActivityBase;
// SKELETON: compile-only placeholder, to be written for real.
public class SShare {
    public static void shareApp(Context context, int appNameRes) {}
    public static void shareImage(SActivityBase activity, String label, int drawableRes) {}
}
