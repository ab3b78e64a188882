package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * The platform date picker, with its bounds given as "y-m-d" strings (month 1-based, no padding
 * needed). The date-changed listener is the platform's setOnDateChangedListener.
 */
public class SDatePicker extends DatePicker {
    private static final String TAG = "SDatePicker";

    public SDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The last day that can be picked, e.g. "2026-3-5"; a string that is no date is ignored.
     */
    public void setMaxDate(String date) {
        String[] parts = date == null ? new String[0] : date.trim().split("-");
        if (parts.length != 3) {
            Log.w(TAG, "setMaxDate: not a y-m-d date: " + date);
            return;
        }
        try {
            Calendar c = Calendar.getInstance();
            c.clear();
            // the day's start: a picker on that day is moved onto it, and its spinners stop there
            c.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            setMaxDate(c.getTimeInMillis());
        } catch (NumberFormatException e) {
            Log.w(TAG, "setMaxDate: not a y-m-d date: " + date);
        }
    }
}
