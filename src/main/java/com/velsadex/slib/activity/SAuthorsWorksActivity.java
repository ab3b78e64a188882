package com.velsadex.slib.activity;
// SKELETON: compile-only placeholder, to be written for real.
public class SAuthorsWorksActivity extends SActivityBase {
    public static void startActivity(SActivityBase activity) {}
    public static class SPdtInfo {
        public String name;
        public String brief;
        public String logo;
    }
}
