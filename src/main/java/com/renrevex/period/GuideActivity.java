/*
 * Runs a three-page intro guide on the SGuideActivityBase framework. onFrameworkCreate sets the
 * page look, calls DataController.major with this activity and returns the page count. createPage
 * then maps each position to a page, and the static helpers pass this class and the page count to
 * the base.
 */
package com.renrevex.period;

import android.os.Bundle;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.tab.SGuideActivityBase;
import com.velsadex.slib.activity.tab.SPageFragmentBase;

public class GuideActivity extends SGuideActivityBase {
    private static final String TAG = "GuideActivity";
    private static final boolean DEBUG = false;

    /**
     * This count is both returned from onFrameworkCreate and used to derive the last page index.
     * Raising it needs a matching case in createPage.
     */
    private static final int GUIDE_STEP_MAX = 3;

    @Override
    protected int onFrameworkCreate(Bundle savedInstanceState) {
        backgroundRes = R.drawable.xml_gradient_bg;
        showHeader = false;
        showDefButton = false;
        footerHeightDp = 0;
        DataController.major(this);
        return GUIDE_STEP_MAX;
    }

    @Override
    protected SPageFragmentBase createPage(int position) {
        // Positions 1 and 2 get their own pages. Position 0, and any other value, falls back to
        // PageGuide0.
        if (position == 1) return new PageGuide1();
        if (position == 2) return new PageGuide2();
        return new PageGuide0();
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
        super.onDestroy();
    }

    @Override
    protected void parseIntentExtra() {
        super.parseIntentExtra();
    }

    public static void check(final SActivityBase activity) {
        SGuideActivityBase.check(activity, GuideActivity.class, GUIDE_STEP_MAX);
    }

    public static void showLastPage(final SActivityBase activity) {
        // Pages are indexed from zero, so with three pages the last one is index 2.
        showPage(activity, GuideActivity.class, GUIDE_STEP_MAX - 1);
    }

    private static void log(final String msg) {}
}
