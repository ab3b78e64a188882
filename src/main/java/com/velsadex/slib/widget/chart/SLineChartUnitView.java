/*
 * Draws one unit of a line chart: a baseline across the middle, the segments from the previous
 * node through this node to the next, the node circle and its formatted value label. Adjacent
 * views line up because each view's segments run past its edges to where the neighbouring nodes
 * sit. setRange sets the scale used by calcY, and setValue and setTextFormat set the value and the
 * label. Every setter except setLineStrokeWidth asks for a redraw.
 */
package com.velsadex.slib.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velsadex.slib.R;
import com.velsadex.slib.graphics.SCanvas;
import com.velsadex.slib.utils.SScreen;

import java.text.DecimalFormat;

public class SLineChartUnitView extends View {

    private static final boolean DEBUG = false;
    private static final String TAG = "SLineChartUnitView";

    private static final float LINE_STROKE_WIDTH_DP = 3f;
    private static final int NODE_RADIUS_DP = 3;
    private static final int NODE_STROKE_WIDTH_DP = 4;
    private static final int SHADOW_RADIUS = 4;
    private static final int SHADOW_OFFSET_X = 0;
    private static final int SHADOW_OFFSET_Y = 3;
    private static final int TEXT_SIZE_DP = 10;
    private static final int TEXT_MARGIN_DP = 5;

    private float mLineStrokeWidth = LINE_STROKE_WIDTH_DP;
    private int mTextSizeInDp = TEXT_SIZE_DP;
    private Paint mPaint;
    private Paint mPaintLine;
    private Paint mPaintNode;
    private Paint mPaintInner;
    private Paint mPaintText;
    /**
     * True until the view first has a positive width.
     */
    private boolean mLayoutPending;
    private boolean mIsRtl;
    private float mPrev;
    private float mValue;
    private float mNext;
    private float mMax;
    private float mAvg;
    private boolean mHasPrev;
    private boolean mHasNext;
    private String mUnitName = "";
    private int mDecimalNumber = 1;
    private String mNodeText = "";

    public SLineChartUnitView(Context context) {
        this(context, null);
    }

    public SLineChartUnitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SLineChartUnitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SLineChartUnitView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Maps a value to y with mAvg at the centre padT: values at mMax or beyond sit ph above the
     * centre, and values at avg minus range or below sit ph below it. Example: avg 10, max 20,
     * padT 150 and ph 100 give y 100 for value 15 (ratio 0.5). Value 25 clamps to 50, and a range
     * of zero or less puts every node on the centre.
     */
    private float calcY(float d, float padT, float ph) {
        float range = mMax - mAvg;
        if (range <= 0) {
            return padT;
        }
        float val = d - mAvg;
        log("d - val : " + val + " - " + d);
        if (val >= range) {
            return padT - ph;
        }
        if (val <= -range) {
            return padT + ph;
        }
        float ratio = val / range;
        return padT - ratio * ph;
    }

    private static void log(String s) {
        if (DEBUG) {
            Log.e(TAG, s);
        }
    }

