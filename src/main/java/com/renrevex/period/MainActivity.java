/*
 * Main two-tab screen: a ViewPager2 shows a today page and a calendar page, and the tab labels
 * scroll to their page and highlight the current one. The inner adapter creates the page fragments
 * and caches them in mPageFragments. The current index changes only when a scroll settles; that
 * index drives label highlighting and picks which page receives update calls from data loading,
 * time ticks and date changes. Package-level accessors expose a target day and a day range for
 * other code to set, read and clear. The alarm service starts on resume and on each tick, and
 * stops on destroy.
 */
package com.renrevex.period;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.tab.SPageFragmentBase;
import com.velsadex.slib.ad.core.SMain;
import com.velsadex.slib.android.SAlarmService;
import com.velsadex.slib.calendar.STimestamp;

public class MainActivity extends SActivityBase {
    private static final String TAG = "MainActivity";
    private static final boolean DEBUG = false;

    /**
     * Parallel to V_BARS_RES_ID and indexed by page: 0 is the today page and 1 the calendar page.
     * Its length sets the page count.
     */
    private final static int[] TV_LABS_RES_ID = {
            R.id.tv_main_today,
            R.id.tv_main_calendar,
    };

    private final static int[] V_BARS_RES_ID = {
            R.id.v_main_today_bar,
            R.id.v_main_calendar_bar,
    };

    private SAlarmService mAlarmService;
    /**
     * Filled by the adapter as fragments are created, or by getTab with a page restored from saved
     * state, so an entry stays null until its page is built.
     */
    private final SPageFragmentBase[] mPageFragments = new SPageFragmentBase[TV_LABS_RES_ID.length];
    private ViewPager2 mViewPager;

    /**
     * False while the adapter is being attached. During that time selectPage only records the
     * request and the scroll callback ignores events.
     */
    private boolean mUpdateFinished = false;
    private int mCurPageIndex = 0;
    /**
     * Page waiting to be selected once setup completes, or -1 when none is pending.
     */
    private int mToSelectPageIndex = -1;
    /**
     * These start at STimestamp.depNull(), the same value clrTargetDepoch uses to clear the
     * target.
     */
    private int mTargetDepoch = STimestamp.depNull();
    private int mToUpdateBegin = STimestamp.depNull();
    private int mToUpdateEnd = STimestamp.depNull();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, unlike the flags below, so it is already set while the
        // base onCreate runs.
        enableBasicReceiver = true;
        super.onCreate(savedInstanceState);

        sMainCb = SMain.getInstance();
        autoQueryStatInterval = 60;
        isMainActivity = true;
        needNotificationPermission = true;
        containInterstitialAds = true;
        passwordProtectLayResId = R.id.lay_main_password_protect;

        setContentView(R.layout.activity_main, 0);

        initServices();

        DataController.major(this);

