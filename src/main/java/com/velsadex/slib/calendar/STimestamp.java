package com.velsadex.slib.calendar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and times of the library. An epoch is seconds since 1970-01-01 UTC; a depoch is a local
 * date as days since 1970-01-01 (2000-01-01 is 10957). A null depoch is <= 0, a null epoch <= 0.
 */
public class STimestamp {
    private static final int DEP_NULL = 0;
    private static final long EPOCH_NULL = 0;

    public static int depNull() {
        return DEP_NULL;
    }

    public static boolean isDepNull(int depoch) {
        return depoch <= DEP_NULL;
    }

    public static long NULL() {
        return EPOCH_NULL;
    }

    public static boolean ISNULL(long epoch) {
        return epoch <= EPOCH_NULL;
    }

    public static long getCurEpoch() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Today's depoch.
     */
    public static int getDepoch() {
        return getDepoch(getCurEpoch());
    }

    public static int getDepoch(long epoch) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(epoch * 1000);
        return getDepoch(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * month is 1-based.
     */
    public static int getDepoch(int year, int month, int day) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day);
        return (int) (c.getTimeInMillis() / 86400000L);
    }

    /**
     * Minutes after local midnight.
     */
    public static int getClock(long epoch) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(epoch * 1000);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    public static int getMonthBeginDepoch(int depoch) {
        Calendar c = toCalendar(depoch);
        return depoch - c.get(Calendar.DAY_OF_MONTH) + 1;
    }

    /**
     * E.g. "Mar 5" (shortMonth) or "March 5", with the weekday in front when withWeekday.
     */
    public static String getDepMonthDayString(int depoch, boolean shortMonth, boolean withWeekday) {
        String pattern = shortMonth ? "MMM d" : "MMMM d";
        if (withWeekday) pattern = "EEE, " + pattern;
        return format(depoch, pattern);
    }

    /**
     * The localised date, e.g. "March 5, 2026", with the weekday when withWeekday.
     */
    public static String getDepochDateString(int depoch, boolean withWeekday) {
        DateFormat df = DateFormat.getDateInstance(withWeekday ? DateFormat.FULL : DateFormat.LONG);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(toCalendar(depoch).getTime());
    }

    /**
     * E.g. "March 2026", or "Mar 2026" when shortMonth.
     */
    public static String getDepYearMonthString(int depoch, boolean shortMonth) {
        return format(depoch, shortMonth ? "MMM yyyy" : "MMMM yyyy");
    }

    private static String format(int depoch, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(toCalendar(depoch).getTime());
    }

    /**
     * The depoch's date as a UTC calendar (its fields are the local date).
     */
    static Calendar toCalendar(int depoch) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(depoch * 86400000L);
        return c;
    }
}
