/*
 * Second guide step: the user picks the cycle length on a number picker bounded by Configs limits,
 * and each change is saved at once to Configs. Skip, previous and next buttons forward to the host
 * GuideActivity. update rewrites the subtitle with the duration chosen on the first step, so the
 * text follows whatever Configs holds when update runs.
 */
package com.renrevex.period;

import android.util.Log;
import android.widget.TextView;

import com.velsadex.slib.activity.tab.SPageFragmentBase;
import com.velsadex.slib.widget.SNumberPicker;

public class PageGuide1 extends SPageFragmentBase {
    private static final String TAG = "PageGuide1";
    @SuppressWarnings("PointlessBooleanExpression")
    private static final boolean DEBUG = false && BuildConfig.DEBUG;
    private static void log(final String log) { if (DEBUG) Log.d(TAG, log); }

    @Override
    public String name() {
        return TAG;
    }

    public PageGuide1() {
        super(R.layout.page_guide1);
    }

    @Override
    protected void init() {
        log("init");

        GuideActivity host = (GuideActivity)getHost();
        if (host == null)
            return;

        // One label per allowed cycle length, lowest first, so label index j shows
        // MIN_PERIOD_CIRCLE plus j.
        String[] values = new String[Configs.MAX_PERIOD_CIRCLE - Configs.MIN_PERIOD_CIRCLE + 1];
        for(int i = Configs.MIN_PERIOD_CIRCLE, j = 0; i <= Configs.MAX_PERIOD_CIRCLE; ++i, ++j) {
            values[j] = "" + i;
        }
        SNumberPicker npCircle = findViewById(R.id.snp_guide_circle);
        npCircle.setDescendantFocusability(SNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The labels are cleared before the bounds change and set again after, so they are never
        // checked against a stale range.
        npCircle.setDisplayedValues(null);
        npCircle.setMinValue(Configs.MIN_PERIOD_CIRCLE);
        npCircle.setMaxValue(Configs.MAX_PERIOD_CIRCLE);
        npCircle.setDisplayedValues(values);
        npCircle.setValue(Configs.getPeriodCircle());
        // The cycle length is written to Configs as soon as it changes.
        npCircle.setOnValueChangeListener((picker, oldVal, newVal) -> Configs.setPeriodCircle(newVal));

        findViewById(R.id.lay_guide_skip1).setOnClickListener((v) -> host.skip());
        findViewById(R.id.sib_guide_prev1).setOnClickListener((v) -> host.previousStep());
        findViewById(R.id.sib_guide_next1).setOnClickListener((v) -> host.nextStep());
    }

    @Override
    public void update() {
        log("update");

        updateTitle();
    }

    private void updateTitle() {
        TextView tvTitle = findViewById(R.id.tv_guide1_sub_title);
        String strTitle = getString(R.string.guide1_sub_title);
        // Every "X" in the template is replaced; with a duration of 5, each X reads 5.
        strTitle = strTitle.replace("X", "" + Configs.getPeriodDuration());
        tvTitle.setText(strTitle);
    }
}
