// STAND-IN for the ad SDK (com.bytedance.sdk.openadsdk), which cannot be had here: only the members
// that the splash-ad screen calls; TTAdSdk serves a plain placeholder splash.
package com.bytedance.sdk.openadsdk;
public interface TTAdNative {
    interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }
    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout);
}
