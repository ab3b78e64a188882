package com.velsadex.slib.android;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of the screens (SActivityBase.permissionList).
 */
public class SPermissions {
    private static final boolean DEBUG = false;
    private static final String TAG = "SPermissions";
    private static void log(String text) { if (DEBUG) Log.i(TAG, text); }

    public static final int REQUEST_PERMISSIONS = 0x3001;

    /** Asks the permissions not granted yet; true when a request was made. */
    public static boolean request(Activity activity, List<String> permissions) {
        List<String> ask = new ArrayList<>();
        for (String p : permissions) {
            if (!ask.contains(p) && ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                ask.add(p);
            }
        }
        if (ask.isEmpty()) return false;
        log("request: " + ask);
        ActivityCompat.requestPermissions(activity, ask.toArray(new String[0]), REQUEST_PERMISSIONS);
        return true;
    }

    /**
     * The screens run whatever the answer: a denied permission only turns its feature off (a
     * denied POST_NOTIFICATIONS sends no reminders), so this only notes the answer.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) return;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            log(permissions[i] + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " granted" : " denied"));
        }
    }
}
