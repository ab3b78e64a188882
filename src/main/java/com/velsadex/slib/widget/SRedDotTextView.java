package com.velsadex.slib.widget;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
// SKELETON: compile-only placeholder, to be written for real.
public class SRedDotTextView extends FrameLayout {
    public SRedDotTextView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setText(String text, int textSizeSp, int colorRes) {}
}
