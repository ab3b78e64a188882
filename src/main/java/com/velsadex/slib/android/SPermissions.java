package com.velsadex.slib.android;
import android.app.Activity;
import java.util.List;
// SKELETON: compile-only placeholder, to be written for real.
public class SPermissions {
    /** Asks the permissions not granted yet; true when a request was made. */
    public static boolean request(Activity activity, List<String> permissions) { return false; }
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {}
}
