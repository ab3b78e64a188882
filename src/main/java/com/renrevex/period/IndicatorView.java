/*
 * Draws a circular day indicator: a centred text block and coloured label pad, surrounded by a
 * ring of small circles, one per day. Callers pass a PadInfo through update, which stores it and
 * requests a redraw. onDraw then runs drawPad before drawCircles, so circles are painted over
 * anything the pad drew beneath them. An optional DisplayEventHandler supplies each day's outline
 * and fill colour resources. The horizontal inset that centres the drawing is computed once, when
 * the view first has a positive width.
 */
package com.renrevex.period;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velsadex.slib.utils.SScreen;

public class IndicatorView extends View {
    private static final String TAG = "IndicatorView";
    private final static boolean DEBUG = false;

    private final static int TITLE_TEXT_SIZE_DP = 12;
    private final static int CONT_TEXT_SIZE_DP = 24 * 2;
    private final static int CONT_PADDING_SIZE_DP = 3;
    private final static int SUB_TEXT_SIZE_DP = 18;
    private final static int SUB_TEXT_Y_DIFF_DP = 2;
    private final static int LABEL_TEXT_SIZE_DP = 15;
    private final static int DESC_TEXT_SIZE_DP = 13;
    private final static int LABEL_RECT_H_DP = 13 * 2;
    private final static int LABEL_RECT_R_DP = 5;
    private final static int DATE_TEXT_SIZE_DP = 12;
    private final static float NORMAL_CIRCLE_R_DP = 6.1f;
    private final static float TODAY_CIRCLE_R_DP = 9.5f;
    private final static float CIRCLE_STROKE_DP = 1.5f;
    /**
     * Width of the ring band. Circle centres sit on the band's midline (radius w / 2 minus half
     * this), and minorH in drawPad keeps twice this off the radius.
     */
    private final static int LINE_STROKE_WIDTH_DP = 10 * 2;
    private final static int LABEL_TEXT_PADDING_W = 3;
    private final static int GAP_W_DP = 2;
    private final static int GAP_H_DP = 2;

    /**
     * The first day sits at the top: -90 degrees gives sin = -1, which is above the centre because
     * canvas y grows downward. Increasing angles then run clockwise.
     */
    private final static float START_ANGLE = -90;
    private final static float TOTAL_ANGLE = 360;

