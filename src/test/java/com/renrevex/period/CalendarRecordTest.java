/*
 * Robolectric tests drive the calendar page and its record dialog through taps and clicks, then
 * check the records table, read straight from the database file, and the dot colours the calendar
 * draws. Each test runs with UTC as the default zone and STimestamp's current time pinned to noon
 * of TODAY, so selection limits and date labels do not move; setUp installs both and tearDown
 * restores them. The helpers build on each other: startMain opens the page, tapDay selects a day,
 * startOnPeriodDay switches a begin on, and openDialog, toggleSymptom and writeNote work the
 * dialog.
 */
package com.renrevex.period;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.velsadex.slib.activity.STextInputActivity;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.list.SListView;
import com.velsadex.slib.utils.SScreen;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The calendar page as MainActivity hosts it, on 2026-03-20, and the record dialog its edit button opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarRecordTest {
    /**
     * A day count as STimestamp gives it; neighbouring days are TODAY plus or minus whole numbers.
     */
    private static final int TODAY = STimestamp.getDepoch(2026, 3, 20);
    /**
     * Adapter position of the symptom tried in the grid; the stored symptom value for it is 1 << 4
     * = 16.
     */
    private static final int SYMPTOM = 4;
    private TimeZone mZone;
    private MockedStatic<STimestamp> mTs;

    @Before
    public void setUp() {
        mZone = TimeZone.getDefault();
        // With UTC as the default, a day count times 86400 seconds is that day's midnight for
        // Calendar in tapDay, and the stubbed clock falls on TODAY.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Real methods stay for every other STimestamp call; only getCurEpoch is stubbed, to
        // TODAY's start plus 12 hours in seconds.
        mTs = mockStatic(STimestamp.class, CALLS_REAL_METHODS);
        mTs.when(STimestamp::getCurEpoch).thenReturn(TODAY * 86400L + 12 * 3600);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        // The static mock lives on this thread until it is closed, and another mockStatic of the
        // same class on this thread fails while it is open.
        mTs.close();
        TimeZone.setDefault(mZone);
    }

    private static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.scrollToPage(1);
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the day's cell on the month page shown.
     */
    static void tapDay(CalendarView cv, int depoch) {
        // The ViewPager2's first child is its RecyclerView, and the month shown is the item at the
        // pager's current position.
        RecyclerView rv = (RecyclerView) ((ViewPager2) cv.getChildAt(0)).getChildAt(0);
        View month = rv.getLayoutManager().findViewByPosition(((ViewPager2) cv.getChildAt(0)).getCurrentItem());
        int monthBegin = STimestamp.getMonthBeginDepoch(depoch);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(monthBegin * 86400000L);
        // The cell index is the first day's column in the week plus the days since the month
        // began; e.g. a month starting on the week's first day puts its twelfth day at cell 11,
        // which is column 4, row 1.
        int cell = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7 + depoch - monthBegin;
        float x = month.getWidth() / 7f * (cell % 7 + 0.5f);
        // Rows are taken as 44 dp tall and columns as a seventh of the width, and adding 0.5 aims
        // at each cell's centre.
        float y = SScreen.dpToPx(44) * (cell / 7 + 0.5f);
        long t = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down, then up at the same point 50 ms later with no move between, so the month view gets
        // a tap.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * type, mood, quantity, symptom, note of the day's row in the database; null without a row.
     */
    private static String[] row(int depoch) {
        // Opens the app's database file read-only by its path, so the check sees what was written,
        // not what the screen shows.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("slf.aperiod").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT type, mood, quantity, symptom, note FROM records WHERE depoch = ?", new String[]{"" + depoch})) {
            if (!c.moveToFirst()) return null;
            return new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)};
        }
    }

    /**
     * Colours of the dot the calendar draws under the day.
     */
    private static List<Integer> dotColors(CalendarView cv, int depoch) {
        List<Integer> colors = new ArrayList<>();
        Canvas canvas = Mockito.mock(Canvas.class);
        // Argument 3 of drawCircle is the Paint; its colour is recorded at each call, in draw
        // order.
        Mockito.doAnswer(a -> colors.add(((Paint) a.getArgument(3)).getColor())).when(canvas)
                .drawCircle(Mockito.anyFloat(), Mockito.anyFloat(), Mockito.anyFloat(), Mockito.any(Paint.class));
        int monthBegin = STimestamp.getMonthBeginDepoch(depoch);
        // The paints are set for the day first; a cell 100 px wide and 44 dp tall is then drawn
        // onto the mock canvas.
        cv.updateDayCellPaints(new Paint(), depoch, monthBegin, TODAY);
        cv.drawDayCellFg(canvas, 100, SScreen.dpToPx(44), depoch, monthBegin, TODAY);
        return colors;
    }

    @Test
    public void selectingADayAndSwitchingItsBeginOnSavesTheBeginAndRepaintsThePeriod() {
        MainActivity activity = startMain();
        CalendarView cv = activity.findViewById(R.id.cav_cal_calendar);
        assertEquals(TODAY, cv.getSelectedDepoch());
        assertEquals("March 2026", ((TextView) activity.findViewById(R.id.tv_cal_month)).getText().toString());

        int begin = TODAY - 8;
        tapDay(cv, begin);
        assertEquals(begin, cv.getSelectedDepoch());
        assertEquals("Mar 12", ((TextView) activity.findViewById(R.id.tv_cal_date)).getText().toString());
        // Before any begin is set, the day two days after the chosen one draws colour 0, which is
        // fully transparent.
        assertEquals(0, dotColors(cv, begin + 2).get(0).intValue());

        activity.findViewById(R.id.sis_cal_begin).performClick();
        idle();
        // The begin switch writes type 1 into the chosen day's row.
        assertEquals("1", row(begin)[0]);
        int periodBg = ContextCompat.getColor(activity, R.color.colorPeriodBg);
        assertEquals(periodBg, dotColors(cv, begin + 2).get(0).intValue());
        // Day begin + DEF_PERIOD_DURATION lies past the painted period, while begin + 2 lies
        // inside it.
        assertNotEquals(periodBg, dotColors(cv, begin + Configs.DEF_PERIOD_DURATION).get(0).intValue());
        // the begin is on: the end switch shows on a period day
        tapDay(cv, begin + 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_cal_end).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_cal_begin).getVisibility());
    }

    @Test
    public void aFutureDayIsNotSelectable() {
        MainActivity activity = startMain();
        CalendarView cv = activity.findViewById(R.id.cav_cal_calendar);
        tapDay(cv, TODAY + 1);
        // A tap on the day after TODAY leaves TODAY selected and its label unchanged.
        assertEquals(TODAY, cv.getSelectedDepoch());
        assertEquals("Mar 20", ((TextView) activity.findViewById(R.id.tv_cal_date)).getText().toString());
    }

    private static Dialog openDialog(MainActivity activity) {
        activity.findViewById(R.id.sib_cal_edit).performClick();
        idle();
        // The dialog fragment is found by its tag; its Dialog holds the views the helpers click.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RecordDialog");
        return fragment.getDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static void toggleSymptom(Dialog dialog) {
        click(dialog, R.id.rcd_dlg_sib_symptom);
        SListView grid = dialog.findViewById(R.id.rcd_dlg_slv_symptoms);
        RecyclerView rv = (RecyclerView) grid.getChildAt(0);
        // Clicking the item at position SYMPTOM toggles that symptom; the same button that opened
        // the grid then closes it.
        rv.findViewHolderForAdapterPosition(SYMPTOM).itemView.performClick();
        idle();
        click(dialog, R.id.rcd_dlg_sib_symptom);
    }

    /**
     * Writes the note through the text input screen and hands its result back.
     */
    private static void writeNote(MainActivity activity, Dialog dialog, String note) {
        click(dialog, R.id.rcd_dlg_lay_note);
        // Robolectric records the start but runs nothing, so the input activity is built from the
        // captured intent and its result is handed back with receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        STextInputActivity input = Robolectric.buildActivity(STextInputActivity.class, started.intent).setup().get();
        ((EditText) input.findViewById(R.id.slib_ti_et_text)).setText(note);
        input.findViewById(R.id.slib_ti_tv_ok).performClick();
        Intent result = shadowOf(input).getResultIntent();
        shadowOf(activity).receiveResult(started.intent, shadowOf(input).getResultCode(), result);
        idle();
    }

    /**
     * Today is the third day of a period that began two days ago.
     */
    private static MainActivity startOnPeriodDay() {
        MainActivity activity = startMain();
        CalendarView cv = activity.findViewById(R.id.cav_cal_calendar);
        tapDay(cv, TODAY - 2);
        activity.findViewById(R.id.sis_cal_begin).performClick();
        idle();
        tapDay(cv, TODAY);
        return activity;
    }

    @Test
    public void moodQuantitySymptomAndNoteAreSaved() {
        MainActivity activity = startOnPeriodDay();
        Dialog dialog = openDialog(activity);
        click(dialog, R.id.rcd_dlg_sib_mood4);
        click(dialog, R.id.rcd_dlg_sib_quantity3);
        toggleSymptom(dialog);
        writeNote(activity, dialog, "slept badly");
        assertEquals("slept badly", ((TextView) dialog.findViewById(R.id.rcd_dlg_tv_note)).getText().toString());
        click(dialog, R.id.rcd_dlg_sib_close);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RecordDialog"));
        // Mood button 4 stores 3 and quantity button 3 stores 2; type stays 0 because TODAY is not
        // the begin, and the symptom column holds 16.
        assertArrayEquals(new String[]{"0", "3", "2", "" + (1 << SYMPTOM), "slept badly"}, row(TODAY));
    }

    @Test
    public void aBeginSwitchedInTheDialogIsRepaintedAfterAnotherFieldChanges() {
        MainActivity activity = startMain();
        CalendarView cv = activity.findViewById(R.id.cav_cal_calendar);
        tapDay(cv, TODAY - 2);
        Dialog dialog = openDialog(activity);
        click(dialog, R.id.rcd_dlg_sis_begin);
        click(dialog, R.id.rcd_dlg_sib_mood4);
        click(dialog, R.id.rcd_dlg_sib_close);
        // TODAY - 1 comes after the begin switched in the dialog, so the period colour there shows
        // that the begin survived the mood change.
        assertEquals(ContextCompat.getColor(activity, R.color.colorPeriodBg), dotColors(cv, TODAY - 1).get(0).intValue());
    }

    @Test
    public void aNewEndKeepsTheOldEndDaysRecord() {
        MainActivity activity = startOnPeriodDay();
        Dialog dialog = openDialog(activity);
        writeNote(activity, dialog, "cramps");
        click(dialog, R.id.rcd_dlg_sis_end);
        click(dialog, R.id.rcd_dlg_sib_close);
        // Ending in the dialog sets TODAY's type to 2.
        assertEquals("2", row(TODAY)[0]);
        tapDay(activity.findViewById(R.id.cav_cal_calendar), TODAY - 1);
        activity.findViewById(R.id.sis_cal_end).performClick();
        idle();
        assertEquals("2", row(TODAY - 1)[0]);
        // Moving the end one day earlier returns TODAY's type to 0 while its note stays, so the
        // row is kept.
        assertArrayEquals(new String[]{"0", "cramps"}, new String[]{row(TODAY)[0], row(TODAY)[4]});
    }

    @Test
    public void aRecordWithEveryFieldClearedIsDeleted() {
        MainActivity activity = startOnPeriodDay();
        Dialog dialog = openDialog(activity);
        toggleSymptom(dialog);
        writeNote(activity, dialog, "x");
        assertEquals("x", row(TODAY)[4]);
        // Toggling the same symptom again clears it, and the empty note below clears the note.
        toggleSymptom(dialog);
        writeNote(activity, dialog, "");
        click(dialog, R.id.rcd_dlg_sib_quantity1);
        assertNull(row(TODAY));
    }
}
