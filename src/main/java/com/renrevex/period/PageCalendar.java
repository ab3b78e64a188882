/*
 * Drives the calendar tab: a month-paged calendar, a month title, the selected day's date and two
 * switches that mark that day as a period begin or end. init wires the calendar's page and
 * selection events to the shared mMonthBeginDepoch and mRecord fields. update then picks the
 * selected day (or today), consumes any target day the host hands over, and refreshes the title
 * and day panel. Toggling a switch or closing the record dialog saves through DataController,
 * recomputes period data, queues a redraw of calendar cells and reloads mRecord so the panel shows
 * the stored state.
 */
package com.renrevex.period;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velsadex.slib.activity.tab.SPageFragmentBase;
import com.velsadex.slib.calendar.SCalendarView;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.platform.SDCBase;
import com.velsadex.slib.widget.SImageSwitcher;

public class PageCalendar extends SPageFragmentBase {
    private static final String TAG = "PageCalendar";
    @SuppressWarnings("PointlessBooleanExpression")
    private static final boolean DEBUG = false && BuildConfig.DEBUG;
    private static void log(final String log) { if (DEBUG) Log.d(TAG, log); }

    /**
     * Lower bound given to setDepochRange in init; the upper bound is passed as the null depoch.
     */
    private static final int CALENDAR_BEGIN_DEPOCH = 10957;

    @Override
    public String name() {
        return TAG;
    }

    public PageCalendar() {
        super(R.layout.page_calendar);
    }

    /**
     * Taken from the host in init; update and updateCalCell call it directly, so they depend on
     * init having found a host.
     */
    private DataController mDc;

    /**
     * First day of the month page on screen; only onPageChanged changes it, and updateMonthTitle
     * reads it.
     */
    private int mMonthBeginDepoch = STimestamp.depNull();
    /**
     * Day seen by the last update; a different current day triggers one period recalculation for
     * the new day.
     */
    private int mToday = STimestamp.depNull();
    /**
     * Record of the selected day, shared by the title, date, switches and dialog; each update*
     * method returns early while it is null.
     */
    private Record mRecord;

    @Override
    protected void init() {
        log("init");

        MainActivity host = (MainActivity)getHost();
        if (host != null) {
            mDc = DataController.major(host);

            CalendarView calendarView = findViewById(R.id.cav_cal_calendar);
            calendarView.setEventHandler(new SCalendarView.EventHandler() {
                @Override
                public void onBlankClicked() { }

                @Override
                public void onScrollStatusChanged(boolean isScrolling) { }

                @Override
                public void onPageChanged(int depochOfMonthBegin) {
                    mMonthBeginDepoch = depochOfMonthBegin;

                    updateMonthTitle();
                }

                @Override
                public boolean onSelected(int depoch, int offsetY, int offsetX) {
                    log("onSelected " + depoch + ", " + offsetY + ", " + offsetX);

                    mRecord = mDc.getCalendarRecord(depoch);

                    updateDayItems();

                    return true;
                }
            });
            calendarView.setDepochRange(CALENDAR_BEGIN_DEPOCH, STimestamp.depNull());
        }

        findViewById(R.id.sib_cal_edit).setOnClickListener(view -> openRecordDialog());

        update();
    }

    @Override
    public void update() {
        log("update");

        log("mMonthBeginDepoch " + mMonthBeginDepoch);

        CalendarView calendarView = findViewById(R.id.cav_cal_calendar);
        int dpSelected = calendarView.getSelectedDepoch();
        int today = STimestamp.getDepoch();
        // Period data are recomputed only when the calendar day has moved on since the previous
        // update.
        if (today != mToday) {
            mToday = today;
            mDc.updateAtPeriodChanged(today);
        }
        // With no day selected, the panel loads today's record instead.
        int depoch = dpSelected;
        if (STimestamp.isDepNull(depoch))
            depoch = today;

        mRecord = mDc.getCalendarRecord(depoch);

        MainActivity host = (MainActivity)getHost();
        if (host != null) {
            // A target day from the host is used once: it is cleared, selected when it differs
            // from the loaded record's day, and scrolled to. This path runs only when a day on or
            // before today is selected; otherwise today is selected.
            if (!STimestamp.isDepNull(dpSelected) && dpSelected <= today) {
                int td = host.getTargetDepoch();
                if (!STimestamp.isDepNull(td)) {
                    host.clrTargetDepoch();
                    if (mRecord != null && mRecord.depoch != td)
                        calendarView.select(td);
                    calendarView.scrollTo(td);
                }
            } else {
                calendarView.select(today);
            }
        }

        cvUpdateRange(calendarView, STimestamp.depNull(), STimestamp.depNull());

        updateMonthTitle();

        updateDayItems();
    }

    /**
     * The title follows the shown page, not the selected record; until onPageChanged has fired,
     * mMonthBeginDepoch still holds the null depoch.
     */
    private void updateMonthTitle() {
        if (mRecord == null)
            return;

        TextView tvMonth = findViewById(R.id.tv_cal_month);
        tvMonth.setText(STimestamp.getDepYearMonthString(mMonthBeginDepoch, false));
    }

