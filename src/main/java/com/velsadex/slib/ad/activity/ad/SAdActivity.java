/*
 * Loads a splash ad through the openadsdk SDK and shows it when the base class's countdown or a
 * body tap calls showAd. loadAd only stores the loaded ad, while a load error or timeout closes
 * the screen at once. showAd first checks the server flags, which can replace the ad with a
 * delayed close. Otherwise it puts the ad view in the frame container and closes when the ad is
 * skipped or its time runs out. onCreate also adds phone-state and location permissions to the
 * base class's request list when the stored depoch differs from the current one.
 */
package com.velsadex.slib.ad.activity.ad;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.velsadex.slib.activity.SAdActivityBase;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.info.SAppInfo;
import com.velsadex.slib.info.SConfigsBase;

public class SAdActivity extends SAdActivityBase {
    private static void log(final String cont) {
        if (DEBUG) Log.i(TAG, cont);
    }

    private static final boolean DEBUG = false;
    private static final String TAG = "SAdActivity";

    private static final int AD_TIME_OUT = 3500;

    private TTSplashAd mTTSplashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The current value is stored as soon as the permissions are added, so they are added at
        // most once per depoch value.
        int depoch = STimestamp.getDepoch(STimestamp.getCurEpoch());
        if (depoch != SConfigsBase.getLastAskAdPermissionsDepoch()) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            SConfigsBase.setLastAskAdPermissionsDepoch(depoch);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        //清除所有View, 避免内存泄漏
        if (frmContainer != null) {
            frmContainer.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    protected void loadAd(final String unitId) {
        // The slot asks for 1080 by 1920 images, and AD_TIME_OUT is passed as the load timeout
        // that leads to onTimeout.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unitId)
                .setImageAcceptedSize(1080, 1920)
                .build();

        TTAdNative ttAdNative = STTAdManagerHolder.get().createAdNative(this);
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int errCode, String cont) {
                log(String.valueOf(cont));
                // A failed load ends the screen without waiting for the countdown.
                close();
            }

            @Override
            public void onTimeout() {
                log("开屏广告加载超时");
                close();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                log("开屏广告请求成功");
                // The ad is only kept here and is shown when showAd runs; if showAd runs before
                // this callback, it returns and nothing is displayed.
                mTTSplashAd = ad;
            }
        }, AD_TIME_OUT);
    }

    @Override
    protected void showAd() {
        // Runs first so that the countdown is stopped and mClosed cleared whichever branch
        // follows.
        super.showAd();
        String flags = SConfigsBase.getServerFlags();
        log("flags: " + flags);
        // A flag string containing 'N' blocks all ads, and after 1000 ms the screen records a show
        // time and closes.
        if ((flags != null) && (!flags.isEmpty()) && (flags.indexOf('N') >= 0)) {
            log("SAdActivity SYS Not allow any ads");
            new Handler().postDelayed(mRunnableNotAllow, 1000);
            return;
        }

        String channel = SAppInfo.getChannel(this);
        // With 'H' in the flags, ads are blocked on every channel except exactly "Huawei".
        if ((flags != null) && (!flags.isEmpty()) && (flags.indexOf('H') >= 0) && (!channel.equals("Huawei"))) {
            log("SAdActivity SYS Not allow any ads (Huawei channel)");
            new Handler().postDelayed(mRunnableNotAllow, 1000);
            return;
        }

        if (mTTSplashAd == null) {
            log("SAdActivity TTSplashAd load EMPTY!!");
            return;
        }

        // A screen that is already closing, for example after a load error, gets no ad view.
        if (isFinishing()) {
            log("SAdActivity isFinishing... AVOID AD SHOW");
            return;
        }

        log("SAdActivity showAd...");

        frmContainer.setVisibility(View.VISIBLE);
        View view = mTTSplashAd.getSplashView();
        // Any earlier child is removed, so repeated calls, such as two taps on the body, keep a
        // single ad view.
        frmContainer.removeAllViews();
        frmContainer.addView(view);

        // The time is recorded when the view is added, not when onAdShow reports it.
        SConfigsBase.setLastShowAdTime(STimestamp.getCurEpoch());

        //设置广告互动监听回调
        mTTSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                log("onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                log("onAdShow");
            }

            @Override
            public void onAdSkip() {
                log("onAdSkip");
                close();
            }

            @Override
            public void onAdTimeOver() {
                log("onAdTimeOver");
                close();
            }
        });
        if (mTTSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
            mTTSplashAd.setDownloadListener(new TTAppDownloadListener() {
                // Limits the active-download log to the first progress callback.
                boolean hasShow = false;
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!hasShow){
                        log("下载中...");
                        hasShow = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    log("下载暂停...");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    log("下载失败...");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    log("下载完成...");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    log("安装完成...");
                }
            });
        }
    }

    @Override
    protected String getMetaAdUnitId() {
        return "com.velsadex.ad.tt.unitid";
    }

    /**
     * Records the last show time even though no ad appeared, then closes through the same path as
     * a finished ad.
     */
    private final Runnable mRunnableNotAllow = () -> {
        SConfigsBase.setLastShowAdTime(STimestamp.getCurEpoch());
        close();
    };
}
