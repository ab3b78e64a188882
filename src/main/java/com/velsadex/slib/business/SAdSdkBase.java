package com.velsadex.slib.business;

import android.widget.FrameLayout;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.info.SConfigsBase;

/**
 * An app's ad SDK, made by SAdController from the class the application names. The throttling
 * rules of a subclass rest on the three hooks at the end.
 */
public abstract class SAdSdkBase {
    public interface RewardedAdEventHandler { void onRewarded(boolean rewarded); }

    /**
     * Seconds after SAdController.passOnce during which no ad shows.
     */
    private static final int PASS_PERIOD = 60;

    public abstract int getTypeNameRes();
    public abstract boolean isInterOpenAdAvailable();
    public abstract boolean splashOpenAdEnabled(SActivityBase activity);
    public abstract boolean openAdAvailable();
    public abstract void openAdOnRelease(FrameLayout bannerRoot);
    public abstract void showOpenAd(SActivityBase activity, FrameLayout bannerRoot, SAdController.ShowOpenAdCallback callback);
    public abstract void fetchOpenAd(SActivityBase activity);
    public abstract void askMemberOnFinished();
    public abstract void fetch(SActivityBase activity);
    public abstract void showInterOpenAd(SActivityBase activity);
    public abstract boolean openAdsAllowed();
    public abstract boolean ready(SActivityBase activity);
    public abstract void show(SActivityBase activity);
    public abstract boolean popAdsEnabled();
    public abstract boolean showPrivacySettingsMenu();
    public abstract boolean askMemberOrWatchVideo();
    public abstract void playRewardedAd(SActivityBase activity, RewardedAdEventHandler handler);
    public abstract boolean forceRecommendedAdsOptionOff();
    public abstract boolean allowRoutineMemDlg();
    public abstract boolean needShowAnb();

    /**
     * The server's status flag 'N' allows no ads at all (SAdActivity reads the same flag).
     */
    protected boolean forbidden() {
        String flags = SConfigsBase.getServerFlags();
        return flags != null && flags.indexOf('N') >= 0;
    }

    /**
     * False for a short while after a screen of the library took the user's attention
     * (SAdController.passOnce), so no ad is stacked on it.
     */
    protected boolean notAtAdPostponePeriod(long epoch) {
        long pass = SAdController.getInstance().getPassEpoch();
        return !(pass > 0 && epoch >= pass && epoch < pass + PASS_PERIOD);
    }

    /**
     * Scales the ad intervals, in percent of the server's (or the default) interval.
     */
    protected int adIntervalPercent() {
        return 100;
    }
}
