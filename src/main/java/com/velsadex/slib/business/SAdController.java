package com.velsadex.slib.business;
import android.content.Context;
import com.velsadex.slib.activity.SActivityBase;
// SKELETON: compile-only placeholder, to be written for real.
public class SAdController {
    public interface ShowOpenAdCallback { void onDone(boolean shown); }
    private static SAdController sInstance;
    public static SAdController getInstance() { if (sInstance == null) sInstance = new SAdController(); return sInstance; }
    public void init(Context context, Class<? extends SAdSdkBase> adSdkClass, Class<? extends SPaySdkBase> paySdkClass) {}
    public void fetch(SActivityBase activity) {}
    public void showInterstitialAd(SActivityBase activity) {}
    public boolean splashOpenAdEnabled(SActivityBase activity) { return false; }
    public void askJoinMember(SActivityBase activity, boolean fromUser) {}
    public void passOnce(long epoch) {}
    public void privacySettingsUpdate(SActivityBase activity, int layResId, int lineResId) {}
    public boolean adCtrlForbidden() { return false; }
    public boolean payAvailable() { return false; }
}
