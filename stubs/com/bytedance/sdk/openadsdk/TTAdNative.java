package com.bytedance.sdk.openadsdk;
// SKELETON: compile-only placeholder, to be written for real.
public interface TTAdNative {
    interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }
    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout);
}