    private void updateDayItems() {
        if (mRecord == null)
            return;

        TextView tvDate = findViewById(R.id.tv_cal_date);
        tvDate.setText(mRecord.getShortDateString());

        updatePeriod();
    }

    /**
     * Each call sets both switches from the record type and replaces their listeners. The begin
     * row shows outside STATE_PERIOD and STATE_EXTENDED and the end row only inside them, so
     * exactly one row is visible.
     */
    private void updatePeriod() {
        if (mRecord == null)
            return;

        SImageSwitcher sisPeriodBegin = findViewById(R.id.sis_cal_begin);
        if (mRecord.isPeriodBegin())
            sisPeriodBegin.setToSideB();
        else
            sisPeriodBegin.setToSideA();
        // The listener reads mRecord when the side changes, so it acts on whichever day is
        // selected then. It stores the inverse of sideB, saves, and in the callback recomputes
        // period data from the selected day, reloads mRecord and redraws both rows.
        sisPeriodBegin.setOnSideChangedListener(sideB -> {
            if (mRecord == null)
                return;
            mRecord.setPeriodBegin(!sideB);
            DataController.major(getContext()).checkInPeriodBeginAndSave(mRecord, !sideB, () -> {
                updateCalendar();
                mRecord = DataController.major(getContext()).getCalendarRecord(mRecord.depoch);
                updatePeriod();
            });
        });
        View lblPeriodBegin = findViewById(R.id.lay_cal_begin);
        if (mRecord.status != Record.STATE_PERIOD && mRecord.status != Record.STATE_EXTENDED)
            lblPeriodBegin.setVisibility(View.VISIBLE);
        else
            lblPeriodBegin.setVisibility(View.GONE);

        SImageSwitcher sisPeriodEnd = findViewById(R.id.sis_cal_end);
        if (mRecord.isPeriodEnd())
            sisPeriodEnd.setToSideB();
        else
            sisPeriodEnd.setToSideA();
        sisPeriodEnd.setOnSideChangedListener(sideB -> {
            if (mRecord == null)
                return;
            mRecord.setPeriodEnd(!sideB);
            DataController.major(getContext()).checkInPeriodEndAndSave(mRecord, !sideB, () -> {
                updateCalendar();
                mRecord = DataController.major(getContext()).getCalendarRecord(mRecord.depoch);
                updatePeriod();
            });
        });
        View lblPeriodEnd = findViewById(R.id.lay_cal_end);
        if (mRecord.status == Record.STATE_PERIOD || mRecord.status == Record.STATE_EXTENDED)
            lblPeriodEnd.setVisibility(View.VISIBLE);
        else
            lblPeriodEnd.setVisibility(View.GONE);
    }

    /**
     * Redraws only the selected day's cell after refreshing its data; does nothing when no day is
     * selected.
     */
    private void updateCalCell() {
        CalendarView calendarView = findViewById(R.id.cav_cal_calendar);
        int dpSelected = calendarView.getSelectedDepoch();
        if (STimestamp.isDepNull(dpSelected))
            return;
        mDc.updateCalCellRecord(dpSelected);
        calendarView.update(dpSelected);
    }

    /**
     * Recomputes period data from the selected day; the returned depoch starts the redraw range
     * and the end stays null.
     */
    private void updateCalendar() {
        CalendarView calendarView = findViewById(R.id.cav_cal_calendar);
        MainActivity host = (MainActivity)getHost();

        int updateDepochBegin = STimestamp.depNull();
        int updateDepochEnd = STimestamp.depNull();
        if (host != null) {
            updateDepochBegin = DataController.major(host).updateAtPeriodChanged(calendarView.getSelectedDepoch());
        }
        cvUpdateRange(calendarView, updateDepochBegin, updateDepochEnd);
    }

    private void cvUpdateRange(CalendarView cv, final int beginDepoch, final int endDepoch) {
        if (cv == null)
            return;

        // Posting defers the redraw to the view's message queue, so it runs after the current
        // event has finished.
        cv.post(() -> cv.updateExisted(beginDepoch, endDepoch));
    }

    /**
     * Does nothing without a host or a record; the callback goes straight to
     * DataController.saveRecord.
     */
    private void saveRecord(SDCBase.ActionCallback callback) {
        MainActivity host = (MainActivity)getHost();
        if (host == null)
            return;

        if (mRecord == null)
            return;

        DataController.major(host).saveRecord(mRecord, callback);
    }

    private void openRecordDialog() {
        MainActivity host = (MainActivity)getHost();
        if (host == null)
            return;

        if (mRecord == null)
            return;

        // needsUpdateInfo chooses a full period recalculation over a single-cell redraw; either
        // way mRecord is then reloaded for the same day and the panel refreshed.
        RecordDialog.showDialog(host, mRecord, (record, needsUpdateInfo) -> {
            DataController dc = DataController.major(host);
            if (needsUpdateInfo) {
                updateCalendar();
            } else {
                updateCalCell();
            }
            mRecord = dc.getCalendarRecord(mRecord.depoch);
            updateDayItems();
        });
    }
}
