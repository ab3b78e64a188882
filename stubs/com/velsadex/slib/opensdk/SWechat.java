// STAND-IN for WeChat pay, which cannot be had here: never available, and every order or payment
// fails (unpaid); the failure reaches the callback on the main looper.
package com.velsadex.slib.opensdk;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.business.SPaySdkBase;
import com.velsadex.slib.core.SHandler;

public class SWechat {
    public static final int ERR_UNAVAILABLE = -1;

    private static SWechat sInstance;
    public static SWechat getInstance() { if (sInstance == null) sInstance = new SWechat(); return sInstance; }

    public boolean available() { return false; }

    public void startPay(String sku, SActivityBase activity, SPaySdkBase.EventHandler callback) {
        fail(callback);
    }

    public void launchPayUi(SActivityBase activity, SPaySdkBase.EventHandler callback) {
        fail(callback);
    }

    private static void fail(SPaySdkBase.EventHandler callback) {
        if (callback != null) new SHandler().post(() -> callback.onResult(ERR_UNAVAILABLE, "WeChat pay is not available"));
    }
}
