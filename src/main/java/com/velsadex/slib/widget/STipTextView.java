package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A short note that show() brings up for a few seconds, then hides again.
 */
public class STipTextView extends TextView {
    private static final long SHOW_MS = 3000;

    private final Runnable mHide = () -> setVisibility(GONE);

    public STipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        removeCallbacks(mHide);
        setVisibility(VISIBLE);
        postDelayed(mHide, SHOW_MS);
    }
}
