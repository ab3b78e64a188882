/*
 * Sets up every screen before its subclass code runs. onCreate applies fullscreen and registers
 * the time receiver. onResume checks the password lock, then asks permissions once, then runs the
 * main-screen hook, the ad fetch, the status query and the red-dot refresh, and either of the
 * first two steps can end the resume early. The lock flag and the started-screen count are static
 * and shared by every screen of the process, so the app relocks only when its last visible screen
 * stops. In onActivityResult the password check is handled here, and other codes go to the
 * callback that startActivityForResult registered, which is dropped after one use.
 */
package com.velsadex.slib.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import com.velsadex.slib.android.SPermissions;
import com.velsadex.slib.business.SAdController;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.core.SCoreApi;
import com.velsadex.slib.info.SConfigsBase;
import com.velsadex.slib.widget.SRedDotManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: password protection, permissions, interstitial promotions, time
 * broadcasts, results delivered to callbacks and the red dots of the menus.
 */
public abstract class SActivityBase extends FragmentActivity {
    /**
     * The main screen's hook, run on each resume of the screen that sets isMainActivity.
     */
    public interface MainCallback {
        void onMainResume(SActivityBase activity);
    }

    /**
     * Static, so one hook serves every screen; it runs only where isMainActivity is set, and only
     * after the lock and permission steps let the resume through.
     */
    protected static MainCallback sMainCb;

    /**
     * Set before super.onCreate: register time-tick / date-change broadcasts.
     */
    protected boolean enableBasicReceiver;
    /**
     * Read once in onCreate, so a subclass must set it before calling super.onCreate.
     */
    protected boolean fullscreen;
    /**
     * Swallows back in both onKeyDown and onBackPressed, covering the key event and the dispatched
     * back press.
     */
    protected boolean disableBackKey;
    /**
     * The screen runs whatever the user answers to permissionList.
     */
    protected boolean permissionUnforced;
    /**
     * Asked once per screen instance, on the first resume that gets past the lock; on API 33 and
     * later the notification permission is added to the request when needNotificationPermission is
     * set.
     */
    protected final List<String> permissionList = new ArrayList<>();
    protected boolean needNotificationPermission;
    protected boolean isMainActivity;
    protected boolean containInterstitialAds;
    /**
     * Minutes between two queries of the server status, 0 for none.
     */
    protected int autoQueryStatInterval;
    /**
     * The cover view shown while the password is asked; 0 for a screen without protection.
     */
    protected int passwordProtectLayResId;
    /**
     * True when the base onResume already ended the resume (password check or permission request).
     */
    protected boolean isOnResumeFinished;

    /**
     * Refreshed at the end of each resume that gets past the lock and permission steps.
     */
    protected final SRedDotManager rdm = new SRedDotManager(this);

    /**
     * The app is locked from its start and whenever none of its screens is visible.
     */
    private static boolean sLocked = true;
    /**
     * Counts this app's screens between onStart and onStop; when it falls to 0 outside a
     * configuration change, the app locks again.
     */
    private static int sStartedCount;

    /**
     * Automatic request codes count up from here, e.g. the first three calls get 0x4000, 0x4001
     * and 0x4002, apart from the fixed password-check code 10010.
     */
    private static final int REQUEST_AUTO_BASE = 0x4000;
    private int mNextRequestCode = REQUEST_AUTO_BASE;
    private final SparseArray<SResultCallback> mResultCallbacks = new SparseArray<>();
    /**
     * Kept per instance, so a recreated screen asks again.
     */
    private boolean mPermissionsAsked;
    private BroadcastReceiver mBasicReceiver;
    /**
     * The last STimestamp.getDepoch value the receiver saw; each broadcast compares against it to
     * tell the tick hook whether it changed.
     */
    private int mLastDepoch;

    public static void unlock() {
        sLocked = false;
    }

