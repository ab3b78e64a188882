package com.velsadex.slib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.velsadex.slib.activity.SImageClipActivity;
import com.velsadex.slib.graphics.SCanvas;
import com.velsadex.slib.utils.SScreen;

/**
 * Shows an image under a clip frame (rect, round rect or circle, SImageClipActivity.SHAPE_*)
 * centred in the view, the outside dimmed. The image always covers the frame: it is scaled to
 * fill it, is moved by dragging and turned by rotate. A tap (no drag) is a click. getBitmap
 * returns what lies inside the frame, at the clip size given to setup.
 */
public class SClipFrame extends View {
    private static final String TAG = "SClipFrame";
    private static final boolean DEBUG = false;
    private static void log(String text) { if (DEBUG) Log.i(TAG, text); }

    private static final float FRAME_MARGIN_DP = 24;
    private static final int MASK_COLOR = 0xA0000000;
    private static final float EDGE_WIDTH_DP = 1.5f;
    // corner radius of SHAPE_ROUND_RECT, as a part of the frame's shorter side
    private static final float CORNER_PART = 1 / 8f;

    private Bitmap mBitmap;
    private int mShape = SImageClipActivity.SHAPE_CIRCLE;
    // frame height over width
    private float mRatio = 1;
    // width of the clipped bitmap in pixels; its height is mClipW * mRatio
    private float mClipW = SImageClipActivity.DEF_CLIP_SIZE;
    // quarter turns in degrees: 0, 90, 180, 270
    private int mRotation;
    // image centre off the frame centre, in frame widths (x) and frame heights (y)
    private float mOffX, mOffY;

    private final RectF mFrame = new RectF();
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaintImg = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mPaintMask = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintClear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintEdge = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mDragging;

    public SClipFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaintMask.setColor(MASK_COLOR);
        mPaintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaintEdge.setStyle(Paint.Style.STROKE);
        mPaintEdge.setStrokeWidth(SScreen.dpToPx(EDGE_WIDTH_DP));
        mPaintEdge.setColor(Color.WHITE);
    }

    /**
     * bitmap: the image, null for none; shape: SImageClipActivity.SHAPE_*; ratio: the frame's
     * height over width; r: the clipped bitmap's width in pixels. Setting an image of the same
     * size again (each resume reloads it) keeps the user's moves and turns.
     */
    public void setup(Bitmap bitmap, int shape, float ratio, float r) {
        boolean sameSize = bitmap != null && mBitmap != null
                && bitmap.getWidth() == mBitmap.getWidth() && bitmap.getHeight() == mBitmap.getHeight();
        if (!sameSize) {
            mRotation = 0;
            mOffX = mOffY = 0;
        }
        mBitmap = bitmap;
        mShape = shape;
        mRatio = ratio > 0 ? ratio : 1;
        mClipW = r > 0 ? r : SImageClipActivity.DEF_CLIP_SIZE;
        updateFrame();
        invalidate();
    }

    /**
     * Turns the image by degrees (a multiple of 90) about the frame's centre.
     */
    public void rotate(int degrees) {
        mRotation = ((mRotation + degrees) % 360 + 360) % 360;
        mOffX = mOffY = 0;
        invalidate();
    }

    public boolean notReady() {
        return mBitmap == null;
    }

    /**
     * The part of the image inside the frame, round or rounded shapes with transparent corners,
     * or null without an image. Sized by setup, not by the screen.
     */
    public Bitmap getBitmap() {
        if (notReady())
            return null;
        int w = Math.max(1, Math.round(mClipW));
        int h = Math.max(1, Math.round(mClipW * mRatio));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        RectF frame = new RectF(0, 0, w, h);
        Matrix matrix = new Matrix();
        buildMatrix(frame, matrix);
        Paint paint = new Paint(mPaintImg);
        if (mShape != SImageClipActivity.SHAPE_RECT) {
            // the shape first, then the image kept only where the shape is
            drawShape(canvas, frame, new Paint(Paint.ANTI_ALIAS_FLAG));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(mBitmap, matrix, paint);
        log("getBitmap " + w + "x" + h);
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFrame();
    }

    /**
     * The largest frame of mRatio that fits inside the margins, centred.
     */
    private void updateFrame() {
        float margin = SScreen.dpToPx(FRAME_MARGIN_DP);
        float aw = getWidth() - 2 * margin;
        float ah = getHeight() - 2 * margin;
        if (aw <= 0 || ah <= 0) {
            mFrame.setEmpty();
            return;
        }
        float fw = aw;
        float fh = aw * mRatio;
        if (fh > ah) {
            fh = ah;
            fw = ah / mRatio;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mFrame.set(cx - fw / 2, cy - fh / 2, cx + fw / 2, cy + fh / 2);
    }

    /**
     * Maps the bitmap onto frame: turned, scaled to cover it, centred plus the offset.
     */
    private void buildMatrix(RectF frame, Matrix m) {
        boolean turned = mRotation % 180 != 0;
        float bw = turned ? mBitmap.getHeight() : mBitmap.getWidth();
        float bh = turned ? mBitmap.getWidth() : mBitmap.getHeight();
        float scale = Math.max(frame.width() / bw, frame.height() / bh);
        m.reset();
        m.postTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
        m.postRotate(mRotation);
        m.postScale(scale, scale);
        m.postTranslate(frame.centerX() + mOffX * frame.width(), frame.centerY() + mOffY * frame.height());
    }

    /**
     * Keeps the offset where the image still covers the whole frame. The image spans
     * max(1, ratio * bw / bh) frame widths and max(1, bh / (ratio * bw)) frame heights.
     */
    private void clampOffset() {
        boolean turned = mRotation % 180 != 0;
        float bw = turned ? mBitmap.getHeight() : mBitmap.getWidth();
        float bh = turned ? mBitmap.getWidth() : mBitmap.getHeight();
        float maxX = (Math.max(1, mRatio * bw / bh) - 1) / 2;
        float maxY = (Math.max(1, bh / (mRatio * bw)) - 1) / 2;
        mOffX = Math.max(-maxX, Math.min(maxX, mOffX));
        mOffY = Math.max(-maxY, Math.min(maxY, mOffY));
    }

    private void drawShape(Canvas canvas, RectF frame, Paint paint) {
        if (mShape == SImageClipActivity.SHAPE_CIRCLE) {
            canvas.drawOval(frame, paint);
        } else if (mShape == SImageClipActivity.SHAPE_ROUND_RECT) {
            float r = Math.min(frame.width(), frame.height()) * CORNER_PART;
            canvas.drawRoundRect(frame, r, r, paint);
        } else {
            canvas.drawRect(frame, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null && !mFrame.isEmpty()) {
            buildMatrix(mFrame, mMatrix);
            canvas.drawBitmap(mBitmap, mMatrix, mPaintImg);
        }
        if (mFrame.isEmpty())
            return;
        // dim everything, then clear the frame's shape out of the dimming
        int count = SCanvas.saveLayer(canvas, 0, 0, getWidth(), getHeight(), null);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaintMask);
        drawShape(canvas, mFrame, mPaintClear);
        canvas.restoreToCount(count);
        drawShape(canvas, mFrame, mPaintEdge);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop)
                    mDragging = true;
                if (mDragging && !notReady() && !mFrame.isEmpty()) {
                    mOffX += (x - mLastX) / mFrame.width();
                    mOffY += (y - mLastY) / mFrame.height();
                    clampOffset();
                    invalidate();
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // a tap that never became a drag is a click
                if (!mDragging)
                    performClick();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
