package com.velsadex.slib.widget;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
// SKELETON: compile-only placeholder, to be written for real.
public class SDatePicker extends DatePicker {
    public SDatePicker(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setMaxDate(String date) {}
}
