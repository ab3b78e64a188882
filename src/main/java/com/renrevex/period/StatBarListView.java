/*
 * A horizontal list in which each item draws a cycle bar, a period bar and a date label.
 * StatActivity calls setDimens with the item width and chart height before setData.
 * itemViewOnUpdate then sizes each item and its bars from those values, scaled against the
 * configured cycle length. Placeholder items with a cycle of 0 keep their slot but hide their
 * bars.
 */
package com.renrevex.period;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsadex.slib.list.SListView;
import com.velsadex.slib.utils.SScreen;

public class StatBarListView extends SListView {
    private static final boolean DEBUG = false;

    private static final String TAG = "StatBarListView";

    /**
     * Days added to the configured cycle length to give the value at which a bar reaches full
     * height.
     */
    private static final int MAX_DAY_PLUS_CYCLE = 5;
    private static final int BASE_HEIGHT_DP = 15, LABEL_HEIGHT_DP = 16, BOTTOM_HEIGHT_DP = 28;

    /**
     * Both stay 0 until setDimens is called, and while mWidth is 0 item widths are left unchanged.
     */
    private int mWidth, mHeight;

    public StatBarListView(Context context) {
        this(context, null);
    }

    public StatBarListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatBarListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        log("init");
        setDefaultItemType(R.layout.item_stat_unit);
    }

    @Override
    protected boolean isVertical() {
        return false;
    }

    @Override
    protected int selectMax() {
        return 0;
    }

    @Override
    protected EmptyUIConfig emptyUIConfig() {
        String message = getContext().getString(R.string.no_data);
        return new SListView.EmptyUIConfig(0, message);
    }

    @Override
    protected void itemViewOnUpdate(View v, SListView.Item i, String s) {
        log("itemViewOnUpdate");
        ItemData data = getData(i);
        if (v == null || data == null)
            return;

        if (mWidth > 0) {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.width = mWidth;
            v.setLayoutParams(layoutParams);
        }

        View bars = v.findViewById(R.id.item_lay_bars);
        // A cycle of 0 marks a padding slot. INVISIBLE, unlike GONE, keeps the slot's space in the
        // row.
        if (data.cycle > 0) {
            bars.setVisibility(VISIBLE);
            // The bottom strip is reserved for the date label, so the bars share only the height
            // above it.
            float baseHeight = mHeight - SScreen.dpToPx(BOTTOM_HEIGHT_DP);

            View v_cycle = v.findViewById(R.id.item_v_cycle);
            ViewGroup.LayoutParams layoutParams = v_cycle.getLayoutParams();
            layoutParams.height = getHeight(data.cycle, baseHeight);
            v_cycle.setLayoutParams(layoutParams);
            View v_period = v.findViewById(R.id.item_v_period);
            layoutParams = v_period.getLayoutParams();
            layoutParams.height = getHeight(data.period, baseHeight);
            v_period.setLayoutParams(layoutParams);
            TextView tvCycle = v.findViewById(R.id.item_tv_cycle);
            // Only bars chosen by StatActivity show numbers, and an empty string clears any
            // earlier text.
            tvCycle.setText(data.showCycleNum ? "" + data.cycle : "");
            TextView tvPeriod = v.findViewById(R.id.item_tv_period);
            tvPeriod.setText(data.showPeriodNum ? "" + data.period : "");
        } else
            bars.setVisibility(INVISIBLE);

        TextView tvDate = v.findViewById(R.id.item_tv_date);
        // A null date is stored back as "" so the label is cleared.
        if (data.date == null)
            data.date = "";
        tvDate.setText(data.date);
    }

    // Bar height grows with (base - 1), capped at the period cycle plus MAX_DAY_PLUS_CYCLE days
    private int getHeight(int base, float totalHeight) {
        // With a configured cycle of 28, maxBase is 33. A base of 29 becomes 28, and the bar gets
        // 28/33 of maxHeight on top of the fixed base height. Bases above 34 take the full
        // maxHeight, and bases of 0 or 1 get only the base height. The 0.5 added before the cast
        // rounds to the nearest pixel.
        float heightPx = SScreen.dpToPx(BASE_HEIGHT_DP);
        float maxHeight = totalHeight - heightPx - SScreen.dpToPx(LABEL_HEIGHT_DP);
        float eachHeight = maxHeight;
        int maxBase = Configs.getPeriodCircle() + MAX_DAY_PLUS_CYCLE;
        base--;
        if (base <= maxBase)
            eachHeight = (base < 0 ? 0 : base) * maxHeight / maxBase;
        return (int) (heightPx + eachHeight + 0.5f);
    }

    /**
     * Must be called before setData so that the items are sized when they update.
     */
    void setDimens(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    static ItemData getData(SListView.Item i) {
        // Returns null for a null item, and itemViewOnUpdate then leaves the view untouched.
        return i == null ? null : (ItemData)i.getData(ItemData.class);
    }

    private static void log(String msg) {
    }

    public static class ItemData {
        final int period, cycle;
        /**
         * Not final, because itemViewOnUpdate replaces a null date with "".
         */
        String date;
        final boolean showPeriodNum, showCycleNum;

        public ItemData(final int cycle, final int period, String date, final boolean showCycleNum,  final boolean showPeriodNum) {
            this.period = period;
            this.cycle = cycle;
            this.date = date;
            this.showPeriodNum = showPeriodNum;
            this.showCycleNum = showCycleNum;
        }
    }
}
