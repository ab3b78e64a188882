package com.velsadex.slib.activity;
// SKELETON: compile-only placeholder, to be written for real.
public abstract class SLaunchActivityBase extends SActivityBase {
    public abstract Class<?> mainActivityClass();
}
