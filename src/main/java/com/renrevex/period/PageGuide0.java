/*
 * First guide step: the user picks the period duration on a number picker bounded by Configs
 * limits. Each change is written straight to Configs, so later steps read it without extra calls.
 * Skip and next buttons forward to the host GuideActivity. The back key is always consumed; on one
 * distribution channel a tip is shown instead.
 */
package com.renrevex.period;

import android.util.Log;

import com.velsadex.slib.activity.tab.SPageFragmentBase;
import com.velsadex.slib.info.SAppInfo;
import com.velsadex.slib.widget.SNumberPicker;
import com.velsadex.slib.widget.STipTextView;

public class PageGuide0 extends SPageFragmentBase {
    private static final String TAG = "PageGuide0";
    @SuppressWarnings("PointlessBooleanExpression")
    private static final boolean DEBUG = false && BuildConfig.DEBUG;
    private static void log(final String log) { if (DEBUG) Log.d(TAG, log); }

    @Override
    public String name() {
        return TAG;
    }

    public PageGuide0() {
        super(R.layout.page_guide0);
    }

    @Override
    protected void init() {
        log("init");

        GuideActivity host = (GuideActivity)getHost();
        if (host == null)
            return;

        // One label per value from MIN to MAX inclusive; for example, bounds 3 and 7 give five
        // labels, "3" to "7".
        String[] values = new String[Configs.MAX_PERIOD_DURATION - Configs.MIN_PERIOD_DURATION + 1];
        for(int i = Configs.MIN_PERIOD_DURATION, j = 0; i <= Configs.MAX_PERIOD_DURATION; ++i, ++j) {
            values[j] = "" + i;
        }
        SNumberPicker npDuration = findViewById(R.id.snp_guide_period);
        npDuration.setDescendantFocusability(SNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Labels are cleared before the bounds change and set again afterwards, so the label array
        // never has to match the old range.
        npDuration.setDisplayedValues(null);
        npDuration.setMinValue(Configs.MIN_PERIOD_DURATION);
        npDuration.setMaxValue(Configs.MAX_PERIOD_DURATION);
        npDuration.setDisplayedValues(values);
        npDuration.setValue(Configs.getPeriodDuration());
        // The value is saved as soon as it changes, with no confirm step.
        npDuration.setOnValueChangeListener((picker, oldVal, newVal) -> Configs.setPeriodDuration(newVal));

        findViewById(R.id.lay_guide_skip0).setOnClickListener((v) -> host.skip());
        findViewById(R.id.sib_guide_next0).setOnClickListener((v) -> host.nextStep());
    }

    @Override
    public void update() {
        log("update");

        updateTitle();
    }

    /**
     * Intentionally empty here; update still calls it so every guide page follows the same refresh
     * path.
     */
    private void updateTitle() {
    }

    /**
     * Always returns true, so the back key never leaves the guide from this page.
     */
    @Override
    public boolean onBackPressed() {
        // The tip appears only when the app's reported channel equals this exact name; other
        // channels silently ignore the back key.
        if (SAppInfo.getChannel(getActivity()).equals("Huawei")) {
            STipTextView tipText = findViewById(R.id.ttv_guide_note0_hw);
            tipText.setText("请回答问题或选择跳过");
            tipText.show();
        }
        return true;
    }
}
