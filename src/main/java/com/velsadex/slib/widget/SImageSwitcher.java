package com.velsadex.slib.widget;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
// SKELETON: compile-only placeholder, to be written for real.
public class SImageSwitcher extends ImageView {
    public interface OnSideChangedListener { void onSideChanged(boolean sideB); }
    public SImageSwitcher(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setToSideA() {}
    public void setToSideB() {}
    public void setOnSideChangedListener(OnSideChangedListener listener) {}
}
