package com.velsadex.slib.calendar;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
// SKELETON: compile-only placeholder, to be written for real.
public abstract class SCalendarView extends FrameLayout {
    public static class Dims {
        public float cellHeightDp;
        public float wPaddingDp;
    }
    public interface EventHandler {
        void onBlankClicked();
        void onScrollStatusChanged(boolean isScrolling);
        void onPageChanged(int depochOfMonthBegin);
        boolean onSelected(int depoch, int offsetY, int offsetX);
    }
    public SCalendarView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    protected abstract Dims dims();
    protected abstract void updateDayCellPaints(Paint paint, int depoch, int depochFirstValidDay, int todayDepoch);
    protected abstract void drawDayCellBg(Canvas canvas, float width, float height, int depoch, int depochFirstValidDay, int todayDepoch);
    protected abstract void drawDayCellFg(Canvas canvas, float width, float height, int depoch, int depochFirstValidDay, int todayDepoch);
    protected abstract boolean cellSelectable(int depoch, int depochFirstValidDay);
    public void setEventHandler(EventHandler handler) {}
    public void setDepochRange(int begin, int end) {}
    public int getSelectedDepoch() { return STimestamp.depNull(); }
    public void select(int depoch) {}
    public void scrollTo(int depoch) {}
    public void update(int depoch) {}
    public void updateExisted(int begin, int end) {}
}
