package com.velsadex.slib.business;
import android.content.Context;
import com.velsadex.slib.activity.SActivityBase;
// SKELETON: compile-only placeholder, to be written for real.
public abstract class SPaySdkBase {
    public interface EventHandler { void onResult(int code, String message); }
    public abstract boolean available(Context ctx);
    public abstract int payLogoRes();
    public abstract String paymentUnit();
    public abstract void cancelPayment(EventHandler callback);
    public abstract void makeOrder(SPayment payment, SActivityBase activity, EventHandler callback);
    public abstract void makePayment(SActivityBase activity, EventHandler callback);
}
