package com.velsadex.slib.account;
import com.velsadex.slib.activity.SActivityBase;
// SKELETON: compile-only placeholder, to be written for real.
public class SLogin {
    public interface Callback { void onParamsReceived(String data); }
    public static void init(SActivityBase activity, Callback callback) {}
    public static void onResume(SActivityBase activity) {}
}
