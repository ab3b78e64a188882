package com.velsadex.slib.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.velsadex.slib.utils.SScreen;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * A month calendar: a row of weekday names over month pages that the user moves between (up and
 * down, so the pages do not fight a horizontal tab pager). Each page is a 7-column grid of day
 * cells; a subclass paints every cell through the hooks updateDayCellPaints (the paint the day
 * number is drawn with), drawDayCellBg (under the number) and drawDayCellFg (over it), and decides
 * with cellSelectable which days a tap may select.
 */
public abstract class SCalendarView extends FrameLayout {
    private static final String TAG = "SCalendarView";
    private static final boolean DEBUG = false;
    private static void log(String s) { if (DEBUG) Log.d(TAG, s); }

    public static class Dims {
        public float cellHeightDp;
        /**
         * Space left and right of the grid.
         */
        public float wPaddingDp;
    }

    public interface EventHandler {
        /**
         * A tap on a cell that is not a day of the shown month.
         */
        void onBlankClicked();

        void onScrollStatusChanged(boolean isScrolling);

        void onPageChanged(int depochOfMonthBegin);

        /**
         * A selectable day was tapped; offsets are the cell's top and left in this view. Returning
         * false keeps the earlier selection.
         */
        boolean onSelected(int depoch, int offsetY, int offsetX);
    }

    private static final int ROWS = 6;
    private static final int COLS = 7;
    private static final float WEEK_HEADER_DP = 24;
    /**
     * An open range end still stops somewhere: at December of this year.
     */
    private static final int OPEN_END_YEAR = 9999;

