/*
 * Builds, in code, a horizontal row of a TextView and a small dot view; setText styles the label
 * and setRedDot shows or hides the dot, which starts hidden.
 */
package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsadex.slib.R;
import com.velsadex.slib.utils.SScreen;

/**
 * A label with a red dot after it; SRedDotManager shows the dot while its item has news.
 */
public class SRedDotTextView extends LinearLayout {
    private final TextView mTextView;
    private final View mDot;

    public SRedDotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTextView = new TextView(context);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mDot = new View(context);
        mDot.setBackgroundResource(R.drawable.slib_red_dot);
        // The dot is 8 dp square with 6 dp before it, and GONE takes it out of the row's width
        // while it is hidden.
        LayoutParams lp = new LayoutParams(SScreen.dp2Px(8), SScreen.dp2Px(8));
        lp.leftMargin = SScreen.dp2Px(6);
        addView(mDot, lp);
        mDot.setVisibility(GONE);
    }

    /**
     * textSizeSp is in scaled pixels.
     */
    public void setText(String text, int textSizeSp, int colorRes) {
        mTextView.setText(text);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        // colorRes is a colour resource id, resolved without a theme.
        mTextView.setTextColor(getResources().getColor(colorRes, null));
    }

    public void setRedDot(boolean visible) {
        mDot.setVisibility(visible ? VISIBLE : GONE);
    }
}
