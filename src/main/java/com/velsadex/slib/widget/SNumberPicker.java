package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The platform number picker, with the library's name for its value listener.
 */
public class SNumberPicker extends NumberPicker {
    public SNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        setOnValueChangedListener(listener);
    }
}
