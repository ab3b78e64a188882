// STAND-IN for the ad SDK (com.bytedance.sdk.openadsdk), which cannot be had here: only the members
// that the splash-ad screen calls; TTAdSdk serves a plain placeholder splash.
package com.bytedance.sdk.openadsdk;
public class AdSlot {
    public static class Builder {
        public Builder setCodeId(String codeId) { return this; }
        public Builder setImageAcceptedSize(int w, int h) { return this; }
        public AdSlot build() { return new AdSlot(); }
    }
}
