/*
 * Runs the app's startup: after the base class setup it stores the running instance in a static
 * field and starts the ad manager with an app id taken from the manifest meta-data. getInstance
 * returns that instance to the rest of the program.
 */
package com.velsadex.slib.ad.android;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.velsadex.slib.ad.activity.ad.STTAdManagerHolder;
import com.velsadex.slib.android.SApplicationBase;

public class SApplication extends SApplicationBase {
    private static final String TAG = "SAdApplication";
    private static final boolean DEBUG = false;

    private static final String AD_APP_ID = "com.velsadex.ad.tt.appid";
    private static SApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before config, so getInstance returns this object during ad setup; it is null until
        // onCreate runs.
        instance = this;
        config(this);
    }

    private void config(Application application) {
        STTAdManagerHolder.init(this, getAppId(this));
    }

    private static String getAppId(Application owner) {
        String ret = "";
        try {
            ApplicationInfo applicationInfo = owner.getPackageManager().getApplicationInfo(owner.getPackageName(), PackageManager.GET_META_DATA);
            String val = applicationInfo.metaData == null ? null : applicationInfo.metaData.getString(AD_APP_ID);
            // With no meta-data, no entry, or a one-character value, ret stays empty and init
            // still receives "".
            if (val != null && val.length() > 1) {
                // The meta-data value carries a leading character that is not part of the id
                ret = val.substring(1);
                log("appId: ***");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only logged, and the empty id is returned.
            log(e.getMessage());
        }
        return ret;
    }

    public static SApplication getInstance() {
        return instance;
    }

    private static void log(String cont) {
        // DEBUG is false, so this method logs nothing.
        if (DEBUG) {
            Log.d(TAG, cont);
        }
    }
}