    private final Paint mPaintPad;
    private final Paint mPaintCircle;
    private final Paint mPaintCircleBg;
    private final Paint mPaintText;
    private final Paint mPaintSubText;
    private final RectF mRectF = new RectF();
    /**
     * Starts as a default PadInfo so onDraw has non-null strings before any update arrives.
     */
    private PadInfo mPadInfo = new PadInfo();
    /**
     * Extra left and right inset that centres a square drawing area when the view is wider than
     * tall. It stays 0 until setupViews runs.
     */
    private int mDeltaX0 = 0;
    /**
     * True while setupViews still waits for a positive width. The layout listener clears it, so
     * the inset is computed only once.
     */
    private boolean mLayoutPending;
    private DisplayEventHandler mDisplayEventHandler;

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPaintPad = new Paint();
        mPaintCircle = new Paint();
        mPaintCircleBg = new Paint();
        mPaintText = new Paint();
        mPaintSubText = new Paint();
        // init reads getContext and getWidth and configures the paints, so it must run after super
        // and after every paint is created.
        init();
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaintPad = new Paint();
        mPaintCircle = new Paint();
        mPaintCircleBg = new Paint();
        mPaintText = new Paint();
        mPaintSubText = new Paint();
        init();
    }

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPaintPad.setAntiAlias(true);
        mPaintPad.setStyle(Paint.Style.FILL);
        mPaintPad.setStrokeJoin(Paint.Join.ROUND);
        mPaintPad.setStrokeCap(Paint.Cap.ROUND);
        // colorIcvEmpty is the starting colour of the pad and of the circle outlines. drawPad
        // replaces the pad colour on every draw.
        int color = ContextCompat.getColor(getContext(), R.color.colorIcvEmpty);
        mPaintPad.setColor(color);

        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setStyle(Paint.Style.STROKE);
        mPaintCircle.setStrokeJoin(Paint.Join.ROUND);
        mPaintCircle.setStrokeCap(Paint.Cap.ROUND);
        mPaintCircle.setStrokeWidth(SScreen.dp2Px(CIRCLE_STROKE_DP));
        color = ContextCompat.getColor(getContext(), R.color.colorIcvEmpty);
        mPaintCircle.setColor(color);

        mPaintCircleBg.setAntiAlias(true);
        mPaintCircleBg.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintCircleBg.setStrokeJoin(Paint.Join.ROUND);
        mPaintCircleBg.setStrokeCap(Paint.Cap.ROUND);
        mPaintCircleBg.setStrokeWidth(SScreen.dp2Px(CIRCLE_STROKE_DP));
        // Masking with 0x7fffffff clears the top alpha bit. An opaque colour with alpha 0xFF
        // therefore becomes alpha 0x7F, a roughly half-transparent fill.
        mPaintCircleBg.setColor(color & 0x7fffffff);

        mPaintText.setAntiAlias(true);
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setTextAlign(Paint.Align.CENTER);
        // These title settings are provisional: drawPad resets the size, typeface and colour of
        // mPaintText on every draw.
        mPaintText.setTextSize(SScreen.dpToPx(TITLE_TEXT_SIZE_DP));
        color = ContextCompat.getColor(getContext(), R.color.colorLineChart);
        mPaintText.setColor(color);
        mPaintText.setTypeface(Typeface.SANS_SERIF);

        mPaintSubText.setAntiAlias(true);
        mPaintSubText.setStyle(Paint.Style.FILL);
        // Left-aligned, unlike mPaintText, so the prefix and suffix are placed by their left edge
        // while the main text is placed by its centre.
        mPaintSubText.setTextAlign(Paint.Align.LEFT);
        mPaintSubText.setTextSize(SScreen.dpToPx(SUB_TEXT_SIZE_DP));
        mPaintSubText.setTypeface(Typeface.SANS_SERIF);

        // A freshly constructed view has not been laid out, so its width is 0 and setup is
        // normally deferred to the layout listener below.
        if (getWidth() > 0) {
            mLayoutPending = false;
            setupViews();
        } else {
            mLayoutPending = true;
        }

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Fires on every layout change but acts only on the first one with a positive width. Later
        // size changes keep the first inset.
        addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (mLayoutPending && getWidth() > 0) {
                mLayoutPending = false;
                setupViews();
            }
        });
    }

    private void setupViews() {
        int w = getWidth();
        int h = getHeight();
        // Example: a 400x300 px view gives mDeltaX0 = 50, leaving a 300 px wide area centred
        // horizontally. A view taller than it is wide gets no extra inset.
        if (h < w) mDeltaX0 = (w - h) / 2;
        else mDeltaX0 = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawPad(canvas);
        drawCircles(canvas);
    }

    /**
     * Horizontal margin on each side: the centring inset plus half of 28dp.
     */
    private int deltaX() {
        return mDeltaX0 + SScreen.dp2Px(28) / 2;
    }

    /**
     * Vertical margin of half GAP_H_DP on each side. Vertical centring comes from using h / 2, not
     * from this margin.
     */
    private int deltaY() {
        return SScreen.dp2Px(GAP_H_DP) / 2;
    }

    private void drawPad(Canvas canvas) {
        int deltaX = deltaX();
        int deltaY = deltaY();

        int w = getWidth() - deltaX * 2;
        int h = getHeight() - deltaY * 2;
        // The radius is taken from the width alone, while the vertical centre uses h / 2.
        float r = w / 2f;

        // minorH is the space inside the ring band (radius minus two band widths). It is the unit
        // for vertical offsets: the main text sits 0.1 above the centre, the label 0.25 below and
        // the description 0.72 below.
        float minorH = r - SScreen.dp2Px(LINE_STROKE_WIDTH_DP) * 2;

        // Colours are reset on every draw because the label step at the end leaves mPaintText
        // white.
        int color = ContextCompat.getColor(getContext(), R.color.colorMajorText);
        mPaintText.setColor(color);
        mPaintSubText.setColor(color);

        float x0 = deltaX + r;
        float y0 = deltaY + h / 2f;
        float contY0 = y0 - minorH * 0.1f;
        float contYDiff = SScreen.dpToPx(SUB_TEXT_Y_DIFF_DP);

        float wCont;
        float wPadding = SScreen.dpToPx(CONT_PADDING_SIZE_DP);
        float wSubPrefix = 0;
        float wSubSuffix = 0;
        // When both are null, the main text uses the smaller 18dp regular style; otherwise it is
        // 48dp bold. PadInfo defaults these fields to empty strings rather than null, so the large
        // style applies unless a caller sets both to null.
        if (mPadInfo.subPrefix == null && mPadInfo.subSuffix == null) {
            mPaintText.setTextSize(SScreen.dpToPx(SUB_TEXT_SIZE_DP));
            mPaintText.setTypeface(Typeface.SANS_SERIF);
        } else {
            mPaintText.setTextSize(SScreen.dpToPx(CONT_TEXT_SIZE_DP));
            mPaintText.setTypeface(Typeface.DEFAULT_BOLD);
        }
        wCont = mPaintText.measureText(mPadInfo.cont);
        if (mPadInfo.subPrefix != null) {
            wSubPrefix = mPaintSubText.measureText(mPadInfo.subPrefix);
        }
        if (mPadInfo.subSuffix != null) {
            wSubSuffix = mPaintSubText.measureText(mPadInfo.subSuffix);
        }
        // The pieces are laid out left to right and centred on x0. Example with prefix 20, cont
        // 60, suffix 30 and padding 3: the total is 116, the prefix starts at x0-58, cont is
        // centred at x0-5 and the suffix spans x0+28 to x0+58.
        float totalW = wSubPrefix + wCont + wSubSuffix + 2 * wPadding;
        float x = x0 - totalW / 2;
        // An empty or missing prefix measures 0 and is skipped. Sub texts sit contYDiff higher
        // than the main baseline.
        if (wSubPrefix > 0) {
            canvas.drawText(mPadInfo.subPrefix, x, contY0 - contYDiff, mPaintSubText);
            x += wSubPrefix;
        }
        x += wPadding + wCont / 2;
        canvas.drawText(mPadInfo.cont, x, contY0, mPaintText);
        x += wPadding + wCont / 2;
        if (wSubSuffix > 0) {
            canvas.drawText(mPadInfo.subSuffix, x, contY0 - contYDiff, mPaintSubText);
        }

        mPaintText.setTypeface(Typeface.SANS_SERIF);
        mPaintText.setTextSize(SScreen.dpToPx(DESC_TEXT_SIZE_DP));
        canvas.drawText(mPadInfo.desc, x0, y0 + 0.72f * minorH, mPaintText);

        mPaintText.setTypeface(Typeface.DEFAULT_BOLD);
        mPaintText.setTextSize(SScreen.dpToPx(LABEL_TEXT_SIZE_DP));
        // The pad takes the caller's colorResId on each draw.
        color = ContextCompat.getColor(getContext(), mPadInfo.colorResId);
        mPaintPad.setColor(color);
        float rectCY = y0 + 0.25f * minorH;
        float rectR = SScreen.dpToPx(LABEL_RECT_R_DP);
        // Despite its name, wMaxRect is a lower bound: the label pad is never narrower than 1.3 *
        // minorH. It grows wider only when the label text plus 3dp of padding on each side needs
        // more room.
        float wMaxRect = 1.3f * minorH;
        float wRect = SScreen.dpToPx(LABEL_TEXT_PADDING_W) * 2 + mPaintText.measureText(mPadInfo.label);
        if (wRect < wMaxRect) {
            wRect = wMaxRect;
        }
        float hRect = SScreen.dpToPx(LABEL_RECT_H_DP);
        // The rect reaches 0.75 of its height above rectCY and 0.25 below. The label baseline
        // drawn at rectCY therefore sits a quarter of the height above the bottom edge.
        mRectF.set(x0 - wRect / 2, rectCY - 0.75f * hRect, x0 + wRect / 2, rectCY + 0.25f * hRect);
        canvas.drawRoundRect(mRectF, rectR, rectR, mPaintPad);
        int textColor = ContextCompat.getColor(getContext(), R.color.colorWhiteText);
        mPaintText.setColor(textColor);
        canvas.drawText(mPadInfo.label, x0, rectCY, mPaintText);
    }

    private void drawCircles(Canvas canvas) {
        // With maxDays 0 the loop draws nothing, so the undivided 360 is never used. Example: 28
        // days gives about 12.86 degrees per step, putting day 0 at the top and day 7 at 0
        // degrees, on the right.
        float deltaAngle = TOTAL_ANGLE;
        if (mPadInfo.maxDays > 0) {
            deltaAngle /= mPadInfo.maxDays;
        }

        int deltaX = deltaX();
        int deltaY = deltaY();

        int w = getWidth() - deltaX * 2;
        int h = getHeight() - deltaY * 2;
        // Circle centres follow the middle of the band, half of LINE_STROKE_WIDTH_DP in from the
        // outer edge.
        float r = w / 2f - SScreen.dp2Px(LINE_STROKE_WIDTH_DP) / 2f;

        for (int i = 0; i < mPadInfo.maxDays; i++) {
            double angle = (START_ANGLE + i * deltaAngle) / 180 * Math.PI;
            double rx = Math.cos(angle) * r;
            double ry = Math.sin(angle) * r;
            float dayCX = deltaX + w / 2f + (float) rx;
            float dayCY = deltaY + h / 2f + (float) ry;
            // curDay is a 0-based index compared with i. A value outside 0..maxDays-1 enlarges no
            // circle.
            float dayR = i == mPadInfo.curDay ? SScreen.dpToPx(TODAY_CIRCLE_R_DP) : SScreen.dpToPx(NORMAL_CIRCLE_R_DP);
            // Without a handler, every outline keeps the paint's current colour and no fill is
            // drawn. The shared paints are recoloured on each iteration when a handler exists.
            if (mDisplayEventHandler != null) {
                int colorRes = mDisplayEventHandler.getColor(i);
                int color = ContextCompat.getColor(getContext(), colorRes);
                mPaintCircle.setColor(color);
                colorRes = mDisplayEventHandler.getBgColor(i);
                // A background resource of 0 means no fill. The fill uses the same half-alpha mask
                // as init and is drawn before the outline, so the outline stays on top.
                if (colorRes != 0) {
                    color = ContextCompat.getColor(getContext(), colorRes) & 0x7fffffff;
                    mPaintCircleBg.setColor(color);
                    canvas.drawCircle(dayCX, dayCY, dayR, mPaintCircleBg);
                }
            }
            canvas.drawCircle(dayCX, dayCY, dayR, mPaintCircle);
        }
    }

    /**
     * Plain data holder read directly by the draw methods. cont, desc and label are measured or
     * drawn without null checks; only subPrefix and subSuffix are checked for null.
     */
    public static class PadInfo {
        String label = "";
        String cont = "";
        String subPrefix = "";
        String subSuffix = "";
        String desc = "";
        int colorResId = R.color.colorIcvEmpty;
        int curDay;
        int maxDays;
    }

    /**
     * Both methods receive a day index from 0 to maxDays-1 and return colour resource ids, which
     * are resolved through ContextCompat.getColor.
     */
    public interface DisplayEventHandler {
        public int getColor(int idx);
        public int getBgColor(int idx);
    }

    public void setDisplayEventHandler(DisplayEventHandler displayEventHandler) {
        mDisplayEventHandler = displayEventHandler;
    }

    /**
     * Keeps the given object itself, so later changes to its fields also show on the next redraw.
     */
    public void update(PadInfo padInfo) {
        mPadInfo = padInfo;
        invalidate();
    }

    private static void log(String s) {
    }
}
