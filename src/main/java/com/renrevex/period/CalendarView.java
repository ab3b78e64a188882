/*
 * Customizes SCalendarView cells for the period calendar. Each cell gets a text colour, an
 * optional crown icon and a small coloured dot taken from that day's Record. updateDayCellPaints
 * sets the text paint, dot paint, stroke paint and mVdCrown for one day, and drawDayCellFg then
 * draws from that shared state. So for a given cell the paints must be updated before its
 * foreground is drawn. drawDayCellBg adds circles for the selected day and for today, and
 * cellSelectable limits which days can be picked.
 */
package com.renrevex.period;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.velsadex.slib.calendar.SCalendarView;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.utils.SScreen;

public class CalendarView extends SCalendarView {
    private static final String TAG = "CalendarView";
    private static final boolean DEBUG = false;

    /**
     * Cell content is centred in the band left after these top and bottom margins, and the dot
     * sits on the bottom margin.
     */
    private static final float MARGIN_TOP = 4f;
    private static final float MARGIN_BOTTOM = 3f;

    /**
     * One Dims object is shared by every instance. dims() rewrites the same two values on each
     * call, so all calendars report identical dimensions.
     */
    private static final Dims sDims = new Dims();

    private Paint mPaintBg;
    private Paint mPaintDot;
    private Paint mPaintStroke;
    private Drawable mVdCrown;

    public CalendarView(Context context) {
        this(context, null, 0);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaintBg = new Paint();
        mPaintBg.setAntiAlias(true);
        mPaintBg.setStyle(Paint.Style.FILL);
        mPaintBg.setStrokeJoin(Paint.Join.ROUND);
        mPaintBg.setStrokeCap(Paint.Cap.ROUND);

        mPaintDot = new Paint();
        mPaintDot.setAntiAlias(true);
        mPaintDot.setStyle(Paint.Style.FILL);

        mPaintStroke = new Paint();
        mPaintStroke.setAntiAlias(true);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeJoin(Paint.Join.ROUND);
        mPaintStroke.setStrokeCap(Paint.Cap.ROUND);
        mPaintStroke.setStrokeWidth(SScreen.dpToPx(0.8f));
    }

    @Override
    protected Dims dims() {
        sDims.cellHeightDp = 44;
        sDims.wPaddingDp = 0;
        return sDims;
    }

    @Override
    protected void updateDayCellPaints(Paint paint, int depoch, int depochFirstValidDay, int todayDepoch) {
        int colorText = 0;
        int colorDot = 0;
        int colorStroke = 0;
        int crownRes = 0;
        mVdCrown = null;
        if (depochFirstValidDay > 0) {
            int textColorRes;
            // Future days are dim, today and the selected day are light, and every other past day
            // is dark.
            if (depoch > todayDepoch) textColorRes = R.color.colorTextCalDim;
            else if (depoch == todayDepoch || getSelectedDepoch() == depoch)
                textColorRes = R.color.colorTextCalLight;
            else textColorRes = R.color.colorTextCalDark;
            colorText = ContextCompat.getColor(getContext(), textColorRes);
            paint.setTextSize(SScreen.dpToPx(13));
            final Record record = DataController.major(getContext()).getCalendarRecord(depoch);
            if (record != null) {
                // The crown appears only when the record has symptoms or a non-empty note. The dot
                // colours apply to any existing record.
                if (!Symptoms.isEmpty(record.symptom) || !record.note.isEmpty())
                    crownRes = record.getCrownRes();
                colorDot = record.getCalDotBg(getContext());
                colorStroke = record.getCalDotStroke(getContext());
            }
        }
        paint.setColor(colorText);
        // mVdCrown is reset to null at the start of every call, so a crown from the previous cell
        // never carries over.
        if (crownRes != 0) mVdCrown = ResourcesCompat.getDrawable(getContext().getResources(), crownRes, null);
        mPaintDot.setColor(colorDot);
        mPaintStroke.setColor(colorStroke);
    }

    @Override
    protected void drawDayCellBg(Canvas canvas, float width, float height, int depoch, int depochFirstValidDay, int todayDepoch) {
        // At one pixel per dp and a 44px cell, cy = 4 + (44 - 4 - 3) / 2 = 22.5.
        float cy = SScreen.dpToPx(MARGIN_TOP) + (height - SScreen.dpToPx(MARGIN_TOP) - SScreen.dpToPx(MARGIN_BOTTOM)) / 2f;
        float cx = width / 2f;
        // The 26dp selected circle is drawn first and the 22dp today circle on top. When both
        // apply to the same day, today's ring shows inside the selection.
        if (getSelectedDepoch() == depoch) {
            float radius = SScreen.dpToPx(26) / 2f;
            mPaintBg.setColor(ContextCompat.getColor(getContext(), R.color.colorCalBgSel));
            canvas.drawCircle(cx, cy, radius, mPaintBg);
        }
        if (depoch == todayDepoch) {
            float radius = SScreen.dpToPx(22) / 2f;
            mPaintBg.setColor(ContextCompat.getColor(getContext(), R.color.colorCalBgToday));
            canvas.drawCircle(cx, cy, radius, mPaintBg);
        }
    }

    @Override
    protected void drawDayCellFg(Canvas canvas, float width, float height, int depoch, int depochFirstValidDay, int todayDepoch) {
        float cxDot = width / 2f;
        if (mVdCrown != null) {
            float cy = SScreen.dpToPx(MARGIN_TOP) + (height - SScreen.dpToPx(MARGIN_TOP) - SScreen.dpToPx(MARGIN_BOTTOM)) / 2f;
            float w = mVdCrown.getIntrinsicWidth();
            float h = mVdCrown.getIntrinsicHeight();
            // Adding 0.5 before the int cast rounds each edge to the nearest pixel. For cx 22 and
            // a 15px-wide icon, left is (int) 15.0 = 15 and right is (int) 30.0 = 30, keeping the
            // intrinsic width.
            mVdCrown.setBounds((int) (cxDot - w/2f + 0.5f), (int) (cy - h/2f + 0.5f), (int) (cxDot + w/2f + 0.5f), (int) (cy + h/2f + 0.5f));
            mVdCrown.draw(canvas);
        }

        float radiusDot = SScreen.dpToPx(4.2f) / 2f;
        // The dot's bottom touches the bottom margin. At one pixel per dp in a 44px cell, its
        // centre is at 44 - 3 - 2.1 = 38.9.
        float cyDot = height - SScreen.dpToPx(MARGIN_BOTTOM) - radiusDot;
        canvas.drawCircle(cxDot, cyDot, radiusDot, mPaintDot);
        // The same circle is filled and then outlined with the 0.8dp stroke. Both use colours set
        // in updateDayCellPaints, so a day without a record draws nothing visible here.
        canvas.drawCircle(cxDot, cyDot, radiusDot, mPaintStroke);
    }

    @Override
    protected boolean cellSelectable(int depoch, int depochFirstValidDay) {
        // A day can be selected only if its depoch is not the null marker and is not after
        // depochFirstValidDay.
        return !STimestamp.isDepNull(depoch) && depoch <= depochFirstValidDay;
    }

    private static void log(final String msg) {}
}