    public static boolean isLocked() {
        // All three must hold, so turning protection off or storing an empty password unlocks
        // every screen without unlock().
        return sLocked && SConfigsBase.needPasswordProtection() && !SConfigsBase.getPassword().isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (enableBasicReceiver) {
            mLastDepoch = STimestamp.getDepoch();
            mBasicReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int today = STimestamp.getDepoch();
                    // Compares before storing, e.g. a manual clock change across midnight makes a
                    // time-changed broadcast report todayChanged as true.
                    boolean todayChanged = today != mLastDepoch;
                    mLastDepoch = today;
                    // Only date changes reach actDateChanged; time ticks and time-changed
                    // broadcasts both go to actTimeTick.
                    if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) actDateChanged(today);
                    else actTimeTick(todayChanged);
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            // From API 33 a receiver registered at run time must state whether it is exported.
            if (Build.VERSION.SDK_INT >= 33) registerReceiver(mBasicReceiver, filter, Context.RECEIVER_EXPORTED);
            else registerReceiver(mBasicReceiver, filter);
        }
    }

    /**
     * setContentView, with mainViewId (0 = none) padded clear of the system bars.
     */
    public void setContentView(int layoutResId, int mainViewId) {
        setContentView(layoutResId);
        if (mainViewId != 0) {
            // Pads the main view by the system bars on each insets pass, so its content stays
            // clear of them.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(mainViewId), (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            });
        }
    }

    /**
     * Sizes the two placeholder views to the status bar and the navigation bar.
     */
    public void setupSystemBars(Activity activity, int statusBarViewId, int navigationBarViewId) {
        View root = activity.getWindow().getDecorView();
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            setHeight(activity.findViewById(statusBarViewId), bars.top);
            setHeight(activity.findViewById(navigationBarViewId), bars.bottom);
            // Passing the insets on lets the child views still apply them.
            return ViewCompat.onApplyWindowInsets(v, insets);
        });
        // Asks for a fresh insets pass, so the heights are set even when insets were already
        // dispatched.
        ViewCompat.requestApplyInsets(root);
    }

    private static void setHeight(View view, int height) {
        // A missing view is skipped, so either id may be absent from the layout.
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sStartedCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        sStartedCount--;
        // A rotation stops and restarts the screen, and skipping the relock then keeps the
        // password from being asked again.
        if (sStartedCount <= 0 && !isChangingConfigurations()) sLocked = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on each resume; subclasses read it after super.onResume to skip their own resume
        // work.
        isOnResumeFinished = false;
        // A screen without this cover view never checks the lock.
        View cover = passwordProtectLayResId == 0 ? null : findViewById(passwordProtectLayResId);
        if (cover != null) {
            if (isLocked()) {
                cover.setVisibility(View.VISIBLE);
                isOnResumeFinished = true;
                // The answer arrives in onActivityResult as REQUEST_CHECK_PASSWORD, and the rest
                // of this resume is left to a later resume.
                SPasswordActivity.startCheckPassword(this);
                return;
            }
            cover.setVisibility(View.GONE);
        }
        if (!mPermissionsAsked) {
            mPermissionsAsked = true;
            // A copy, so the notification permission is never added to permissionList itself.
            List<String> ask = new ArrayList<>(permissionList);
            if (needNotificationPermission && Build.VERSION.SDK_INT >= 33) {
                ask.add(Manifest.permission.POST_NOTIFICATIONS);
            }
            // A true return ends this resume early, and mPermissionsAsked keeps later resumes from
            // asking again.
            if (SPermissions.request(this, ask)) {
                isOnResumeFinished = true;
                return;
            }
        }
        if (isMainActivity && sMainCb != null) sMainCb.onMainResume(this);
        if (containInterstitialAds) SAdController.getInstance().fetch(this);
        if (autoQueryStatInterval > 0) SCoreApi.getInstance().queryStatus(this, autoQueryStatInterval);
        rdm.update();
    }

    @Override
    protected void onDestroy() {
        if (mBasicReceiver != null) {
            unregisterReceiver(mBasicReceiver);
            mBasicReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && disableBackKey) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!disableBackKey) super.onBackPressed();
    }

    /**
     * Empty hooks, called only on screens that set enableBasicReceiver.
     */
    protected void actTimeTick(boolean todayChanged) {
    }

    protected void actDateChanged(int depoch) {
    }

    public void showInterstitialAd() {
        SAdController.getInstance().showInterstitialAd(this);
    }

    public void overrideOpenTransition(int enterAnim, int exitAnim) {
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void overrideCloseTransition(int enterAnim, int exitAnim) {
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void startActivityForResult(Intent intent, SResultCallback callback) {
        // Uses the current code and post-increments it, so each call gets a code one higher than
        // the last.
        startActivityForResult(intent, mNextRequestCode++, callback);
    }

    public void startActivityForResult(Intent intent, int requestCode, SResultCallback callback) {
        // A callback stored under a code already in use replaces the earlier one.
        mResultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password check never reaches a callback.
        if (requestCode == SPasswordActivity.REQUEST_CHECK_PASSWORD) {
            // a wrong password never returns OK: back on the check leaves the app
            if (resultCode != RESULT_OK) finishAffinity();
            return;
        }
        SResultCallback callback = mResultCallbacks.get(requestCode);
        if (callback != null) {
            // Removed before it runs, so each callback fires at most once.
            mResultCallbacks.remove(requestCode);
            callback.onResult(resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass call runs first, then SPermissions gets the answer to the request made in
        // onResume.
        SPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
