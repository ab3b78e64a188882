/*
 * Holds at most one loaded promotion, fetched via SCoreApi and shown through SPmtDlg, as a lazily
 * created singleton. fetch sets mIsLoadingAd to block overlapping loads and records mLoadEpoch on
 * success. isAdAvailable treats a non-empty promotion as usable for PRELOAD_AD_AVAILABLE_TIME
 * after that. show consumes it by clearing mLoadEpoch and sets mIsShowingAd until the dialog is
 * closed or askMemberOnFinished runs. The one registered EventHandler hears load failures,
 * not-ready shows and completions.
 */
package com.velsadex.slib.ad.business;

import android.util.Log;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.business.SAdController;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.core.SCoreApi;
import com.velsadex.slib.dialog.SPmtDlg;
import com.velsadex.slib.info.SConfigsBase;
import com.velsadex.slib.info.SPmtInfo;

public class SPmtAppAd {
    static final boolean DEBUG = true;
    private static final String TAG = "SPmtAppAd";
    private static void log(String text) { if (DEBUG) Log.i(TAG, text); }

    public interface EventHandler {
        void onShowAdComplete();
        void onNotReadyToShow();
        void onLoadFail();
    }

    /**
     * 8 × 60 × 60 = 28800, measured against getCurEpoch differences.
     */
    private static final int PRELOAD_AD_AVAILABLE_TIME = 8 * 60 * 60;

    private static SPmtAppAd sInstance;
    private long mLoadEpoch = STimestamp.NULL();
    private boolean mIsLoadingAd;
    private boolean mIsShowingAd;
    private EventHandler mEventHandler;
    private SPmtInfo mPmtInfo = null;

    private SPmtAppAd() {
        mIsLoadingAd = false;
        mIsShowingAd = false;
        mLoadEpoch = STimestamp.NULL();
    }

    public static SPmtAppAd getInstance() {
        if (sInstance == null)
            sInstance =new SPmtAppAd();
        return sInstance;
    }

    void askMemberOnFinished() {
        mIsShowingAd = false;
    }

    /**
     * Skips loading when a load is in flight or a fresh promotion is held. Result code 0 with a
     * non-empty promotion records the load time; every other outcome, including an empty one,
     * reports onLoadFail.
     */
    public void fetch() {
        if (mIsLoadingAd || isAdAvailable())
            return;

        log("loading pmt ad...");
        mIsLoadingAd = true;
        SCoreApi.getInstance().fetchPmt((code, msg) -> {
            mIsLoadingAd = false;
            log("loading pmt ad done with " + code);
            if (code == 0) {
                mPmtInfo = new SPmtInfo();
                mPmtInfo.load();
                if (!mPmtInfo.isEmpty()) {
                    mLoadEpoch = STimestamp.getCurEpoch();
                    return;
                }
            }
            if (mEventHandler != null)
                mEventHandler.onLoadFail();
        });
    }

    /**
     * Loaded at epoch 1000, the promotion stays available while now is below 29800, unless show
     * has already cleared mLoadEpoch.
     */
    public boolean isAdAvailable() {
        long now = STimestamp.getCurEpoch();
        return mPmtInfo != null && !mPmtInfo.isEmpty() &&
                !STimestamp.ISNULL(mLoadEpoch) && (now < mLoadEpoch + PRELOAD_AD_AVAILABLE_TIME);
    }

    public void setEventHandler(EventHandler handler) {
        mEventHandler = handler;
    }

    public void show(SActivityBase activity) {
        if (mIsShowingAd)
            return;

        if (isAdAvailable()) {
            // Clearing the load time makes this promotion unavailable, so it can't be shown twice
            // and the next fetch loads a new one.
            mLoadEpoch = STimestamp.NULL();
            mIsShowingAd = true;
            SPmtDlg.showDialog(activity, mPmtInfo, (closed) -> {
                SConfigsBase.setPopAdShowTimestamp(STimestamp.getCurEpoch());
                if (mEventHandler != null)
                    mEventHandler.onShowAdComplete();
                mPmtInfo = null;
                // Only a plain close frees the showing flag. Otherwise the join-member prompt runs
                // and the flag stays set until askMemberOnFinished, which SAdSdk forwards.
                if (closed) {
                    mIsShowingAd = false;
                } else {
                    SAdController.getInstance().askJoinMember(activity, false);
                }
            });
        } else {
            log("Can not show ad.");
            // With nothing to show, it starts a new fetch and tells the handler.
            mLoadEpoch = STimestamp.NULL();
            fetch();
            if (mEventHandler != null)
                mEventHandler.onNotReadyToShow();
        }
    }
}
