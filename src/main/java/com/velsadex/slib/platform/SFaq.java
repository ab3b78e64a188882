package com.velsadex.slib.platform;
import com.velsadex.slib.activity.SActivityBase;
// SKELETON: compile-only placeholder, to be written for real.
public class SFaq {
    public static void startActivity(SActivityBase activity) {}
}
