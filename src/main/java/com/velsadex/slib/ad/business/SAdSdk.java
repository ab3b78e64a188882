/*
 * Serves interstitial ads as in-app promotions through the SPmtAppAd singleton, and turns off
 * open, splash, pop and rewarded ads by returning false or doing nothing. fetch installs the
 * single SPmtAppAd event handler and starts a load. When a promotion finishes showing, the handler
 * stores the current epoch either as the open-ad timestamp or as the activity-ad timestamp, chosen
 * by mInterOpenShown. show and ready gate on actAdAllowed, which requires the configured interval,
 * scaled by adIntervalPercent, to have passed since the stored timestamp.
 */
package com.velsadex.slib.ad.business;

import android.util.Log;
import android.widget.FrameLayout;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.business.SAdController;
import com.velsadex.slib.business.SAdSdkBase;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.info.SConfigsBase;

public class SAdSdk extends SAdSdkBase {
    static final boolean DEBUG = false;
    private static final String TAG = "SAdSdk";
    private static void log(String text) { if (DEBUG) Log.i(TAG, text); }

    /**
     * Default intervals, used when the configured value is 0 or negative, and compared against
     * getCurEpoch differences.
     */
    private static final int ACT_AD_INTERVAL = 15 * 60;
    private static final int OPEN_AD_INTERVAL = 10 * 60;

    /**
     * Set by showInterOpenAd and cleared by show, so the completion handler knows which timestamp
     * slot to update.
     */
    private boolean mInterOpenShown;

    @Override
    public int getTypeNameRes() { return R.string.slib_ad_dlg_pmt; }

    @Override
    public boolean isInterOpenAdAvailable() {
        return SPmtAppAd.getInstance().isAdAvailable();
    }

    @Override
    public boolean splashOpenAdEnabled(SActivityBase activity) {
        return false;
    }

    @Override
    public boolean openAdAvailable() { return false; }

    @Override
    public void openAdOnRelease(FrameLayout bannerRoot) {
    }

    @Override
    public void showOpenAd(SActivityBase activity, FrameLayout bannerRoot, SAdController.ShowOpenAdCallback callback) {
    }

    @Override
    public void fetchOpenAd(SActivityBase activity) {
    }

    @Override
    public void askMemberOnFinished() {
        SPmtAppAd.getInstance().askMemberOnFinished();
    }

    @Override
    public void fetch(SActivityBase activity) {
        // Replaces any earlier handler, since SPmtAppAd keeps just one.
        SPmtAppAd.getInstance().setEventHandler(new SPmtAppAd.EventHandler() {
                @Override
                public void onLoadFail() {
                }

                @Override
                public void onNotReadyToShow() {
                }

                @Override
                public void onShowAdComplete() {
                    long epoch = STimestamp.getCurEpoch();
                    if (mInterOpenShown) {
                        SConfigsBase.setOpenAdShowTimestamp(epoch);
                    } else {
                        SConfigsBase.setActAdShowTimestamp(epoch);
                    }
                }
            });
        SPmtAppAd.getInstance().fetch();
    }

    @Override
    public void showInterOpenAd(SActivityBase activity) {
        mInterOpenShown = true;
        SPmtAppAd.getInstance().show(activity);
    }

    private boolean actAdAllowed() {
        long epoch = STimestamp.getCurEpoch();

        boolean res = false;
        long last = SConfigsBase.getActAdShowTimestamp();
        int interval = getActInterval();
        // A stored timestamp later than now also allows an ad. Otherwise, with interval 900 and
        // last = 1000, an ad is allowed only once the epoch exceeds 1900 and notAtAdPostponePeriod
        // agrees.
        if (((last > epoch) || (last + interval < epoch)) && notAtAdPostponePeriod(epoch)) {
            res = true;
        }

        return res;
    }

    /**
     * Uses integer arithmetic with a floor of 60. Config 0 with percent 50 gives 900 × 50 / 100 =
     * 450, while percent 5 gives 45, which is raised to 60.
     */
    private int getActInterval() {
        int interval = SConfigsBase.getActAdInterval();
        if (interval <= 0) {
            interval = ACT_AD_INTERVAL;
        }

        int percent = adIntervalPercent();
        interval = interval * percent / 100;
        if (interval < 60)
            interval = 60;

        return interval;
    }

    private int getOpenInterval() {
        int interval = SConfigsBase.getOpenAdInterval();
        if (interval <= 0) {
            interval = OPEN_AD_INTERVAL;
        }

        int percent = adIntervalPercent();
        interval = interval * percent / 100;
        if (interval < 60)
            interval = 60;

        return interval;
    }

    /**
     * Same timing rule as actAdAllowed, applied to the open-ad timestamp and interval, but
     * forbidden() is checked first.
     */
    private boolean readyToShowOpenAd() {
        if (forbidden())
            return false;

        long epoch = STimestamp.getCurEpoch();

        boolean res = false;
        long last = SConfigsBase.getOpenAdShowTimestamp();
        int interval = getOpenInterval();
        if (((last > epoch) || (last + interval < epoch)) && notAtAdPostponePeriod(epoch))
            res = true;

        if (res) {
            log("last: " + last);
        }

        return res;
    }

    @Override
    public boolean openAdsAllowed() {
        return readyToShowOpenAd();
    }

    @Override
    public boolean ready(SActivityBase activity) {
        return actAdAllowed();
    }

    @Override
    public void show(SActivityBase activity) {
        if (!actAdAllowed())
            return;

        // Cleared before showing so completion records the activity-ad timestamp.
        mInterOpenShown = false;
        SPmtAppAd.getInstance().show(activity);
    }

    @Override
    public boolean popAdsEnabled() {
        return false;
    }

    @Override
    public boolean showPrivacySettingsMenu() {
        return true;
    }

    @Override
    public boolean askMemberOrWatchVideo() {
        return false;
    }

    @Override
    public void playRewardedAd(SActivityBase activity, RewardedAdEventHandler handler) {
    }

    @Override
    public boolean forceRecommendedAdsOptionOff() {
        return true;
    }

    @Override
    public boolean allowRoutineMemDlg() {
        return false;
    }

    @Override
    public boolean needShowAnb() {
        return false;
    }
}