    private void init() {
        mIsRtl = SScreen.isRTL();

        int shadowColor = ContextCompat.getColor(getContext(), R.color.colorLineChartShadow);
        float shadowRadius = SScreen.dpToPx(SHADOW_RADIUS);
        float shadowDx = SScreen.dpToPx(SHADOW_OFFSET_X);
        float shadowDy = SScreen.dpToPx(SHADOW_OFFSET_Y);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        int lineColor = ContextCompat.getColor(getContext(), R.color.slib_colorLine);
        mPaint.setColor(lineColor);
        mPaint.setStrokeWidth(SScreen.dp2Px(1f));

        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setStrokeJoin(Paint.Join.ROUND);
        mPaintLine.setStrokeCap(Paint.Cap.BUTT);
        mPaintLine.setStrokeWidth(SScreen.dp2Px(mLineStrokeWidth));
        int lineChartColor = ContextCompat.getColor(getContext(), R.color.colorLineChart);
        mPaintLine.setColor(lineChartColor);
        mPaintLine.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        mPaintNode = new Paint();
        mPaintNode.setAntiAlias(true);
        mPaintNode.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintNode.setStrokeWidth(SScreen.dp2Px(NODE_STROKE_WIDTH_DP));
        mPaintNode.setStrokeJoin(Paint.Join.ROUND);
        mPaintNode.setStrokeCap(Paint.Cap.ROUND);
        int nodeColor = ContextCompat.getColor(getContext(), R.color.colorLineChart);
        mPaintNode.setColor(nodeColor);

        mPaintInner = new Paint();
        mPaintInner.setAntiAlias(true);
        mPaintInner.setStyle(Paint.Style.FILL);
        mPaintInner.setStrokeWidth(SScreen.dp2Px(NODE_STROKE_WIDTH_DP));
        mPaintInner.setStrokeJoin(Paint.Join.ROUND);
        mPaintInner.setStrokeCap(Paint.Cap.ROUND);
        int nodeBgColor = ContextCompat.getColor(getContext(), R.color.colorLineChartBg);
        mPaintInner.setColor(nodeBgColor);

        mPaintText = new Paint();
        mPaintText.setAntiAlias(true);
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setTextAlign(Paint.Align.CENTER);
        mPaintText.setTextSize(SScreen.dpToPx(mTextSizeInDp));
        int textColor = ContextCompat.getColor(getContext(), R.color.colorLineChartText);
        mPaintText.setColor(textColor);
        mPaintText.setTypeface(Typeface.SANS_SERIF);

        // Software rendering lets the shadow layer on the line paint draw, because hardware
        // acceleration draws shadows on non-text paints only from API 28.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // A view just constructed usually has no width yet, so the first redraw waits for the
        // layout listener, which calls setupViews once the width becomes positive.
        if (getWidth() > 0) {
            mLayoutPending = false;
            setupViews();
        } else {
            mLayoutPending = true;
        }
        this.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (mLayoutPending && getWidth() > 0) {
                mLayoutPending = false;
                setupViews();
            }
        });
    }

    private void setupViews() {
        invalidate();
    }

    /**
     * Builds a pattern with mDecimalNumber digits after the point: 2 gives #.00, so 3.14159
     * formats as 3.14, while 0 or less gives # and a whole number. The unit name is appended
     * directly.
     */
    private void updateNodeText() {
        StringBuilder sb = new StringBuilder();
        sb.append("#");
        for (int i = 0; i < mDecimalNumber; i++) {
            if (i == 0) {
                sb.append(".");
            }
            sb.append("0");
        }
        String pattern = sb.toString();
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        mNodeText = decimalFormat.format(mValue) + mUnitName;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The layer isolates the mirrored drawing; restoring it before the text keeps the label
        // unmirrored in right-to-left layouts.
        int count = SCanvas.saveLayer(canvas, 0, 0, getWidth(), getHeight(), null);

        if (mIsRtl) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }

        // r reserves room above and below for the label: text size plus node radius, margin and
        // half the node stroke, so even a clamped node's label fits in the height.
        float r = SScreen.dpToPx(mTextSizeInDp + NODE_RADIUS_DP + TEXT_MARGIN_DP + NODE_STROKE_WIDTH_DP / 2f);

        int w = getWidth();
        float padT = getHeight() / 2f;
        float ph = padT - r;
        // Segments extend beyond the view edges towards the neighbouring nodes
        float cx, cy, dx, px, py, nx, ny;
        // With one neighbour the node moves a third of the width away from that side. Example with
        // width 300: only prev gives cx 100 and a prev point at -100, and only next gives cx 200
        // and a next point at 400. Both give cx 150 with neighbours at -150 and 450.
        if (mHasPrev && !mHasNext) {
            dx = w / 3f;
            cx = dx;
        } else if (!mHasPrev && mHasNext) {
            cx = w * 2f / 3f;
            dx = w / 3f;
        } else {
            dx = w / 2f;
            cx = dx;
        }
        cy = calcY(mValue, padT, ph);
        if (mHasPrev) {
            py = calcY(mPrev, padT, ph);
            px = -dx;
        } else {
            py = padT;
            px = 0;
        }
        if (mHasNext) {
            nx = w + dx;
            ny = calcY(mNext, padT, ph);
        } else {
            nx = w;
            ny = padT;
        }
        canvas.drawLine(0, padT, w, padT, mPaint);
        canvas.drawLine(px, py, cx, cy, mPaintLine);
        canvas.drawLine(cx, cy, nx, ny, mPaintLine);
        canvas.drawCircle(cx, cy, SScreen.dp2Px(NODE_RADIUS_DP), mPaintNode);
        canvas.drawCircle(cx, cy, SScreen.dp2Px(NODE_RADIUS_DP), mPaintInner);

        canvas.restoreToCount(count);

        // The text is drawn after restoring the mirrored canvas, so its x is mirrored by hand.
        float tx = mIsRtl ? getWidth() - cx : cx;
        float ty;
        // A node below the centre gets its label underneath, offset by the text size as well
        // because text is drawn from its baseline; otherwise the label sits just above the node.
        if (cy > padT) {
            ty = cy + SScreen.dpToPx(mTextSizeInDp + TEXT_MARGIN_DP / 2f + NODE_RADIUS_DP + NODE_STROKE_WIDTH_DP / 2f);
        } else {
            ty = cy - SScreen.dpToPx(TEXT_MARGIN_DP + NODE_RADIUS_DP + NODE_STROKE_WIDTH_DP / 2f);
        }
        canvas.drawText(mNodeText, tx, ty, mPaintText);
    }

    /**
     * Values of zero or less fall back to 3 dp; the new width shows at the next draw.
     */
    public void setLineStrokeWidth(float dp) {
        if (dp <= 0) {
            dp = LINE_STROKE_WIDTH_DP;
        }
        mLineStrokeWidth = dp;
        mPaintLine.setStrokeWidth(SScreen.dp2Px(mLineStrokeWidth));
    }

    public void setRange(float avg, float max) {
        mAvg = avg;
        mMax = max;
        invalidate();
    }

    /**
     * Text sizes of zero or less fall back to 10 dp.
     */
    public void setTextFormat(int decimalNumber, int textSizeInDp, String unitName) {
        mDecimalNumber = decimalNumber;
        mTextSizeInDp = textSizeInDp;
        if (mTextSizeInDp <= 0) {
            mTextSizeInDp = TEXT_SIZE_DP;
        }
        mPaintText.setTextSize(SScreen.dpToPx(mTextSizeInDp));
        mUnitName = unitName;
        updateNodeText();
        invalidate();
    }

    public void setValue(float value, float prev, float next, boolean hasPrev, boolean hasNext) {
        mValue = value;
        mPrev = prev;
        mNext = next;
        mHasPrev = hasPrev;
        mHasNext = hasNext;
        updateNodeText();
        invalidate();
    }
}
