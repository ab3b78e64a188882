package com.velsadex.slib.business;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.STermsOfUseActivity;
import com.velsadex.slib.dialog.SDonateDlg;

/**
 * The app's ads and payments: holds the ad and pay SDKs that the application names and asks them
 * whether and when to show.
 */
public class SAdController {
    private static final boolean DEBUG = false;
    private static final String TAG = "SAdController";
    private static void log(String text) { if (DEBUG) Log.i(TAG, text); }

    public interface ShowOpenAdCallback { void onDone(boolean shown); }

    private static SAdController sInstance;
    private Context mContext;
    private SAdSdkBase mAdSdk;
    private SPaySdkBase mPaySdk;
    private long mPassEpoch;

    public static SAdController getInstance() { if (sInstance == null) sInstance = new SAdController(); return sInstance; }

    public void init(Context context, Class<? extends SAdSdkBase> adSdkClass, Class<? extends SPaySdkBase> paySdkClass) {
        mContext = context.getApplicationContext();
        mAdSdk = newInstance(adSdkClass);
        mPaySdk = newInstance(paySdkClass);
    }

    private static <T> T newInstance(Class<? extends T> cls) {
        if (cls == null) return null;
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + cls.getName(), e);
        }
    }

    private boolean adsOn() {
        return mAdSdk != null && !mAdSdk.forbidden();
    }

    /**
     * Loads an interstitial ahead (the resume of a screen with containInterstitialAds).
     */
    public void fetch(SActivityBase activity) {
        if (adsOn()) mAdSdk.fetch(activity);
    }

    public void showInterstitialAd(SActivityBase activity) {
        if (adsOn() && mAdSdk.ready(activity)) {
            log("show interstitial");
            mAdSdk.show(activity);
        }
    }

    /**
     * The main screen's open promotion (SMain).
     */
    public void showInterOpenAd(SActivityBase activity) {
        if (adsOn() && mAdSdk.openAdsAllowed() && mAdSdk.isInterOpenAdAvailable()) {
            log("show open ad");
            mAdSdk.showInterOpenAd(activity);
        }
    }

    public boolean splashOpenAdEnabled(SActivityBase activity) {
        return adsOn() && mAdSdk.splashOpenAdEnabled(activity);
    }

    /**
     * Offers the membership after a promotion was followed. Without a payment service there is
     * nothing to sell, and the ad SDK hears at once that the offer is over.
     */
    public void askJoinMember(SActivityBase activity, boolean fromUser) {
        if (payAvailable() && activity != null && !activity.isFinishing()) {
            SDonateDlg.showDialog(activity, fromPurchase -> askMemberOnFinished());
        } else {
            askMemberOnFinished();
        }
    }

    private void askMemberOnFinished() {
        if (mAdSdk != null) mAdSdk.askMemberOnFinished();
    }

    /**
     * A screen of the library was shown at epoch: no ad follows it for a short while.
     */
    public void passOnce(long epoch) {
        mPassEpoch = epoch;
    }

    long getPassEpoch() {
        return mPassEpoch;
    }

    /**
     * Shows the privacy-settings row (which opens the terms of use) when the ad SDK has one.
     */
    public void privacySettingsUpdate(SActivityBase activity, int layResId, int lineResId) {
        boolean visible = adsOn() && mAdSdk.showPrivacySettingsMenu();
        View lay = activity.findViewById(layResId);
        View line = activity.findViewById(lineResId);
        if (lay != null) {
            lay.setVisibility(visible ? View.VISIBLE : View.GONE);
            lay.setOnClickListener(v -> activity.startActivity(new Intent(activity, STermsOfUseActivity.class)));
        }
        if (line != null) line.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean adCtrlForbidden() {
        return mAdSdk == null || mAdSdk.forbidden();
    }

    public boolean payAvailable() {
        return mPaySdk != null && mContext != null && mPaySdk.available(mContext);
    }
}
