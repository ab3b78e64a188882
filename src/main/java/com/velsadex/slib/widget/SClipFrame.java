package com.velsadex.slib.widget;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
// SKELETON: compile-only placeholder, to be written for real.
public class SClipFrame extends View {
    public SClipFrame(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setup(Bitmap bitmap, int shape, float ratio, float r) {}
    public void rotate(int degrees) {}
    public Bitmap getBitmap() { return null; }
    public boolean notReady() { return true; }
}
