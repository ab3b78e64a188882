package com.velsadex.slib.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velsadex.slib.ad.activity.ad.SAdActivity;
import com.velsadex.slib.business.SAdController;

/**
 * The launcher screen: opens the main activity, with the splash-ad screen over it when the ad
 * SDK enables it, then finishes.
 */
public abstract class SLaunchActivityBase extends SActivityBase {
    public abstract Class<?> mainActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent main = new Intent(this, mainActivityClass());
        if (SAdController.getInstance().splashOpenAdEnabled(this)) {
            // The splash comes first and closes onto the main screen under it.
            startActivities(new Intent[]{main, new Intent(this, SAdActivity.class)});
        } else {
            startActivity(main);
        }
        finish();
    }
}
