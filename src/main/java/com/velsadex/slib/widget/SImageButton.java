package com.velsadex.slib.widget;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
// SKELETON: compile-only placeholder, to be written for real.
public class SImageButton extends ImageView {
    public SImageButton(Context context, AttributeSet attrs) { super(context, attrs); }
    public void show() {}
    public void hide(SSidePanelInterface.HideDirection direction) {}
}
