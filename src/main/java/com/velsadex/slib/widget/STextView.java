package com.velsadex.slib.widget;
import android.widget.TextView;
// SKELETON: compile-only placeholder, to be written for real.
public class STextView {
    public static void setUnderline(TextView textView, boolean underline) {}
}