    private final ViewPager2 mPager;
    private final Paint mDayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWeekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] mWeekNames;
    private final int mFirstDayOfWeek;
    private EventHandler mEventHandler;
    /**
     * Year * 12 + zero-based month of page 0.
     */
    private int mFirstMonth;
    private int mMonthCount;
    private int mRangeBegin = STimestamp.depNull();
    private int mRangeEnd = STimestamp.depNull();
    private int mSelected = STimestamp.depNull();
    private int mShownPage = -1;

    public SCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mDayPaint.setTextAlign(Paint.Align.CENTER);
        mWeekPaint.setTextAlign(Paint.Align.CENTER);
        mWeekPaint.setTextSize(SScreen.dpToPx(12));
        mWeekPaint.setColor(0xFF757575);
        mWeekNames = DateFormatSymbols.getInstance().getShortWeekdays();
        mFirstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();

        mPager = new ViewPager2(context);
        mPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        mPager.setAdapter(new MonthAdapter());
        mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mEventHandler != null)
                    mEventHandler.onScrollStatusChanged(state != ViewPager2.SCROLL_STATE_IDLE);
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.topMargin = SScreen.dp2Px(WEEK_HEADER_DP);
        addView(mPager, lp);
        setDepochRange(STimestamp.depNull(), STimestamp.depNull());
    }

    protected abstract Dims dims();

    /**
     * Sets the paint the day number is drawn with (colour, size). depochFirstValidDay is the first
     * day of the shown month, or depNull for a day out of the range.
     */
    protected abstract void updateDayCellPaints(Paint paint, int depoch, int depochFirstValidDay, int todayDepoch);

    /**
     * Draws under the day number; the canvas is moved to the cell's top left.
     */
    protected abstract void drawDayCellBg(Canvas canvas, float width, float height, int depoch, int depochFirstValidDay, int todayDepoch);

    /**
     * Draws over the day number; the canvas is moved to the cell's top left.
     */
    protected abstract void drawDayCellFg(Canvas canvas, float width, float height, int depoch, int depochFirstValidDay, int todayDepoch);

    /**
     * Whether a tap may select the day; lastValidDepoch is today, or the range end when earlier.
     */
    protected abstract boolean cellSelectable(int depoch, int lastValidDepoch);

    public void setEventHandler(EventHandler handler) {
        mEventHandler = handler;
    }

    /**
     * Pages run from the month of begin (today's when depNull) to the month of end; a depNull end
     * leaves the range open, so the user can go on into future months. Shows today's month.
     */
    public void setDepochRange(int begin, int end) {
        int today = STimestamp.getDepoch();
        mRangeBegin = STimestamp.isDepNull(begin) ? STimestamp.getMonthBeginDepoch(today) : begin;
        mRangeEnd = end;
        mFirstMonth = monthOf(mRangeBegin);
        int lastMonth = STimestamp.isDepNull(end) ? OPEN_END_YEAR * 12 + 11 : monthOf(end);
        mMonthCount = Math.max(1, lastMonth - mFirstMonth + 1);
        mShownPage = -1;
        RecyclerView.Adapter<?> adapter = mPager.getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
        scrollTo(today);
    }

    public int getSelectedDepoch() {
        return mSelected;
    }

    /**
     * Selects the day and tells the event handler, as a tap on its cell does.
     */
    public void select(int depoch) {
        int monthBegin = STimestamp.getMonthBeginDepoch(depoch);
        int cell = firstCell(monthBegin) + depoch - monthBegin;
        float pad = SScreen.dpToPx(dims().wPaddingDp);
        select(depoch, Math.round(cell / COLS * SScreen.dpToPx(dims().cellHeightDp)) + SScreen.dp2Px(WEEK_HEADER_DP),
                Math.round(pad + cell % COLS * (getWidth() - 2 * pad) / COLS));
    }

    /**
     * Selects the day unless the event handler refuses it, and redraws the pages.
     */
    private void select(int depoch, int offsetY, int offsetX) {
        int before = mSelected;
        mSelected = depoch;
        if (mEventHandler != null && !mEventHandler.onSelected(depoch, offsetY, offsetX))
            mSelected = before;
        updateExisted(STimestamp.depNull(), STimestamp.depNull());
    }

    /**
     * Shows the month of the day, kept within the range.
     */
    public void scrollTo(int depoch) {
        int page = Math.max(0, Math.min(mMonthCount - 1, monthOf(depoch) - mFirstMonth));
        mPager.setCurrentItem(page, false);
        onPageShown(mPager.getCurrentItem());
    }

    /**
     * Redraws the day's cell.
     */
    public void update(int depoch) {
        updateExisted(depoch, depoch);
    }

    /**
     * Redraws the month pages that exist now and hold a day from begin to end; a depNull bound
     * is open.
     */
    public void updateExisted(int begin, int end) {
        RecyclerView rv = (RecyclerView) mPager.getChildAt(0);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (!(child instanceof MonthView)) continue;
            MonthView mv = (MonthView) child;
            int monthEnd = mv.mMonthBegin + mv.mDays - 1;
            if ((STimestamp.isDepNull(begin) || monthEnd >= begin)
                    && (STimestamp.isDepNull(end) || mv.mMonthBegin <= end))
                mv.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(SScreen.dpToPx(WEEK_HEADER_DP + ROWS * dims().cellHeightDp));
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = SScreen.dpToPx(dims().wPaddingDp);
        float cellW = (getWidth() - 2 * pad) / COLS;
        float y = SScreen.dpToPx(WEEK_HEADER_DP) / 2f - (mWeekPaint.ascent() + mWeekPaint.descent()) / 2f;
        for (int c = 0; c < COLS; c++) {
            int dow = (mFirstDayOfWeek - 1 + c) % 7 + 1;
            canvas.drawText(mWeekNames[dow], pad + cellW * (c + 0.5f), y, mWeekPaint);
        }
    }

    private void onPageShown(int page) {
        if (page == mShownPage) return;
        mShownPage = page;
        log("onPageShown " + page);
        if (mEventHandler != null) mEventHandler.onPageChanged(monthBegin(page));
    }

    private int lastValidDepoch() {
        int today = STimestamp.getDepoch();
        return STimestamp.isDepNull(mRangeEnd) ? today : Math.min(today, mRangeEnd);
    }

    private static int monthOf(int depoch) {
        Calendar c = STimestamp.toCalendar(depoch);
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    /**
     * The cell of the month's first day: its weekday's column in the first row.
     */
    private int firstCell(int monthBegin) {
        return (STimestamp.toCalendar(monthBegin).get(Calendar.DAY_OF_WEEK) - mFirstDayOfWeek + 7) % 7;
    }

    private int monthBegin(int page) {
        int month = mFirstMonth + page;
        return STimestamp.getDepoch(month / 12, month % 12 + 1, 1);
    }

    /**
     * One month: ROWS x COLS cells, the first day in its weekday's column.
     */
    private class MonthView extends View {
        int mMonthBegin;
        int mDays;
        int mOffset;
        private float mDownX, mDownY;

        MonthView(Context context) {
            super(context);
        }

        void bind(int monthBegin) {
            mMonthBegin = monthBegin;
            mDays = STimestamp.getMonthBeginDepoch(monthBegin + 31) - monthBegin;
            mOffset = firstCell(monthBegin);
            invalidate();
        }

        float padding() {
            return SScreen.dpToPx(dims().wPaddingDp);
        }

        float cellWidth() {
            return (getWidth() - 2 * padding()) / COLS;
        }

        float cellHeight() {
            return SScreen.dpToPx(dims().cellHeightDp);
        }

        /**
         * The first day of the month for days in the range, else depNull.
         */
        int firstValidDay(int depoch) {
            boolean inRange = depoch >= mRangeBegin && (STimestamp.isDepNull(mRangeEnd) || depoch <= mRangeEnd);
            return inRange ? mMonthBegin : STimestamp.depNull();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = cellWidth();
            float h = cellHeight();
            float pad = padding();
            int today = STimestamp.getDepoch();
            for (int day = 0; day < mDays; day++) {
                int cell = day + mOffset;
                int depoch = mMonthBegin + day;
                int firstValid = firstValidDay(depoch);
                int save = canvas.save();
                canvas.translate(pad + (cell % COLS) * w, (cell / COLS) * h);
                updateDayCellPaints(mDayPaint, depoch, firstValid, today);
                drawDayCellBg(canvas, w, h, depoch, firstValid, today);
                float y = h / 2f - (mDayPaint.ascent() + mDayPaint.descent()) / 2f;
                canvas.drawText(String.valueOf(day + 1), w / 2f, y, mDayPaint);
                drawDayCellFg(canvas, w, h, depoch, firstValid, today);
                canvas.restoreToCount(save);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.abs(event.getX() - mDownX) < slop && Math.abs(event.getY() - mDownY) < slop)
                        onTap(event.getX(), event.getY());
                    return true;
            }
            return super.onTouchEvent(event);
        }

        private void onTap(float x, float y) {
            float w = cellWidth();
            float h = cellHeight();
            int col = (int) Math.floor((x - padding()) / w);
            int row = (int) Math.floor(y / h);
            int day = row * COLS + col - mOffset;
            if (col < 0 || col >= COLS || row < 0 || row >= ROWS || day < 0 || day >= mDays) {
                if (mEventHandler != null) mEventHandler.onBlankClicked();
                return;
            }
            int depoch = mMonthBegin + day;
            if (STimestamp.isDepNull(firstValidDay(depoch)) || !cellSelectable(depoch, lastValidDepoch()))
                return;
            log("onTap select " + depoch);
            select(depoch, Math.round(getTop() + row * h) + SScreen.dp2Px(WEEK_HEADER_DP), Math.round(padding() + col * w));
        }
    }

    private class MonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            MonthView view = new MonthView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((MonthView) holder.itemView).bind(monthBegin(position));
        }

        @Override
        public int getItemCount() {
            return mMonthCount;
        }
    }
}
