/*
 * One day's entry: the user's data (type, intercourse flag, note, mood, protection, color,
 * quantity, symptom bits) plus a computed status. It is stored as JSON through Gson. Status
 * chooses the crown drawable, the calendar dot colors and the indicator colors. Type holds exactly
 * one of three values, and the begin and end setters each clear only their own value.
 */
package com.renrevex.period;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.platform.SRecord;

public class Record extends SRecord {
    @SuppressWarnings("PointlessBooleanExpression")
    private static final boolean DEBUG = false && BuildConfig.DEBUG;
    private static final String TAG = "Record";
    @SuppressWarnings("unused")
    private static void log(final String log) { if (DEBUG) Log.d(TAG, log); }

    /**
     * Day states; this class only copies or reads status, and never computes it.
     */
    static final int STATE_NA = 0;
    static final int STATE_PERIOD_START = 1;
    static final int STATE_PERIOD = 2;
    static final int STATE_PREDICT = 3;
    static final int STATE_SAFETY_ZONE = 4;
    static final int STATE_DANGER_ZONE = 5;
    static final int STATE_EGG_DAY = 6;
    static final int STATE_EXTENDED = 7;

    /**
     * Stored in type; begin and end are mutually exclusive because they share one field.
     */
    private static final int TYPE_PERIOD_DEFAULT = 0;
    private static final int TYPE_PERIOD_BEGIN = 1;
    private static final int TYPE_PERIOD_END = 2;

    /**
     * Day number used as this record's key; the page classes look records up by it.
     */
    int depoch;
    int type;
    boolean isMLDay;
    String note;
    int mood;
    int pragProt;
    int color;
    int quantity;
    long symptom;
    int status;

    /**
     * New records start with mood 2 and quantity 1, and status stays 0, which is STATE_NA.
     */
    Record(int depoch) {
        super();
        this.depoch = depoch;
        type = TYPE_PERIOD_DEFAULT;
        isMLDay = false;
        note = "";
        mood = 2;
        pragProt = 0;
        quantity = 1;
        color = 0;
        symptom = 0;
    }

    /**
     * Copies every field, including the computed status.
     */
    Record(Record record) {
        super(record);
        this.depoch = record.depoch;
        this.type = record.type;
        this.isMLDay = record.isMLDay;
        this.note = record.note;
        this.mood = record.mood;
        this.pragProt = record.pragProt;
        this.quantity = record.quantity;
        this.color = record.color;
        this.symptom = record.symptom;
        this.status = record.status;
    }

    @Override
    public Record decode(String jsonString) {
        // The result is a new object, not this one. Record has no no-argument constructor, so Gson
        // skips the defaults above; fields missing from the JSON stay zero, false or null.
        return new Gson().fromJson(jsonString, Record.class);
    }

    @Override
    public String encode() {
        return new Gson().toJson(this);
    }

    boolean isPeriodBegin() {
        return type == TYPE_PERIOD_BEGIN;
    }

    /**
     * Clearing the flag acts only on a begin record, resetting its type and its quantity to 1;
     * clearing it on an end record changes nothing.
     */
    void setPeriodBegin(boolean periodBegin) {
        if (periodBegin) {
            type = TYPE_PERIOD_BEGIN;
        } else {
            if (isPeriodBegin()) {
                type = TYPE_PERIOD_DEFAULT;
                quantity = 1;
            }
        }
    }

    boolean isPeriodEnd() {
        return type == TYPE_PERIOD_END;
    }

    /**
     * Clearing the flag acts only on an end record and, unlike setPeriodBegin, leaves the quantity
     * alone.
     */
    void setPeriodEnd(boolean periodEnd) {
        if (periodEnd) {
            type = TYPE_PERIOD_END;
        } else {
            if (isPeriodEnd()) {
                type = TYPE_PERIOD_DEFAULT;
            }
        }
    }

    /**
     * Any unknown code falls back to the default type.
     */
    void setType(int type) {
        switch (type) {
            case TYPE_PERIOD_BEGIN:
                this.type = TYPE_PERIOD_BEGIN;
                break;
            case TYPE_PERIOD_END:
                this.type = TYPE_PERIOD_END;
                break;
            case TYPE_PERIOD_DEFAULT:
            default:
                this.type = TYPE_PERIOD_DEFAULT;
        }
    }

    /**
     * A record is empty only when the quantity is 0 or less, so a fresh record with quantity 1
     * does not count as empty.
     */
    boolean isEmpty() {
        return !isMLDay && !isPeriodBegin() && !isPeriodEnd()
                && (quantity <= 0)
                && note.isEmpty()
                && Symptoms.isEmpty(symptom);
    }

    int getCrownRes() {
        if (status == STATE_PERIOD_START || status == STATE_PERIOD || status == STATE_PREDICT || status == STATE_EXTENDED)
            return R.drawable.img_crown_p;
        else
            return R.drawable.img_crown_s;
    }

    /**
     * Returns a resolved color, or 0 for states with no dot fill, such as STATE_PREDICT or
     * STATE_NA.
     */
    int getCalDotBg(Context context) {
        int res = 0;
        switch (status) {
            case Record.STATE_PERIOD:
            case Record.STATE_PERIOD_START:
                res = R.color.colorPeriodBg;
                break;
            case Record.STATE_EGG_DAY:
                res = R.color.colorEggDay;
                break;
        }
        return res == 0 ? 0 : ContextCompat.getColor(context, res);
    }

    /**
     * Returns 0 for STATE_NA and STATE_EXTENDED, which get no stroke.
     */
    int getCalDotStroke(Context context) {
        int res = 0;
        switch (status) {
            case Record.STATE_PERIOD:
            case Record.STATE_PERIOD_START:
            case Record.STATE_PREDICT:
                res = R.color.colorPeriod;
                break;
            case Record.STATE_DANGER_ZONE:
            case Record.STATE_EGG_DAY:
                res = R.color.colorDzone;
                break;
            case Record.STATE_SAFETY_ZONE:
                res = R.color.colorSzone;
                break;
        }
        return res == 0 ? 0 : ContextCompat.getColor(context, res);
    }

    /**
     * Returns a color resource id, not a resolved color; STATE_EXTENDED falls through to the empty
     * color.
     */
    int getStatusColor() {
        switch (status) {
            case Record.STATE_NA:
                return R.color.colorIcvEmpty;
            case Record.STATE_PERIOD:
            case Record.STATE_PERIOD_START:
            case Record.STATE_PREDICT:
                return R.color.colorPeriod;
            case Record.STATE_DANGER_ZONE:
            case Record.STATE_EGG_DAY:
                return R.color.colorDzone;
            case Record.STATE_SAFETY_ZONE:
                return R.color.colorSzone;
        }
        return R.color.colorIcvEmpty;
    }

    /**
     * The predicted and zone states return 0 instead of a resource id. STATE_NA and STATE_EXTENDED
     * get the empty color.
     */
    int getStatusBgColor() {
        switch (status) {
            case Record.STATE_EGG_DAY:
                return R.color.colorDzone;
            case Record.STATE_PERIOD:
            case Record.STATE_PERIOD_START:
                return R.color.colorPeriod;
            case Record.STATE_PREDICT:
            case Record.STATE_SAFETY_ZONE:
            case Record.STATE_DANGER_ZONE:
                return 0;
        }
        return R.color.colorIcvEmpty;
    }

    String getShortDateString() {
        return STimestamp.getDepMonthDayString(depoch, true, false);
    }

    String getDateString() {
        return STimestamp.getDepochDateString(depoch, true);
    }
}
