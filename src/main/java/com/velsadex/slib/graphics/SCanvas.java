package com.velsadex.slib.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Canvas helpers of the library.
 */
public class SCanvas {
    /**
     * Draws what follows into an offscreen layer over the given bounds, so that blend modes
     * (Xfermodes) act on that drawing alone; the layer is blended down (with paint, if any) on
     * restoreToCount(the returned count).
     */
    public static int saveLayer(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        return canvas.saveLayer(left, top, right, bottom, paint);
    }
}
