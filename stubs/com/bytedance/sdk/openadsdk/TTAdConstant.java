package com.bytedance.sdk.openadsdk;
// SKELETON: compile-only placeholder, to be written for real.
public interface TTAdConstant {
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
