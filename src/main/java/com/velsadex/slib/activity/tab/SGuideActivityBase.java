package com.velsadex.slib.activity.tab;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.info.SConfigsBase;
import com.velsadex.slib.utils.SScreen;

/**
 * A set-up guide: the pages a subclass creates, in a ViewPager2 that moves only by the buttons
 * (nextStep / previousStep). Finishing the last page or skipping marks the guide done in
 * SConfigsBase, so check() does not open it again.
 */
public abstract class SGuideActivityBase extends SActivityBase {
    private static final String TAG = "SGuideActivityBase";
    private static final boolean DEBUG = false;
    private static void log(final String msg) { if (DEBUG) Log.d(TAG, msg); }

    /**
     * The page the guide opens at (showPage).
     */
    public static final String EXTRA_PAGE = "slib_guide_page";

    /**
     * Set by onFrameworkCreate: the screen's background, the header with the app's name, the
     * default previous / next buttons in the footer, and the footer's height (0 = as the buttons
     * need).
     */
    protected int backgroundRes;
    protected boolean showHeader = true;
    protected boolean showDefButton = true;
    protected int footerHeightDp;

    /**
     * Runs when next is pressed on the last page, before the guide closes.
     */
    public interface EventHandler { void onEvent(); }

    private EventHandler mEventHandler;
    private ViewPager2 mViewPager;
    private int mStepMax;
    private int mStartPage;

    /**
     * Sets the fields above and returns the page count.
     */
    protected abstract int onFrameworkCreate(Bundle savedInstanceState);

    protected abstract SPageFragmentBase createPage(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntentExtra();
        mStepMax = onFrameworkCreate(savedInstanceState);
        setContentView(R.layout.slib_activity_guide, R.id.slib_guide_main_view);

        View main = findViewById(R.id.slib_guide_main_view);
        if (backgroundRes != 0) main.setBackgroundResource(backgroundRes);
        findViewById(R.id.slib_guide_header).setVisibility(showHeader ? View.VISIBLE : View.GONE);
        View footer = findViewById(R.id.slib_guide_footer);
        footer.setVisibility(showDefButton || footerHeightDp > 0 ? View.VISIBLE : View.GONE);
        if (footerHeightDp > 0) {
            ViewGroup.LayoutParams lp = footer.getLayoutParams();
            lp.height = SScreen.dp2Px(footerHeightDp);
            footer.setLayoutParams(lp);
        }
        View prev = findViewById(R.id.slib_guide_btn_prev);
        View next = findViewById(R.id.slib_guide_btn_next);
        prev.setVisibility(showDefButton ? View.VISIBLE : View.GONE);
        next.setVisibility(showDefButton ? View.VISIBLE : View.GONE);
        prev.setOnClickListener(v -> previousStep());
        next.setOnClickListener(v -> nextStep());

        mViewPager = findViewById(R.id.slib_guide_vp_pages);
        // the pages move by the buttons only: a swipe would pass a page's own checks
        mViewPager.setUserInputEnabled(false);
        mViewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return createPage(position);
            }

            @Override
            public int getItemCount() {
                return mStepMax;
            }
        });
        if (mStartPage > 0 && mStartPage < mStepMax) mViewPager.setCurrentItem(mStartPage, false);
    }

    /**
     * Reads the start page from the intent; subclasses read their own extras after calling it.
     */
    protected void parseIntentExtra() {
        Intent intent = getIntent();
        mStartPage = intent == null ? 0 : intent.getIntExtra(EXTRA_PAGE, 0);
    }

    public void setEventHandler(EventHandler handler) {
        mEventHandler = handler;
    }

    public void skip() {
        log("skip");
        finishGuide();
    }

    /**
     * The next page, or on the last page the event handler and the end of the guide.
     */
    public void nextStep() {
        int cur = mViewPager.getCurrentItem();
        log("nextStep " + cur);
        if (cur < mStepMax - 1) {
            mViewPager.setCurrentItem(cur + 1);
            return;
        }
        if (mEventHandler != null) mEventHandler.onEvent();
        finishGuide();
    }

    public void previousStep() {
        int cur = mViewPager.getCurrentItem();
        if (cur > 0) mViewPager.setCurrentItem(cur - 1);
    }

    private void finishGuide() {
        SConfigsBase.setGuideDone(getClass().getName(), mStepMax);
        finish();
    }

    /**
     * The current page takes the back key first; otherwise it goes a page back, and on the first
     * page it leaves the guide without marking it done.
     */
    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentByTag("f" + mViewPager.getCurrentItem());
        if (page instanceof SPageFragmentBase && ((SPageFragmentBase) page).onBackPressed()) return;
        if (mViewPager.getCurrentItem() > 0) previousStep();
        else super.onBackPressed();
    }

    /**
     * Opens the guide while it has never been finished or skipped.
     */
    public static void check(SActivityBase activity, Class<? extends SGuideActivityBase> cls, int stepMax) {
        if (SConfigsBase.getGuideDone(cls.getName()) < stepMax) showPage(activity, cls, 0);
    }

    public static void showPage(SActivityBase activity, Class<? extends SGuideActivityBase> cls, int page) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(EXTRA_PAGE, page);
        activity.startActivity(intent);
    }
}
