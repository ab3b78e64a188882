/*
 * Final guide step: the user picks the first day of the last period on a date picker capped at the
 * date it starts on. Each change is stored in mDepoch. When the host later fires its event
 * handler, a new Record for that day is saved marked as a period begin, and period data are then
 * recomputed from that day. The subtitle repeats the duration and cycle chosen on the earlier
 * steps.
 */
package com.renrevex.period;

import android.util.Log;
import android.widget.TextView;

import com.velsadex.slib.activity.tab.SPageFragmentBase;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.widget.SDatePicker;

public class PageGuide2 extends SPageFragmentBase {
    private static final String TAG = "PageGuide2";
    @SuppressWarnings("PointlessBooleanExpression")
    private static final boolean DEBUG = false && BuildConfig.DEBUG;
    private static void log(final String log) { if (DEBUG) Log.d(TAG, log); }

    @Override
    public String name() {
        return TAG;
    }

    public PageGuide2() {
        super(R.layout.page_guide2);
    }

    /**
     * Chosen day as a depoch; it stays null only if init returned early, and then the host handler
     * is never set.
     */
    private int mDepoch = STimestamp.depNull();

    @Override
    protected void init() {
        log("init");

        GuideActivity host = (GuideActivity)getHost();
        if (host == null)
            return;

        SDatePicker dpLastDate = findViewById(R.id.sdp_guide_last);
        // The picker's month is zero-based, hence the +1 both here and in the change listener.
        int year = dpLastDate.getYear();
        int month = dpLastDate.getMonth();
        int day = dpLastDate.getDayOfMonth();
        updateDepoch(year, month + 1, day);

        // The starting date becomes the upper limit, formatted year-month-day with a one-based
        // month and no zero padding.
        dpLastDate.setMaxDate(year + "-" + (month + 1) + "-" + day);

        dpLastDate.setOnDateChangedListener((view, yy, mm, dd) -> updateDepoch(yy, mm + 1, dd));

        findViewById(R.id.lay_guide_skip2).setOnClickListener((v) -> host.skip());
        findViewById(R.id.sib_guide_prev2).setOnClickListener((v) -> host.previousStep());
        findViewById(R.id.sib_guide_next2).setOnClickListener((v) -> host.nextStep());

        // Nothing is saved unless a day was chosen; the recalculation runs only after the save
        // reports back.
        host.setEventHandler(() -> {
            if (!STimestamp.isDepNull(mDepoch)) {
                Record record = new Record(mDepoch);
                record.setPeriodBegin(true);
                DataController.major(host).saveRecord(record, () -> {
                    DataController.major(host).updateAtPeriodChanged(mDepoch);
                });
            }
        });
    }

    @Override
    public void update() {
        log("update");

        updateTitle();
    }

    private void updateTitle() {
        TextView tvTitle = findViewById(R.id.tv_guide2_sub_title);
        String strTitle = getString(R.string.guide2_sub_title);
        // "X" becomes the duration and "Y" the cycle, both read from Configs when update runs.
        strTitle = strTitle.replace("X", "" + Configs.getPeriodDuration());
        strTitle = strTitle.replace("Y", "" + Configs.getPeriodCircle());
        tvTitle.setText(strTitle);
    }

    private void updateDepoch(int year, int month, int day) {
        mDepoch = STimestamp.getDepoch(year, month, day);
    }
}
