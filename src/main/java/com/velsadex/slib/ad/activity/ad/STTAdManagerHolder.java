package com.velsadex.slib.ad.activity.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK once (the application) and hands its manager to the splash-ad screen.
 */
public class STTAdManagerHolder {
    public static void init(Context context, String appId) {
        TTAdSdk.init(context.getApplicationContext(), appId);
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
