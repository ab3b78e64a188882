package com.velsadex.slib.info;
// SKELETON: compile-only placeholder, to be written for real.
public class SPmtInfo {
    public void load() {}
    public boolean isEmpty() { return true; }
}
