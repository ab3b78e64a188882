package com.velsadex.slib.widget;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
// SKELETON: compile-only placeholder, to be written for real.
public class STipTextView extends TextView {
    public STipTextView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void show() {}
}
