/*
 * Routes payments to WeChat Pay through the SWechat singleton. It is available only when SAppInfo
 * allows payment and SWechat reports itself available. makeOrder starts a payment for the item's
 * sku, makePayment opens the pay UI, and cancelPayment does nothing.
 */
package com.velsadex.slib.ad.business;

import android.content.Context;
import android.util.Log;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.business.SPaySdkBase;
import com.velsadex.slib.business.SPayment;
import com.velsadex.slib.info.SAppInfo;
import com.velsadex.slib.opensdk.SWechat;

public class SPaySdk extends SPaySdkBase {
    static final boolean DEBUG = true;
    private static final String TAG = "SPaySdk";
    private static void log(String text) { if (DEBUG) Log.i(TAG, text); }

    @Override
    public boolean available(Context ctx) {
        if (SAppInfo.paymentDisallowed(ctx))
            return false;

        return SWechat.getInstance().available();
    }

    @Override
    public int payLogoRes() {
        return R.drawable.img_wechat_pay;
    }

    @Override
    public String paymentUnit() {
        return "¥";
    }

    @Override
    public void cancelPayment(EventHandler callback) {
    }

    @Override
    public void makeOrder(SPayment payment, SActivityBase activity, EventHandler callback) {
        // A null payment, shop item or activity returns silently without calling the callback.
        if (payment == null || payment.shopItem == null || activity == null)
            return;

        SWechat.getInstance().startPay(payment.shopItem.sku, activity, callback);
    }

    @Override
    public void makePayment(SActivityBase activity, EventHandler callback) {
        SWechat.getInstance().launchPayUi(activity, callback);
    }
}
