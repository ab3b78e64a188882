/*
 * Runs DataController against the app's real local database under Robolectric. statusRules saves
 * one period begin, then reads day statuses and the info pad while the mocked current time moves
 * on; only STimestamp.getCurEpoch is stubbed, for the length of the try block. The migration test
 * writes a version-1 records table straight into the database file before DataController.major
 * opens it, then reopens the file to check the upgraded schema.
 */
package com.renrevex.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.velsadex.slib.calendar.STimestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataControllerTest {
    /**
     * Day number of the single recorded period begin; every date in statusRules is an offset from
     * it.
     */
    private static final int B = TodayTest.TODAY;
    private static int status(DataController dc, int depoch) {
        return dc.getCalendarRecord(depoch).status;
    }

    /**
     * One begin on B, duration 6, cycle 30, while today moves on.
     */
    @Test
    public void statusRules() {
        Application app = RuntimeEnvironment.getApplication();
        try (MockedStatic<STimestamp> ts = mockStatic(STimestamp.class, CALLS_REAL_METHODS)) {
            // Today is fixed before the begin is saved and the controller is built, so the
            // statuses below are computed with today at B+3, inside the period.
            ts.when(STimestamp::getCurEpoch).thenReturn(TodayTest.noon(B + 3));
            TodayTest.saveBegin(B);
            DataController dc = DataController.major(app);

            assertEquals(Record.STATE_PERIOD_START, status(dc, B));
            assertEquals(Record.STATE_PERIOD, status(dc, B + 3));
            // the period's days after today are predicted
            assertEquals(Record.STATE_PREDICT, status(dc, B + 5));
            assertEquals(Record.STATE_SAFETY_ZONE, status(dc, B + 6));
            assertEquals(Record.STATE_DANGER_ZONE, status(dc, B + 10));
            // ovulation 15 days before the next begin, inside the fertile window from B+10
            assertEquals(Record.STATE_EGG_DAY, status(dc, B + 15));
            assertEquals(Record.STATE_SAFETY_ZONE, status(dc, B + 20));
            // B+30 is the next projected begin, one 30-day cycle after B, and it lies after today.
            assertEquals(Record.STATE_PREDICT, status(dc, B + 30));

            // Moving the clock does not refresh the pad by itself; updateInfoData recomputes it.
            // At B+12 ovulation on B+15 is 15 - 12 = 3 days away.
            ts.when(STimestamp::getCurEpoch).thenReturn(TodayTest.noon(B + 12));
            dc.updateInfoData(app);
            assertEquals(R.color.colorEggDay, dc.getPadInfo().colorResId);
            assertEquals("To ovulation", dc.getPadInfo().label);
            assertEquals("3", dc.getPadInfo().cont);

            ts.when(STimestamp::getCurEpoch).thenReturn(TodayTest.noon(B + 15));
            dc.updateInfoData(app);
            assertEquals(R.color.colorEggDayInd, dc.getPadInfo().colorResId);
            assertEquals("Today is the ovulation day", dc.getPadInfo().desc);

            // At B+22 the projected begin B+30 is 30 - 22 = 8 days away.
            ts.when(STimestamp::getCurEpoch).thenReturn(TodayTest.noon(B + 22));
            dc.updateInfoData(app);
            assertEquals(R.color.colorSzone, dc.getPadInfo().colorResId);
            assertEquals("To period", dc.getPadInfo().label);
            assertEquals("8", dc.getPadInfo().cont);

            ts.when(STimestamp::getCurEpoch).thenReturn(TodayTest.noon(B + 35));
            dc.updateInfoData(app);
            assertEquals("Late", dc.getPadInfo().label);
            assertEquals("5", dc.getPadInfo().cont);

            // At B+65, 35 days past the projected begin, the pad stops counting and shows fixed
            // texts.
            ts.when(STimestamp::getCurEpoch).thenReturn(TodayTest.noon(B + 65));
            dc.updateInfoData(app);
            assertEquals("Click here", dc.getPadInfo().label);
            assertEquals("Long overdue", dc.getPadInfo().cont);
        }
    }

    @Test
    public void versionOneDatabaseGetsTheNewColumnsAndLoads() {
        Application app = RuntimeEnvironment.getApplication();
        // The databases directory may not exist yet, and opening by a bare path does not create
        // parent directories.
        app.getDatabasePath("x").getParentFile().mkdirs();
        String path = app.getDatabasePath("slf.aperiod").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null)) {
            // Hand-written version-1 schema, so DataController.major finds an old database and has
            // to upgrade it.
            db.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, usr_id int(11) NOT NULL DEFAULT 0, depoch int(11) NOT NULL, type int(8) NOT NULL, made_love boolean NOT NULL, mood int(8) NOT NULL, quantity int(8) NOT NULL, symptom BIGINT NOT NULL, note varchar(220) NULL, flag varchar(3) NULL, created_at int(11) NOT NULL, updated_at int(11) NOT NULL)");
            // made_love holds the text 'true', which the load below must still read as a marked
            // day.
            db.execSQL("INSERT INTO records (depoch, type, made_love, mood, quantity, symptom, note, created_at, updated_at)"
                    + " VALUES (20000, 1, 'true', 2, 3, 5, 'old note', 1700000000, 1700000001)");
            db.setVersion(1);
        }

        DataController dc = DataController.major(app);
        Record r = dc.getRecord(20000);
        assertTrue(r.isPeriodBegin() && r.isMLDay);
        assertEquals("old note", r.note);

        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)) {
            // After the upgrade the file is at version 2, the new prag_prot and color columns read
            // 0, and cre_at/upd_at carry the old created_at/updated_at values.
            assertEquals(2, db.getVersion());
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "records",
                    "prag_prot = 0 AND color = 0 AND cre_at = 1700000000 AND upd_at = 1700000001"));
        }

        // saves write 0 into the old time columns; reloads and saves keep the times and the colour
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("UPDATE records SET prag_prot = 1, color = 4");
        }
        // Two rounds of reload and save: the second shows that values read back from a row this
        // code already wrote are kept as well.
        for (int i = 0; i < 2; i++) {
            dc.prepareData(null, null);
            dc.saveRecord(dc.getRecord(20000), null);
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(1, DatabaseUtils.queryNumEntries(db, "records",
                    "prag_prot = 1 AND color = 4 AND cre_at = 1700000000 AND upd_at = 1700000001"));
        }
    }
}
