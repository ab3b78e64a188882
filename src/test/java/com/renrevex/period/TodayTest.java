/*
 * Checks the main screen's today page against a pinned clock. With a period begun three days back,
 * it expects the date and the ring's colour, label, day count and end text. Tapping the ring
 * should open the calendar on today, with a record dialog for the same date. A second test
 * recreates the screen and moves the clock a day to see the page follow a date-change broadcast.
 * noon and saveBegin are shared with other tests.
 */
package com.renrevex.period;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.velsadex.slib.calendar.STimestamp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TodayTest {
    /** 2026-03-10 */
    static final int TODAY = 20522;

    @Before
    public void setUp() {
        // Granted before each test, so the main screen finds the notification permission already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Local noon of the day, in seconds. */
    static long noon(int depoch) {
        // depoch * 86400 is UTC midnight in seconds; adding 12 h gives UTC noon, and subtracting
        // the zone offset at that midnight gives local noon. With an offset of +1 h, the result is
        // 11:00 UTC.
        return depoch * 86400L + 12 * 3600 - TimeZone.getDefault().getOffset(depoch * 86400000L) / 1000;
    }

    static void saveBegin(int depoch) {
        // Only the begin flag is set on the day's record before it is saved through
        // DataController.major.
        Record record = new Record(depoch);
        record.setPeriodBegin(true);
        DataController.major(RuntimeEnvironment.getApplication()).saveRecord(record, null);
    }

    @Test
    public void todayPageShowsThePeriodDayAndTheRingOpensTheCalendar() {
        try (MockedStatic<STimestamp> ts = mockStatic(STimestamp.class, CALLS_REAL_METHODS)) {
            ts.when(STimestamp::getCurEpoch).thenReturn(noon(TODAY));
            // The period begins three days before today, so today is day 4 of it.
            saveBegin(TODAY - 3);

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            GuideTest.idle();

            TextView date = main.findViewById(R.id.tv_home_date);
            assertEquals(STimestamp.getDepochDateString(TODAY, true), date.getText().toString());
            IndicatorView.PadInfo pad = DataController.major(main).getPadInfo();
            assertEquals(R.color.colorPeriod, pad.colorResId);
            assertEquals("Period", pad.label);
            assertEquals("4", pad.cont);
            // duration 6 from the begin: the period ends 2 days after today
            assertEquals("Period ends on Mar 12", pad.desc);

            // a day picked on the calendar before does not stay in its details
            main.scrollToPage(1);
            GuideTest.idle();
            CalendarRecordTest.tapDay(main.findViewById(R.id.cav_cal_calendar), TODAY - 7);
            main.scrollToPage(0);
            GuideTest.idle();

            // with a record the ring scrolls to the calendar page, and its tab takes the colour
            main.findViewById(R.id.icv_home_indicator).performClick();
            GuideTest.idle();
            // Page 1 of the pager is the calendar.
            assertEquals(1, ((ViewPager2) main.findViewById(R.id.vp_main_page)).getCurrentItem());
            assertEquals(main.getColor(R.color.colorTextLabSel),
                    ((TextView) main.findViewById(R.id.tv_main_calendar)).getCurrentTextColor());
            // The calendar's date shows today, not the day tapped before.
            assertEquals("Mar 10", ((TextView) main.findViewById(R.id.tv_cal_date)).getText().toString());
            main.findViewById(R.id.sib_cal_edit).performClick();
            GuideTest.idle();
            // The record dialog opened from the calendar must carry the same date as the home
            // page.
            DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RecordDialog");
            assertEquals(date.getText().toString(),
                    ((TextView) dialog.getDialog().findViewById(R.id.rcd_dlg_tv_date)).getText().toString());
        }
    }

    @Test
    public void aMainScreenRecreatedFromSavedStateStillUpdatesItsPageOnADateChange() {
        try (MockedStatic<STimestamp> ts = mockStatic(STimestamp.class, CALLS_REAL_METHODS)) {
            ts.when(STimestamp::getCurEpoch).thenReturn(noon(TODAY));
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // recreate rebuilds the activity from saved state, so controller.get() afterwards
            // returns the new instance.
            controller.recreate();
            GuideTest.idle();
            // The clock moves to the next day's noon before the broadcast, so the page has a new
            // date to show.
            ts.when(STimestamp::getCurEpoch).thenReturn(noon(TODAY + 1));
            controller.get().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
            GuideTest.idle();
            assertEquals(STimestamp.getDepochDateString(TODAY + 1, true),
                    ((TextView) controller.get().findViewById(R.id.tv_home_date)).getText().toString());
        }
    }
}
