package com.bytedance.sdk.openadsdk;
import android.content.Context;
// SKELETON: compile-only placeholder, to be written for real.
public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
