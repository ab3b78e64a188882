// STAND-IN for the ad SDK (com.bytedance.sdk.openadsdk), which cannot be had here: only the members
// that the splash-ad screen calls; TTAdSdk serves a plain placeholder splash.
package com.bytedance.sdk.openadsdk;
public interface TTAdConstant {
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
