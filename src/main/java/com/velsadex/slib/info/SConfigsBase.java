/*
 * Wraps one private SharedPreferences file in static getters and setters, each with a fixed key
 * and a default for an absent key. init must run first, because every method goes through sSp,
 * which is null until then. Setters use apply(), so the next get sees the new value at once while
 * the write to disk happens in the background. Times are epoch seconds defaulting to
 * STimestamp.NULL(), days are depochs defaulting to depNull(), and the first init records the
 * initiate time.
 */
package com.velsadex.slib.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.velsadex.slib.calendar.STimestamp;

/**
 * The library's stored settings, in one SharedPreferences file that the application opens at
 * start (init). Apps extend it and keep their own keys in sSp too.
 */
public class SConfigsBase {
    private static final String PREFS_NAME = "slib_configs";

    /**
     * Shared by the base class and every subclass, and opened once from the application context.
     */
    protected static SharedPreferences sSp;

    /**
     * Called by the application before anything reads a setting; the first call also stamps the
     * initiate time.
     */
    public static void init(Context context) {
        sSp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An absent key reads as 0, which ISNULL treats as empty, so only the first init stores
        // the current time. Later inits find a positive value and keep it.
        if (STimestamp.ISNULL(getInitiateTime())) {
            putLong("INITIATE_TIME", STimestamp.getCurEpoch());
        }
    }

    /**
     * Each put uses its own editor and apply, so setting two keys makes two separate writes.
     */
    private static void putLong(String key, long val) {
        sSp.edit().putLong(key, val).apply();
    }

    private static void putInt(String key, int val) {
        sSp.edit().putInt(key, val).apply();
    }

    private static void putString(String key, String val) {
        sSp.edit().putString(key, val).apply();
    }

    private static void putBoolean(String key, boolean val) {
        sSp.edit().putBoolean(key, val).apply();
    }

    /**
     * Returns 0 until init has stamped a time.
     */
    public static long getInitiateTime() {
        return sSp.getLong("INITIATE_TIME", STimestamp.NULL());
    }

    public static boolean isAlreadyScored() {
        return sSp.getBoolean("ALREADY_SCORED", false);
    }
    public static void setAlreadyScored(boolean val) {
        putBoolean("ALREADY_SCORED", val);
    }

    public static boolean needPasswordProtection() {
        return sSp.getBoolean("PASSWORD_PROTECTION", false);
    }
    public static void setPasswordProtection(boolean val) {
        putBoolean("PASSWORD_PROTECTION", val);
    }

    public static String getPassword() {
        // Returns the stored text as given, or "" when none was ever set.
        return sSp.getString("PASSWORD", "");
    }
    public static void setPassword(String val) {
        putString("PASSWORD", val);
    }

    /**
     * Guide steps finished (or skipped) for a guide screen, 0 while it has never been done.
     */
    public static int getGuideDone(String guideName) {
        // The key is "GUIDE_DONE_" plus the name, so "main" uses "GUIDE_DONE_main" and each guide
        // keeps its own count.
        return sSp.getInt("GUIDE_DONE_" + guideName, 0);
    }
    public static void setGuideDone(String guideName, int stepMax) {
        putInt("GUIDE_DONE_" + guideName, stepMax);
    }

    // region notifications and promotions
    /**
     * The master switch of the reminders (SNotification).
     */
    public static boolean isNotificationEnabled() {
        // Defaults to true, so reminders stay on until they are turned off.
        return sSp.getBoolean("NOTIFICATION_ENABLED", true);
    }
    public static void setNotificationEnabled(boolean val) {
        putBoolean("NOTIFICATION_ENABLED", val);
    }

    /**
     * The promotion last fetched from the server (SCoreApi.fetchPmt) as JSON, "" for none.
     */
    public static String getPmtInfo() {
        // Returns "" until a promotion has been stored.
        return sSp.getString("PMT_INFO", "");
    }
    public static void setPmtInfo(String val) {
        putString("PMT_INFO", val);
    }
    // endregion

    // region server status (from SCoreApi)
    public static String getServerFlags() {
        // Returns "" until the server status has been stored.
        return sSp.getString("SERVER_FLAGS", "");
    }
    public static void setServerFlags(String val) {
        putString("SERVER_FLAGS", val);
    }

    /**
     * Seconds; 0 or less means the ad SDK's default.
     */
    public static int getActAdInterval() {
        // Returns 0 until a value is stored, which means the SDK default.
        return sSp.getInt("ACT_AD_INTERVAL", 0);
    }
    public static void setActAdInterval(int val) {
        putInt("ACT_AD_INTERVAL", val);
    }

    public static int getOpenAdInterval() {
        // Returns 0 until a value is stored.
        return sSp.getInt("OPEN_AD_INTERVAL", 0);
    }
    public static void setOpenAdInterval(int val) {
        putInt("OPEN_AD_INTERVAL", val);
    }

    public static long getLastStatusQueryTime() {
        // Epoch seconds, returning 0 until the first query time is stored.
        return sSp.getLong("LAST_STATUS_QUERY", STimestamp.NULL());
    }
    public static void setLastStatusQueryTime(long val) {
        putLong("LAST_STATUS_QUERY", val);
    }

    public static int getRedDotBits() {
        // Returns 0, with every bit clear, until a value is stored.
        return sSp.getInt("RED_DOT_BITS", 0);
    }
    public static void setRedDotBits(int val) {
        putInt("RED_DOT_BITS", val);
    }
    // endregion

    // region ads
    public static long getActAdShowTimestamp() {
        // Each ad kind has its own key, so storing one show time leaves the others unchanged.
        return sSp.getLong("ACT_AD_SHOW_TS", STimestamp.NULL());
    }
    public static void setActAdShowTimestamp(long val) {
        putLong("ACT_AD_SHOW_TS", val);
    }

    public static long getOpenAdShowTimestamp() {
        return sSp.getLong("OPEN_AD_SHOW_TS", STimestamp.NULL());
    }
    public static void setOpenAdShowTimestamp(long val) {
        putLong("OPEN_AD_SHOW_TS", val);
    }

    public static long getPopAdShowTimestamp() {
        return sSp.getLong("POP_AD_SHOW_TS", STimestamp.NULL());
    }
    public static void setPopAdShowTimestamp(long val) {
        putLong("POP_AD_SHOW_TS", val);
    }

    public static long getLastShowAdTime() {
        // Epoch seconds, returning 0 until set.
        return sSp.getLong("LAST_SHOW_AD_TIME", STimestamp.NULL());
    }
    public static void setLastShowAdTime(long val) {
        putLong("LAST_SHOW_AD_TIME", val);
    }

    public static int getLastAskAdPermissionsDepoch() {
        // The day is stored as an int depoch; the default 0 passes isDepNull, so "never asked"
        // reads as null.
        return sSp.getInt("LAST_ASK_AD_PERMISSIONS", STimestamp.depNull());
    }
    public static void setLastAskAdPermissionsDepoch(int val) {
        putInt("LAST_ASK_AD_PERMISSIONS", val);
    }

    public static int getShowQrCodeDepoch() {
        // Returns depNull() until a day is stored.
        return sSp.getInt("SHOW_QR_CODE_DEPOCH", STimestamp.depNull());
    }
    public static void setShowQrCodeDepoch(int val) {
        putInt("SHOW_QR_CODE_DEPOCH", val);
    }
    // endregion
}