        findViewById(R.id.sib_main_menu).setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
        });

        findViewById(R.id.sib_main_stat).setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, StatActivity.class));
        });

        // The callback shows or hides the red-dot layout. INVISIBLE rather than GONE keeps its
        // space reserved.
        rdm.registerMenu(1, 196608, visible -> {
            View view = findViewById(R.id.lay_main_red_dot);
            if (visible) view.setVisibility(View.VISIBLE);
            else view.setVisibility(View.INVISIBLE);
        });

        // Selecting the initial index is deferred: mUpdateFinished stays false until the adapter
        // is attached, and selectPage then applies the pending index.
        mUpdateFinished = false;
        mToSelectPageIndex = mCurPageIndex;
        for (int i = 0; i < TV_LABS_RES_ID.length; i++) {
            int tabIndex = i;
            findViewById(TV_LABS_RES_ID[i]).setOnClickListener(v -> {
                if (tabIndex != mCurPageIndex) {
                    scrollToPage(tabIndex);
                }
            });
        }
        mViewPager = findViewById(R.id.vp_main_page);
        // With two pages, one offscreen page on each side keeps both pages alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.registerOnPageChangeCallback(mPageChangeCallback);

        mViewPager.setAdapter(new ViewPagerAdapter(this));
        mUpdateFinished = true;
        selectPage(mToSelectPageIndex);

        // When data preparation reports back, only the current page refreshes. That page may still
        // be null, which updateCurrentPage tolerates.
        DataController.major(this).prepareData(this, (resultCode, data) -> updateCurrentPage());
    }

    @Override
    protected void onResume() {
        // Also restarted on every time tick and stopped in onDestroy.
        mAlarmService.start(this);
        super.onResume();
        setupSystemBars(this, R.id.lay_main_status_bar, R.id.lay_main_navigation_bar);
        // The guide check is skipped once the base flag isOnResumeFinished is set.
        if (!isOnResumeFinished) GuideActivity.check(this);
    }

    @Override
    protected void onDestroy() {
        mViewPager.unregisterOnPageChangeCallback(mPageChangeCallback);
        // Releases each page that can be found. Pages never built stay null and are skipped.
        for (int i = 0; i < getTabCount(); i++) {
            SPageFragmentBase page = getTab(i);
            if (page != null) page.onRelease();
        }
        mAlarmService.stop();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SPageFragmentBase page = getCurTab();
            // The current page gets first chance at the back key; a true result consumes it.
            if (page != null) {
                if (page.onBackPressed()) return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void actTimeTick(boolean todayChanged) {
        // Every tick checks notifications and restarts the alarm service. The page refreshes only
        // when the day changed.
        DataController.checkForNotification(this);
        mAlarmService.start(this);
        if (todayChanged) updateCurrentPage();
    }

    @Override
    protected void actDateChanged(int depoch) {
        updateCurrentPage();
    }

    private void updateCurrentPage() {
        SPageFragmentBase page = getCurTab();
        if (page != null) page.update();
    }

    /**
     * Records today as the target before scrolling to the calendar page. The target stays until
     * clrTargetDepoch resets it.
     */
    void scrollToRecordToday() {
        mTargetDepoch = STimestamp.getDepoch();
        scrollToPage(1);
    }

    int getTargetDepoch() {
        return mTargetDepoch;
    }

    void clrTargetDepoch() {
        mTargetDepoch = STimestamp.depNull();
    }

    void setToUpdateDepoch(int begin, int end) {
        mToUpdateBegin = begin;
        mToUpdateEnd = end;
    }

    /**
     * Single-day form: begin and end are the same day.
     */
    void setToUpdateDepoch(int depoch) {
        mToUpdateBegin = depoch;
        mToUpdateEnd = depoch;
    }

    int getToUpdateBegin() {
        return mToUpdateBegin;
    }

    int getToUpdateEnd() {
        return mToUpdateEnd;
    }

    private SPageFragmentBase getCurTab() {
        return getTab(mCurPageIndex);
    }

    private SPageFragmentBase getTab(int pos) {
        if (mPageFragments != null) {
            // Out-of-range positions return null.
            if (pos >= 0 && pos < mPageFragments.length) {
                // A page restored with the activity is not made by createFragment; the adapter
                // tags it "f" + its position.
                if (mPageFragments[pos] == null)
                    mPageFragments[pos] = (SPageFragmentBase) getSupportFragmentManager().findFragmentByTag("f" + pos);
                return mPageFragments[pos];
            }
        }
        return null;
    }

    private int getTabCount() {
        if (mPageFragments == null) return 0;
        return mPageFragments.length;
    }

    /**
     * The selected tab gets colorTextLabSel and a visible bar. Others get the dim colour and an
     * invisible bar that still holds its space.
     */
    private void updateLabs() {
        int colorSel = ContextCompat.getColor(this, R.color.colorTextLabSel);
        int colorDim = ContextCompat.getColor(this, R.color.colorTextLabDim);

        for(int i = 0; i < TV_LABS_RES_ID.length; i++) {
            TextView tv = findViewById(TV_LABS_RES_ID[i]);
            if (tv != null) {
                if (i == mCurPageIndex) {
                    tv.setTextColor(colorSel);
                } else {
                    tv.setTextColor(colorDim);
                }
            }
            View view = findViewById(V_BARS_RES_ID[i]);
            if (view != null) {
                if (i == mCurPageIndex) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Out-of-range pages are ignored. mCurPageIndex is not changed here; the scroll callback
     * updates it when the pager settles.
     */
    public void scrollToPage(int page) {
        if (page >= 0 && page < TV_LABS_RES_ID.length) {
            mViewPager.setCurrentItem(page);
        }
    }

    /**
     * Before setup finishes, this only remembers the page. Afterwards it clears the pending index
     * and moves the pager.
     */
    public void selectPage(int page) {
        if (page >= 0 && page < TV_LABS_RES_ID.length) {
            log("selectPage out " + page);
            if (!mUpdateFinished) {
                mToSelectPageIndex = page;
            } else {
                mToSelectPageIndex = -1;
                log("selectPage in " + page);
                mViewPager.setCurrentItem(page);
            }
        }
    }

    /**
     * Index 1 builds the calendar page; every other index, including 0, builds the today page.
     */
    private SPageFragmentBase createPage(int pageIndex) {
        SPageFragmentBase page;
        if (pageIndex == 1) {
            page = new PageCalendar();
        } else {
            page = new PageToday();
        }
        return page;
    }

    private void initServices() {
        mAlarmService = new SAlarmService();
    }

    private final ViewPager2.OnPageChangeCallback mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            log("onPageScrolled: " + position + "," + positionOffset + "," + positionOffsetPixels);
            // positionOffset 0 means the pager rests exactly on position. Example: swiping from
            // page 0 to 1 reports position 0 with rising offsets, then position 1 with offset 0;
            // at that point mCurPageIndex becomes 1 and the labels refresh.
            if (mUpdateFinished && position != mCurPageIndex && positionOffset == 0) {
                mCurPageIndex = position;
                updateLabs();
            }
        }

        @Override
        public void onPageSelected(int position) {
            log("onPageSelected: " + position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            log("onPageScrollStateChanged: " + state);
        }
    };

    private static void log(String s) {
    }

    private class ViewPagerAdapter extends FragmentStateAdapter {

        public ViewPagerAdapter(SActivityBase activity) {
            super(activity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            log("createFragment position " + position);
            // Caches each new page by position, so getTab finds it without a tag lookup.
            SPageFragmentBase page = createPage(position);
            if (position >= 0 && position < mPageFragments.length) {
                mPageFragments[position] = page;
            }
            return page;
        }

        @Override
        public int getItemCount() {
            log("getItemCount");
            // The page count follows the cache array length, which equals the number of tab
            // labels.
            return mPageFragments.length;
        }
    }
}
