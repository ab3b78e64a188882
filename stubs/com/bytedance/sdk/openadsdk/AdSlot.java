package com.bytedance.sdk.openadsdk;
// SKELETON: compile-only placeholder, to be written for real.
public class AdSlot {
    public static class Builder {
        public Builder setCodeId(String codeId) { return this; }
        public Builder setImageAcceptedSize(int w, int h) { return this; }
        public AdSlot build() { return new AdSlot(); }
    }
}
