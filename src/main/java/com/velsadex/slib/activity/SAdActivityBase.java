/*
 * Shows a full-screen ad screen with a countdown, leaving ad loading and display to subclasses
 * through loadAd and showAd. onCreate builds the layout and starts loading with a unit id read
 * from manifest meta-data. onResume or a permission result then starts a one-second tick on a
 * Handler. The tick counts down until it calls showAd, or a tap on the body calls it early once
 * the disable time has run out. Subclasses call close, which either finishes at once or first
 * opens a password check whose result ends the screen in onActivityResult.
 */
package com.velsadex.slib.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsadex.slib.R;
import com.velsadex.slib.android.SPermissions;
import com.velsadex.slib.info.SAppInfo;
import com.velsadex.slib.info.SConfigsBase;
import com.velsadex.slib.utils.SProbability;

public abstract class SAdActivityBase extends SActivityBase {
    private static void log(String cont) {
        if (DEBUG) Log.i(TAG, cont);
    }

    private static final boolean DEBUG = true;
    private static final String TAG = "SAdActivityBase";

    public static final String EXTRA_PATTERN_ID = "EXTRA_PATTERN_ID";

    /**
     * Seconds before the countdown calls showAd on its own, and seconds before a body tap may call
     * it; onPause restores both as starting values.
     */
    private static final int DEF_COUNTDOWN_TIME = 6;
    private static final int DEF_DISABLE_TIME   = 1;

    private int  mCountdownTime = DEF_COUNTDOWN_TIME;
    private int  mDisableTime   = DEF_DISABLE_TIME;
    private boolean mClosed = false;
    private Handler mHandler;

    protected ViewGroup layContainer;
    protected TextView vSkip;
    protected FrameLayout frmContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so they are already in place when the base class's onCreate
        // runs.
        fullscreen = true;
        disableBackKey = true;
        permissionUnforced = true;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.slib_activity_ad);

        layContainer = findViewById(R.id.slib_aad_lay_ad_container);
        frmContainer = findViewById(R.id.slib_aad_frm_ad_container);

        // One of two skip views is picked at random on each creation and the other is removed from
        // the layout; the chosen one starts hidden and disabled.
        if (SProbability.hit(55)) {
            vSkip = findViewById(R.id.slib_aad_stb_skip1);
            findViewById(R.id.slib_aad_stb_skip2).setVisibility(View.GONE);
        } else {
            vSkip = findViewById(R.id.slib_aad_stb_skip2);
            findViewById(R.id.slib_aad_stb_skip1).setVisibility(View.GONE);
        }
        vSkip.setVisibility(View.INVISIBLE);
        vSkip.setEnabled(false);

        // With the base getMetaAdUnitId returning null, getUnitId yields "" and the subclass is
        // asked to load with an empty unit id.
        loadAd(getUnitId(getMetaAdUnitId()));

        findViewById(R.id.slib_aad_lay_body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until the first tick has brought mDisableTime from 1 to 0, about
                // one second after begin.
                if (mDisableTime <= 0) showAd();
            }
        });

        ImageView view = findViewById(R.id.slib_aad_iv_ad_slogan);
        String lang = SAppInfo.getLang();
        log("LANG: " + lang);
        // Language tags must match exactly, so a tag not listed here, such as "de-at", gets the
        // default slogan.
        switch (lang) {
            case "ar": view.setImageResource(R.drawable.img_ad_slogan_ar); break;
            case "de-de": view.setImageResource(R.drawable.img_ad_slogan_de); break;
            case "es-es": view.setImageResource(R.drawable.img_ad_slogan_es); break;
            case "fr-fr": view.setImageResource(R.drawable.img_ad_slogan_fr); break;
            case "ja-jp": view.setImageResource(R.drawable.img_ad_slogan_jp); break;
            case "ko-kr": view.setImageResource(R.drawable.img_ad_slogan_ko); break;
            case "ru-ru": view.setImageResource(R.drawable.img_ad_slogan_ru); break;
            case "zh-cn": view.setImageResource(R.drawable.img_ad_slogan_cn); break;
            case "zh-tw": view.setImageResource(R.drawable.img_ad_slogan_tw); break;
            case "in-id": view.setImageResource(R.drawable.img_ad_slogan_id); break;
            case "ms-my": view.setImageResource(R.drawable.img_ad_slogan_ms); break;
            case "th-th": view.setImageResource(R.drawable.img_ad_slogan_th); break;
            case "pt-br": case "pt-pt": view.setImageResource(R.drawable.img_ad_slogan_pt); break;
            case "tl-ph": view.setImageResource(R.drawable.img_ad_slogan_tl); break;
            default: view.setImageResource(R.drawable.img_ad_slogan); break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isOnResumeFinished) begin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
        // A screen that resumes after a pause restarts the full six-second countdown instead of
        // continuing it; the reset happens only while a countdown is active.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mCountdownTime = DEF_COUNTDOWN_TIME;
            mDisableTime   = DEF_DISABLE_TIME;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        disableBackKey = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the password check is handled. Its result code is passed on and this screen
        // finishes.
        if (requestCode == SPasswordActivity.REQUEST_CHECK_PASSWORD) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // The countdown starts once permissions are answered, whatever the grant results are.
        begin();
    }

    private void begin() {
        if (mHandler == null) mHandler = new Handler();
        // The first tick comes 1000 ms after begin; a tick still pending from an earlier begin is
        // dropped, so one countdown runs.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 1000);
    }

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // With the defaults, tick 1 at about 1 s leaves countdown 5 and disable 0, so taps now
            // work; tick 6 at about 6 s reaches 0 and calls showAd, which stops further ticks.
            mCountdownTime--;
            if (mDisableTime > 0) mDisableTime--;
            if (mCountdownTime <= 0) {
                showAd();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    protected void showAd() {
        // Stops the countdown so it cannot call showAd again, and clears mClosed so a later close
        // call is acted on.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        mClosed = false;
    }


    protected abstract void loadAd(String unitId);

    protected void close() {
        // Several close triggers in a row, such as a skip followed by a time-over, lead to one
        // finish or password check until showAd clears the flag.
        if (mClosed) return;
        mClosed = true;

        // With protection on and a stored password, the screen stays open until SPasswordActivity
        // returns a result.
        if (SConfigsBase.needPasswordProtection() && !SConfigsBase.getPassword().isEmpty()) {
            SPasswordActivity.startCheckPassword(this);
        } else {
            finish();
        }
    }

    protected String getMetaAdUnitId() {
        return null;
    }

    /**
     * Reads the string stored under the given key in the app's manifest meta-data and drops its
     * first character, so a stored "x123" gives "123". A value of one character or less, a missing
     * key or a failed lookup leaves "".
     */
    private String getUnitId(String metaAdUnitId) {
        String unitId = "";
        if ((metaAdUnitId != null) && !metaAdUnitId.isEmpty()) {
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                String adUnitId = appInfo.metaData == null ? null : appInfo.metaData.getString(metaAdUnitId);
                if ((adUnitId != null) && (adUnitId.length() > 1)) {
                    unitId = adUnitId.substring(1);
                    log("unitId: ***");
                }
            } catch (PackageManager.NameNotFoundException e) {
                log(e.getMessage());
            }
        }
        return unitId;
    }
}
