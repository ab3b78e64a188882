/*
 * Draws a card background of two overlapping rounded rectangles: a half-transparent white one
 * behind and an opaque white one in front, both with a soft shadow. The rects depend on the view
 * size. init sets up the paints and a layout listener, setupViews builds the rects from the
 * current width and height, and onDraw paints whichever rects exist so far.
 */
package com.renrevex.period;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.velsadex.slib.utils.SScreen;

public class BgView extends View {
    private static final String TAG = "BgView";
    private static final boolean DEBUG = false;

    private float mShapeRadius;
    private RectF mRectBg;
    private RectF mRectFg;
    private Paint mPaintFg;
    private Paint mPaintBg;
    /**
     * True while the rects still wait for a first layout with a positive width. The listener uses
     * it to force that first build even if the size looks unchanged.
     */
    private boolean mLayoutPending;

    public BgView(Context context) {
        this(context, null, 0);
    }

    public BgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mShapeRadius = SScreen.dpToPx(2);

        mPaintFg = new Paint();
        mPaintFg.setAntiAlias(true);
        mPaintFg.setStyle(Paint.Style.FILL);
        // The shadow is shifted 2dp down with a 4dp blur, in black at low alpha (0x1A of 0xFF), so
        // it shows mostly below the shape.
        mPaintFg.setShadowLayer(SScreen.dpToPx(4), SScreen.dpToPx(0), SScreen.dpToPx(2), 0x1A000000);
        mPaintFg.setColor(Color.WHITE);

        mPaintBg = new Paint();
        mPaintBg.setAntiAlias(true);
        mPaintBg.setStyle(Paint.Style.FILL);
        mPaintBg.setShadowLayer(SScreen.dpToPx(4), SScreen.dpToPx(0), SScreen.dpToPx(2), 0x1A000000);
        // ARGB 0x7FFFFFFF is white at about half alpha, which lets the back rect read as a paler
        // layer.
        mPaintBg.setColor(0x7FFFFFFF);

        // Software layer so the paint shadows get rendered
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // During construction the width is normally 0, so the rects are built by the listener on
        // first layout, and built again whenever the size changes.
        if (getWidth() > 0) {
            mLayoutPending = false;
            setupViews();
        } else {
            mLayoutPending = true;
        }
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Rebuilds only when the width is positive and either no build has happened yet or the
            // width or height differs from the old bounds. A pure move with the same size keeps
            // the existing rects.
            if (getWidth() > 0 && (mLayoutPending || right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)) {
                mLayoutPending = false;
                setupViews();
            }
        });
    }

    private void setupViews() {
        final int width = getWidth();
        final int height = getHeight();
        float margin = SScreen.dpToPx(10);
        float bgH = SScreen.dpToPx(11);
        float bgV = SScreen.dpToPx(21);
        // At one pixel per dp on a 300x200 view, this gives a back rect of (10, 31, 290, 169) and
        // a front rect of (21, 10, 279, 190). The back one is wider and shorter, so it peeks out
        // only at the left and right edges.
        mRectBg = new RectF(margin, margin + bgV, width - margin, height - margin - bgV);
        mRectFg = new RectF(margin + bgH, margin, width - margin - bgH, height - margin);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Both rects stay null until the first positive-width layout, so nothing is drawn before
        // then.
        if (mRectBg != null) canvas.drawRoundRect(mRectBg, mShapeRadius, mShapeRadius, mPaintBg);
        if (mRectFg != null) canvas.drawRoundRect(mRectFg, mShapeRadius, mShapeRadius, mPaintFg);
    }

    private static void log(final String msg) {}
}
