/*
 * Home page showing today's date and an indicator of the current month's days, each colored by the
 * record status for that day. update notices a new day, recomputes the month start and period
 * data, then refreshes the date and the indicator. The indicator's handlers map a cell index to
 * mMonthBeginDepoch plus index. Tapping the indicator asks the host to show today's record, or
 * opens the guide's last page when no record exists. The add button edits today's record, then
 * asks the host to redraw the affected days and runs update again.
 */
package com.renrevex.period;

import android.util.Log;
import android.widget.TextView;

import com.velsadex.slib.activity.tab.SPageFragmentBase;
import com.velsadex.slib.calendar.STimestamp;

public class PageToday extends SPageFragmentBase {
    private static final String TAG = "PageToday";
    @SuppressWarnings("PointlessBooleanExpression")
    private static final boolean DEBUG = false && BuildConfig.DEBUG;
    private static void log(final String log) { if (DEBUG) Log.d(TAG, log); }

    @Override
    public String name() {
        return TAG;
    }

    public PageToday() {
        super(R.layout.page_today);
    }

    /**
     * First day of the current month; cell index 0 of the indicator.
     */
    private int mMonthBeginDepoch = STimestamp.depNull();
    /**
     * Day seen by the last update; a change resets the month start and recomputes period data.
     */
    private int mToday = STimestamp.depNull();

    @Override
    protected void init() {
        log("init");

        MainActivity host = (MainActivity)getHost();
        if (host != null) {

            IndicatorView icvIndicator = findViewById(R.id.icv_home_indicator);
            icvIndicator.setDisplayEventHandler(new IndicatorView.DisplayEventHandler() {
                @Override
                public int getColor(int index) {
                    // For example, a month start of 100 and index 4 read the record for day 104.
                    int depoch = mMonthBeginDepoch + index;
                    Record r = DataController.major(host).getCalendarRecord(depoch);
                    if (r != null) {
                        return r.getStatusColor();
                    }
                    // Days without a record get the same empty color as STATE_NA.
                    return R.color.colorIcvEmpty;
                }

                @Override
                public int getBgColor(int index) {
                    // Same mapping as getColor, but returns the background color.
                    int depoch = mMonthBeginDepoch + index;
                    Record r = DataController.major(host).getCalendarRecord(depoch);
                    if (r != null) {
                        return r.getStatusBgColor();
                    }
                    return R.color.colorIcvEmpty;
                }
            });
            icvIndicator.setOnClickListener(v -> {
                // The host is read again at click time and checked for null, because the page may
                // no longer be attached.
                MainActivity host1 = (MainActivity)getHost();
                if (host1 != null) {
                    if (DataController.major(host1).hasRecord()) {
                        host1.scrollToRecordToday();
                    } else {
                        GuideActivity.showLastPage(host1);
                    }
                }
            });
        }

        findViewById(R.id.sib_home_add).setOnClickListener(view -> openRecordDialog());
    }

    @Override
    public void update() {
        log("update");

        MainActivity host = (MainActivity) getHost();
        if (host == null)
            return;

        int today = STimestamp.getDepoch();
        if (today != mToday) {
            mToday = today;
            mMonthBeginDepoch = STimestamp.getMonthBeginDepoch(today);
            log("mMonthBeginDepoch " + mMonthBeginDepoch);
            // Recalculation runs only once per new day, not on every update.
            DataController.major(host).updateAtPeriodChanged(mToday);
        }

        updateDate();

        updateIcv();
    }

    private void updateDate() {
        MainActivity host = (MainActivity) getHost();
        if (host == null)
            return;

        TextView tvDate = findViewById(R.id.tv_home_date);
        tvDate.setText(STimestamp.getDepochDateString(mToday, true));
    }

    private void updateIcv() {
        MainActivity host = (MainActivity) getHost();
        if (host == null)
            return;

        // Info data are refreshed before the pad info is read, so the indicator shows the latest
        // state.
        DataController.major(host).updateInfoData(host);
        IndicatorView.PadInfo pinfo = DataController.major(host).getPadInfo();

        IndicatorView icvIndicator = findViewById(R.id.icv_home_indicator);
        icvIndicator.update(pinfo);
    }

    private void openRecordDialog() {
        MainActivity host = (MainActivity)getHost();
        if (host == null)
            return;

        // No dialog opens when the controller has no record for today.
        Record record = DataController.major(host).getCalendarRecord(mToday);
        if (record == null)
            return;

        RecordDialog.showDialog(host, record, (r, needsUpdateInfo) -> {
            if (r != null) {
                DataController dc = DataController.major(host);
                if (needsUpdateInfo) {
                    // A full recalculation returns the day where redrawing should start, and the
                    // host gets an open-ended range. Otherwise only the edited day's cell is
                    // refreshed and redrawn.
                    int dpRtn = dc.updateAtPeriodChanged(r.depoch);
                    host.setToUpdateDepoch(dpRtn, STimestamp.depNull());
                } else {
                    dc.updateCalCellRecord(r.depoch);
                    host.setToUpdateDepoch(r.depoch);
                }
            }
            // Runs even when the dialog returns no record.
            update();
        });
    }
}
