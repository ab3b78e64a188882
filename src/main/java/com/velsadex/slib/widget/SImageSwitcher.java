package com.velsadex.slib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velsadex.slib.R;

/**
 * A two-sided image switch: side A is off, side B is on. A tap flips it and tells the listener the
 * side it was on before the tap, so a caller stores !sideB as the new state.
 */
public class SImageSwitcher extends ImageView {
    public interface OnSideChangedListener {
        /**
         * sideB is the side before the tap.
         */
        void onSideChanged(boolean sideB);
    }

    private boolean mSideB;
    private OnSideChangedListener mListener;

    public SImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setToSideA();
    }

    public void setToSideA() {
        mSideB = false;
        setImageResource(R.drawable.slib_img_switch_a);
    }

    public void setToSideB() {
        mSideB = true;
        setImageResource(R.drawable.slib_img_switch_b);
    }

    public void setOnSideChangedListener(OnSideChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        boolean wasSideB = mSideB;
        if (wasSideB) setToSideA();
        else setToSideB();
        if (mListener != null) mListener.onSideChanged(wasSideB);
        return super.performClick();
    }
}
