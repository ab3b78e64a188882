/*
 * Typed getters and setters over the shared preferences sSp from SConfigsBase, holding the cycle
 * lengths, three notification switches and the last notification date. Each key is the name of a
 * CFG constant. Setters write through an editor with apply, and getters fall back to built-in
 * defaults when a key was never written.
 */
package com.renrevex.period;

import android.content.SharedPreferences;

import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.info.SConfigsBase;

class Configs extends SConfigsBase {
    private static final String TAG = "Configs";
    private static final boolean DEBUG = false;

    /**
     * The min, max and default bounds are exposed to callers. The setters here store any value as
     * given without clamping it.
     */
    static final int MIN_PERIOD_DURATION = 2;
    static final int MAX_PERIOD_DURATION = 14;
    static final int DEF_PERIOD_DURATION = 6;

    static final int MIN_PERIOD_CIRCLE = 15;
    static final int MAX_PERIOD_CIRCLE = 99;
    static final int DEF_PERIOD_CIRCLE = 30;

    /**
     * Keys come from the constant names via toString, so renaming a constant makes earlier stored
     * values unreachable.
     */
    private enum CFG {
        PERIOD_DURATION,
        PERIOD_CIRCLE,
        PERIOD_NOTIFY,
        AITI_PREG_NOTIFY,
        EGGDAY_NOTIFY,
        LAST_NOTIFY_DATE,
    }

    static int getPeriodDuration() {
        return sSp.getInt(CFG.PERIOD_DURATION.toString(), DEF_PERIOD_DURATION);
    }
    static void setPeriodDuration(int val) {
        SharedPreferences.Editor editor = sSp.edit();
        editor.putInt(CFG.PERIOD_DURATION.toString(), val);
        editor.apply();
    }

    static int getPeriodCircle() {
        int result = sSp.getInt(CFG.PERIOD_CIRCLE.toString(), DEF_PERIOD_CIRCLE);
        // A stored cycle length of zero or less is replaced by the default, so a stored 0 reads
        // back as 30. The duration getter has no such guard.
        if (result <= 0) result = DEF_PERIOD_CIRCLE;
        return result;
    }
    static void setPeriodCircle(int val) {
        SharedPreferences.Editor editor = sSp.edit();
        editor.putInt(CFG.PERIOD_CIRCLE.toString(), val);
        editor.apply();
    }

    static boolean needNotifyPeriod() {
        // Period and egg-day reminders default to on, while the AITI_PREG_NOTIFY reminder defaults
        // to off.
        return sSp.getBoolean(CFG.PERIOD_NOTIFY.toString(), true);
    }
    static void setNotifyPeriod(boolean val) {
        SharedPreferences.Editor editor = sSp.edit();
        editor.putBoolean(CFG.PERIOD_NOTIFY.toString(), val);
        editor.apply();
    }

    static boolean needNotifyAntiPreg() {
        return sSp.getBoolean(CFG.AITI_PREG_NOTIFY.toString(), false);
    }
    static void setNotifyAntiPreg(boolean val) {
        SharedPreferences.Editor editor = sSp.edit();
        editor.putBoolean(CFG.AITI_PREG_NOTIFY.toString(), val);
        editor.apply();
    }

    static boolean needNotifyEggDay() {
        return sSp.getBoolean(CFG.EGGDAY_NOTIFY.toString(), true);
    }
    static void setNotifyEggDay(boolean val) {
        SharedPreferences.Editor editor = sSp.edit();
        editor.putBoolean(CFG.EGGDAY_NOTIFY.toString(), val);
        editor.apply();
    }

    static int getLastNotifyDate() {
        // Until a date is stored, this returns the null depoch from STimestamp.depNull, which
        // callers can test with isDepNull.
        return sSp.getInt(CFG.LAST_NOTIFY_DATE.toString(), STimestamp.depNull());
    }
    static void setLastNotifyDate(int val) {
        SharedPreferences.Editor editor = sSp.edit();
        editor.putInt(CFG.LAST_NOTIFY_DATE.toString(), val);
        editor.apply();
    }

    private static void log(final String msg) {}
}
