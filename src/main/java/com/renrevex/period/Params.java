/*
 * Account-side settings snapshot: a single shared instance mirrors the period duration, the cycle
 * length and three notification flags kept in Configs. load copies Configs into the fields after
 * the base load, and save writes them back after the base save. decode builds an instance from
 * JSON with Gson, which matches JSON keys to these field names, so renaming a field changes the
 * stored format.
 */
package com.renrevex.period;

import android.util.Log;

import com.google.gson.Gson;
import com.velsadex.slib.account.SAccParams;

class Params extends SAccParams {
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private static final String TAG = "Params";
    @SuppressWarnings("PointlessBooleanExpression")
    private static final boolean DEBUG = false && BuildConfig.DEBUG;

    @SuppressWarnings("unused")
    private static void log(final String log) { if (DEBUG) Log.d(TAG, log); }

    /**
     * Created on the first call to current and reused after that.
     */
    private static Params sInstance;
    public static Params current() {
        if (sInstance == null) {
            sInstance = new Params();
        }
        return sInstance;
    }

    int periodDuration;
    int periodCircle;
    boolean needNotifyPeriod;
    boolean needNotifyAntiPreg;
    boolean needNotifyEggDay;

    /**
     * Private, so current is the only way to get an instance.
     */
    private Params() {

    }

    @Override
    protected SAccParams decode(String jsonString) {
        try {
            return new Gson().fromJson(jsonString, Params.class);
        } catch (Exception e) {
            log("Exception: " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void load() {
        super.load();
        periodDuration = Configs.getPeriodDuration();
        periodCircle = Configs.getPeriodCircle();
        needNotifyPeriod = Configs.needNotifyPeriod();
        needNotifyAntiPreg = Configs.needNotifyAntiPreg();
        needNotifyEggDay = Configs.needNotifyEggDay();
    }

    @Override
    protected void save() {
        super.save();
        Configs.setPeriodDuration(periodDuration);
        Configs.setPeriodCircle(periodCircle);
        Configs.setNotifyPeriod(needNotifyPeriod);
        Configs.setNotifyAntiPreg(needNotifyAntiPreg);
        Configs.setNotifyEggDay(needNotifyEggDay);
    }
}
