/*
 * Drives the first-run guide through real activities under Robolectric. A fresh MainActivity
 * starts GuideActivity, the test builds the guide from that intent, clicks through its pages and
 * then counts rows in the app's database file to see what was saved. GuideActivity.check on the
 * kept main activity shows whether the guide would open again. The skip case also reopens the
 * guide from the home ring.
 */
package com.renrevex.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.widget.SDatePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private MainActivity mMain;

    @Before
    public void setUp() {
        // Granted before any activity starts, so the main screen runs with the notification
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // the platform picker reads Robolectric's clock, which starts in 1970
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /**
     * Runs main-looper tasks due within the next second, so delayed posts run before the asserts;
     * InterstitialTest and QrCodeTest reuse it.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A fresh install: the main screen opens the guide over itself.
     */
    private GuideActivity openGuide() {
        // On a fresh install MainActivity starts the guide itself; the intent is taken from its
        // shadow to build GuideActivity, and mMain is kept for GuideActivity.check later.
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        idle();
        return guide;
    }

    /**
     * Opens the database file read-only for each call; a null where counts every row.
     */
    private static long rows(String where) {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("slf.aperiod").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.queryNumEntries(db, "records", where);
        }
    }

    @Test
    public void finishingTheGuideSavesThePeriodBegin() {
        GuideActivity guide = openGuide();
        guide.findViewById(R.id.sib_guide_next0).performClick();
        idle();
        guide.findViewById(R.id.sib_guide_next1).performClick();
        idle();
        TextView sub = guide.findViewById(R.id.tv_guide2_sub_title);
        assertEquals("Period 6 days, cycle 30 days.", sub.getText().toString());

        // the user picks a day three days before the picker's first (and latest) day
        SDatePicker picker = guide.findViewById(R.id.sdp_guide_last);
        // clear() drops the time of day before the date is set, and Calendar months start at 0,
        // hence the +1 passed to getDepoch.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        c.add(Calendar.DAY_OF_MONTH, -3);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        int depoch = STimestamp.getDepoch(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));

        guide.findViewById(R.id.sib_guide_next2).performClick();
        idle();
        assertTrue(guide.isFinishing());
        // Finishing saves exactly one row, of type 1, on the picked day.
        assertEquals(1, rows("depoch = " + depoch + " AND type = 1"));

        // done: the guide does not open again
        GuideActivity.check(mMain);
        assertNull(shadowOf(mMain).getNextStartedActivity());
    }

    @Test
    public void skipClosesTheGuideWithoutRecord() {
        GuideActivity guide = openGuide();
        guide.findViewById(R.id.lay_guide_skip0).performClick();
        assertTrue(guide.isFinishing());
        // With a null where this counts all rows: skipping saves nothing at all.
        assertEquals(0, rows(null));
        GuideActivity.check(mMain);
        assertNull(shadowOf(mMain).getNextStartedActivity());

        // without a record, tapping the ring opens the guide at its last page
        mMain.findViewById(R.id.icv_home_indicator).performClick();
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        idle();
        // Index 2 is the last page, the one that holds the date picker.
        assertEquals(2, ((ViewPager2) guide.findViewById(R.id.slib_guide_vp_pages)).getCurrentItem());
        assertNotNull(guide.findViewById(R.id.sdp_guide_last));
    }
}
