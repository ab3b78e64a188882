package com.velsadex.slib.ad.activity.ad;
import android.content.Context;
import com.bytedance.sdk.openadsdk.TTAdManager;
// SKELETON: compile-only placeholder, to be written for real.
public class STTAdManagerHolder {
    public static void init(Context context, String appId) {}
    public static TTAdManager get() { return null; }
}
