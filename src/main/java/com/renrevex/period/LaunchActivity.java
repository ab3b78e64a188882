/*
 * Launch screen that supplies MainActivity through mainActivityClass, the only hook it overrides
 * from its launch base class.
 */
package com.renrevex.period;

import com.velsadex.slib.activity.SLaunchActivityBase;

public class LaunchActivity extends SLaunchActivityBase {
    private final static String TAG = "LaunchActivity";
    private final static boolean DEBUG = false;

    @Override
    public Class<?> mainActivityClass() {
        return MainActivity.class;
    }

    private static void log(String s) {
    }

}
