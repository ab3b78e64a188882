package com.velsadex.slib.business;
import android.widget.FrameLayout;
import com.velsadex.slib.activity.SActivityBase;
// SKELETON: compile-only placeholder, to be written for real.
public abstract class SAdSdkBase {
    public interface RewardedAdEventHandler { void onRewarded(boolean rewarded); }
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
    protected boolean forbidden() { return false; }
    protected boolean notAtAdPostponePeriod(long epoch) { return true; }
    protected int adIntervalPercent() { return 100; }
}
