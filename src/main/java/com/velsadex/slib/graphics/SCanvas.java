package com.velsadex.slib.graphics;
import android.graphics.Canvas;
import android.graphics.Paint;
// SKELETON: compile-only placeholder, to be written for real.
public class SCanvas {
    public static int saveLayer(Canvas canvas, float left, float top, float right, float bottom, Paint paint) { return canvas.save(); }
}
