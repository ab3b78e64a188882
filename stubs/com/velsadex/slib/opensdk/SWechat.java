package com.velsadex.slib.opensdk;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.business.SPaySdkBase;
// SKELETON: compile-only placeholder, to be written for real.
public class SWechat {
    private static SWechat sInstance;
    public static SWechat getInstance() { if (sInstance == null) sInstance = new SWechat(); return sInstance; }
    public boolean available() { return false; }
    public void startPay(String sku, SActivityBase activity, SPaySdkBase.EventHandler callback) {}
    public void launchPayUi(SActivityBase activity, SPaySdkBase.EventHandler callback) {}
}
