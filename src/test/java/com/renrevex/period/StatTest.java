/*
 * Checks the statistics screen. With three saved period starts it expects averages over the two
 * finished cycles and a bar chart of them, under both dot and comma locales. With no records,
 * reached through the main screen's button, it expects placeholders and an empty-state note. The
 * clock is pinned by a static mock of STimestamp, so saved days sit at fixed distances from today.
 */
package com.renrevex.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsadex.slib.calendar.STimestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StatTest {
    /**
     * Shares TodayTest's fixed day, so that test's noon and saveBegin helpers line up with the
     * days used here.
     */
    private static final int TODAY = TodayTest.TODAY;
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the height set in the layout params, not a measured one.
     */
    private static int height(View root, int id) {
        return root.findViewById(id).getLayoutParams().height;
    }

    @Test
    public void averagesAndBarsForThreePeriods() {
        try (MockedStatic<STimestamp> ts = mockStatic(STimestamp.class, CALLS_REAL_METHODS)) {
            // Only getCurEpoch is stubbed. CALLS_REAL_METHODS keeps every other STimestamp method
            // real, including the date strings the asserts build.
            ts.when(STimestamp::getCurEpoch).thenReturn(TodayTest.noon(TODAY));
            // The starts fall 70, 42 and 12 days before today, which gives cycles of 28 and 30
            // days, with the third period still under way.
            int b1 = TODAY - 70, b2 = b1 + 28, b3 = b2 + 30;
            TodayTest.saveBegin(b1);
            TodayTest.saveBegin(b2);
            TodayTest.saveBegin(b3);
            // the first period is marked to end on its 5th day; the second takes the default 6
            Record end = new Record(b1 + 4);
            end.setPeriodEnd(true);
            DataController.major(RuntimeEnvironment.getApplication()).saveRecord(end, null);

            StatActivity stat = Robolectric.buildActivity(StatActivity.class).setup().get();
            GuideTest.idle();
            // Average period length is (5 + 6) / 2 = 5.5 days, and average cycle is (28 + 30) / 2
            // = 29 days.
            assertEquals("5.5 days", text(stat.getWindow().getDecorView(), R.id.tv_stat_duration));
            assertEquals("29 days", text(stat.getWindow().getDecorView(), R.id.tv_stat_circle));

            // two cycles: an empty slot on each side of their bar pairs
            StatBarListView chart = stat.findViewById(R.id.slv_stat_chart);
            RecyclerView list = (RecyclerView) chart.getChildAt(0);
            assertEquals(4, list.getAdapter().getItemCount());
            // Positions 1 and 2 hold the two cycles, oldest first: b1's with 28 and 5, then b2's
            // with 30 and 6.
            View first = list.findViewHolderForAdapterPosition(1).itemView;
            View second = list.findViewHolderForAdapterPosition(2).itemView;
            assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.item_lay_bars).getVisibility());
            assertEquals(STimestamp.getDepMonthDayString(b1, true, false), text(first, R.id.item_tv_date));
            assertEquals("28", text(first, R.id.item_tv_cycle));
            assertEquals("5", text(first, R.id.item_tv_period));
            assertEquals("30", text(second, R.id.item_tv_cycle));
            assertEquals("6", text(second, R.id.item_tv_period));
            // Each of the four slots takes a quarter of the chart's width.
            assertEquals(chart.getWidth() / 4, first.getWidth());
            // Bar heights follow the values 30 > 28 > 6 > 5, so cycle bars and period bars share
            // one scale.
            assertTrue(height(second, R.id.item_v_cycle) > height(first, R.id.item_v_cycle));
            assertTrue(height(first, R.id.item_v_cycle) > height(second, R.id.item_v_period));
            assertTrue(height(second, R.id.item_v_period) > height(first, R.id.item_v_period));

            // a comma as the decimal separator is trimmed as the dot is
            Locale locale = Locale.getDefault();
            // German formatting writes 5.5 as 5,5. The default locale is put back in finally, so
            // other tests keep their own.
            Locale.setDefault(Locale.GERMANY);
            try {
                stat = Robolectric.buildActivity(StatActivity.class).setup().get();
                assertEquals("5,5 days", text(stat.getWindow().getDecorView(), R.id.tv_stat_duration));
                assertEquals("29 days", text(stat.getWindow().getDecorView(), R.id.tv_stat_circle));
            } finally {
                Locale.setDefault(locale);
            }
        }
    }

    @Test
    public void emptyScreenFromTheMainMenu() {
        // Allowed up front, as TodayTest does before each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the guide of a fresh install
        main.findViewById(R.id.sib_main_stat).performClick();
        // The intent the stat button started, so the screen opens with whatever the menu hands it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        StatActivity stat = Robolectric.buildActivity(StatActivity.class, intent).setup().get();
        GuideTest.idle();
        assertEquals("--", text(stat.getWindow().getDecorView(), R.id.tv_stat_duration));
        assertEquals("--", text(stat.getWindow().getDecorView(), R.id.tv_stat_circle));
        StatBarListView chart = stat.findViewById(R.id.slv_stat_chart);
        // Child 1 of the chart is its empty-state text; child 0 is the list used in the other
        // test.
        TextView empty = (TextView) chart.getChildAt(1);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No data yet", empty.getText().toString());
    }
}
