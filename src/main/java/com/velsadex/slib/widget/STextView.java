/*
 * Turns a TextView's underline paint flag on or off, leaving its other paint flags as they were.
 */
package com.velsadex.slib.widget;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * TextView helpers.
 */
public class STextView {
    public static void setUnderline(TextView textView, boolean underline) {
        int flags = textView.getPaintFlags();
        textView.setPaintFlags(underline ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
    }
}
