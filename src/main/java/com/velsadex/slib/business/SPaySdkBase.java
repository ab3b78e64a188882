package com.velsadex.slib.business;

import android.content.Context;

import com.velsadex.slib.activity.SActivityBase;

/**
 * An app's payment SDK, made by SAdController from the class the application names.
 */
public abstract class SPaySdkBase {
    /**
     * code 0 for success; any other code is a failure described by message.
     */
    public interface EventHandler { void onResult(int code, String message); }
    public abstract boolean available(Context ctx);
    public abstract int payLogoRes();
    public abstract String paymentUnit();
    public abstract void cancelPayment(EventHandler callback);
    public abstract void makeOrder(SPayment payment, SActivityBase activity, EventHandler callback);
    public abstract void makePayment(SActivityBase activity, EventHandler callback);
}
