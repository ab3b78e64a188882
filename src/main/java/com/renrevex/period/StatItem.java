/*
 * Renders one row of a statistics chart as two vertical bars, one for a cycle length and one for a
 * period length, with optional numbers on them and a date label below. Bar heights come from
 * getHeight, which scales a day count against a maximum derived from Configs.getPeriodCircle(),
 * fitted inside a row size taken from the static sWidth and sHeight. Those statics are shared by
 * every row and must be assigned before setupView runs, since it reads them directly. Clicks go to
 * whatever EventHandler is set when the tap happens.
 */
package com.renrevex.period;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsadex.slib.utils.SScreen;
import com.velsadex.slib.widget.listview.SListViewItem;

class StatItem extends SListViewItem {
    private static final String TAG = "StatItem";
    private static final boolean DEBUG = false;

    private static void log(String str) {
    }

    static final private int BOTTOM_HEIGHT_DP = 20 + 8;
    static final private int BASE_HEIGHT_DP = 15;
    static final private int LABEL_HEIGHT_DP = 16;
    static final private int ITEM_TYPE_NORMAL = 1;
    static final private int MAX_DAY_PLUS_CYCLE = 5;

    /**
     * Pixel size shared by all rows; a width of 0 keeps the layout's own width, while sHeight is
     * used as the full row height whenever bars are drawn.
     */
    static int sWidth = 0;
    static int sHeight = 0;

    static SparseIntArray getLayoutResMap() {
        SparseIntArray map = new SparseIntArray();
        map.put(ITEM_TYPE_NORMAL, R.layout.item_stat_unit);
        return map;
    }

    interface EventHandler {
        void onClick(StatItem item);
    }

    private final int mCycle;
    private final int mPeriod;
    private String mDate;
    private final boolean mShowCycleNum;
    private final boolean mShowPeriodNum;
    private EventHandler mEventHandler = null;

    StatItem(int cycle, int period, String date, boolean showCycleNum, boolean showPeriodNum) {
        super();
        ViewType = ITEM_TYPE_NORMAL;
        mCycle = cycle;
        mPeriod = period;
        mDate = date;
        mShowCycleNum = showCycleNum;
        mShowPeriodNum = showPeriodNum;
    }

    @Override
    protected void setupView(View itemView) {
        if (itemView != null) {
            itemView.setOnClickListener(v -> {
                if (mEventHandler != null) {
                    mEventHandler.onClick(this);
                }
            });
            if (sWidth > 0) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.width = sWidth;
                itemView.setLayoutParams(params);
            }

            View layBars = itemView.findViewById(R.id.item_lay_bars);
            // A cycle of 0 or less hides the bars with INVISIBLE rather than GONE, so the row
            // keeps its space and its date label stays aligned with the other rows.
            if (mCycle > 0) {
                layBars.setVisibility(View.VISIBLE);

                float maxHeightPx = sHeight - SScreen.dpToPx(BOTTOM_HEIGHT_DP);
                View vCycle = itemView.findViewById(R.id.item_v_cycle);
                ViewGroup.LayoutParams params = vCycle.getLayoutParams();
                params.height = getHeight(mCycle, maxHeightPx);
                vCycle.setLayoutParams(params);

                View vPeriod = itemView.findViewById(R.id.item_v_period);
                params = vPeriod.getLayoutParams();
                params.height = getHeight(mPeriod, maxHeightPx);
                vPeriod.setLayoutParams(params);

                TextView tvCycle = itemView.findViewById(R.id.item_tv_cycle);
                tvCycle.setText(mShowCycleNum ? mCycle + "" : "");

                TextView tvPeriod = itemView.findViewById(R.id.item_tv_period);
                tvPeriod.setText(mShowPeriodNum ? mPeriod + "" : "");
            } else {
                layBars.setVisibility(View.INVISIBLE);
            }

            TextView tvDate = itemView.findViewById(R.id.item_tv_date);
            // The null date is replaced in the field itself, so later calls also see an empty
            // string.
            if (mDate == null) mDate = "";
            tvDate.setText(mDate);
        }
    }

    /**
     * Returns a bar height in pixels: a fixed 15dp base plus a share of the remaining space
     * proportional to day minus one. With Configs.getPeriodCircle() at 28 the scale is 33, so day
     * 1 gives only the base, day 17 gives the base plus 16/33 of the space, and any day of 34 or
     * more gets the full space; the +0.5f rounds to the nearest pixel.
     */
    private int getHeight(int day, float maxHeightPx) {
        float baseHeight = SScreen.dpToPx(BASE_HEIGHT_DP);
        float digitalHeight = maxHeightPx - baseHeight - SScreen.dpToPx(LABEL_HEIGHT_DP);
        day--;
        if (day < 0) {
            day = 0;
        }
        int maxDayPlusCycle = Configs.getPeriodCircle() + MAX_DAY_PLUS_CYCLE;
        return (int)(baseHeight + (day <= maxDayPlusCycle ? digitalHeight * day / maxDayPlusCycle : digitalHeight) + 0.5f);
    }

    void setEventHandler(EventHandler eventHandler) {
        mEventHandler = eventHandler;
    }
}
