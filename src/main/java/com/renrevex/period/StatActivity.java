/*
 * Shows the average period length and average cycle length as text, and draws a bar chart of the
 * per-record cycle and period values. On each resume, update asks the DataController to refresh
 * its statistics, writes the two averages, and then fills the StatBarListView. Bar widths come
 * from the chart's measured size, so the chart is filled only once the view has a nonzero width
 * and height. Until then, a layout-change listener does the filling, and mLayoutPending is the
 * flag shared by these two paths.
 */
package com.renrevex.period;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.calendar.STimestamp;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class StatActivity extends SActivityBase {
    private static final boolean DEBUG = false;

    private static final String TAG = "StatActivity";

    private DataController mDc;
    private boolean mLayoutPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        passwordProtectLayResId = R.id.lay_stat_password_protect;
        containInterstitialAds = true;
        setContentView(R.layout.activity_stat, R.id.stat_main_view);

        // The controller is fetched once here, so update relies on onCreate having already run.
        mDc = DataController.major(this);

        findViewById(R.id.sib_stat_back).setOnClickListener(view -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume means data changed while this screen was paused shows up when
        // the user returns.
        update();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void update() {
        log("update");
        // The statistics must be recomputed before the getters below and in updateStatBars are
        // read.
        mDc.updateStatData();
        updateSummary();
        setupStatBarList();
    }

    private void updateSummary() {
        TextView tvDuration = findViewById(R.id.tv_stat_duration);
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        float duration = mDc.getAvgDuration();
        // A negative average means there is no value and shows as "--". Otherwise an average of
        // 28.5 is formatted as "28.50", trimmed to "28.5" and shown with "days". Only exactly 1
        // takes the singular form.
        tvDuration.setText(duration < 0 ? "--" : shrinkFloatRear0(decimalFormat.format(duration)) + " "
                + (duration != 1 ? getString(R.string.days) : getString(R.string.day)));
        TextView tvCircle = findViewById(R.id.tv_stat_circle);
        float circle = mDc.getAvgCircle();
        tvCircle.setText(circle < 0 ? "--" : shrinkFloatRear0(decimalFormat.format(circle)) + " "
                + (circle != 1 ? getString(R.string.days) : getString(R.string.day)));
    }

    //Try to pass the proper precision of float number to show better reading of the result, like 1.00->1 or 1.24->1.24
    private String shrinkFloatRear0(String target) {
        // Null or empty input is returned unchanged.
        if (target == null || target.isEmpty())
            return target;
        int len = target.length();
        // Trailing zeros are dropped from the right, then the locale's decimal separator if it is
        // reached, e.g. "5.00" gives "5". Trimming stops at the first non-zero digit.
        for (int i = len - 1; i >= 0 ; i--) {
            char ch = target.charAt(i);
            // The separator comes from the default locale, the same one the DecimalFormat above
            // formatted with, so a comma separator is matched as well.
            if (ch == DecimalFormatSymbols.getInstance().getDecimalSeparator()) {
                len--;
                break;
            } else if (ch != '0')
                break;
            else
                len--;
        }
        // len now counts the characters that are kept, so "28.50" becomes "28.5".
        return target.substring(0, len);
    }

    private void setupStatBarList() {
        log("setupStatBarList");

        StatBarListView statBarListView = findViewById(R.id.slv_stat_chart);
        // On the first resume the chart may not be measured yet and reports a width and height of
        // 0.
        if (statBarListView.getWidth() > 0 && statBarListView.getHeight() > 0) {
            log("mLayoutPending = false");
            mLayoutPending = false;
            updateStatBars();
        } else
            mLayoutPending = true;
        // A listener is added on each call, but it only acts while mLayoutPending is set, so the
        // bars are filled at most once per pending update.
        statBarListView.addOnLayoutChangeListener((View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
                log("onLayoutChange " + v.getWidth() +  "," + v.getHeight());
                if (mLayoutPending && v.getWidth() > 0 && v.getHeight() > 0) {
                    mLayoutPending = false;
                    // updateStatBars runs 10 ms later, after this layout callback has returned,
                    // rather than inside it.
                    v.postDelayed(this::updateStatBars, 10);
                }
            }
        );
    }

    private void updateStatBars() {
        // The three arrays are read with the same index, so the circle and duration arrays must be
        // at least as long as epochStat.
        int[] epochStat = mDc.getDepochStat();
        float[] circleStat = mDc.getCircleStat();
        float[] durationStat = mDc.getDurationStat();
        // A zero minimum counts as unset, so a zero is replaced by the next value. For durations
        // {5, 0, 4}, the scan ends with maxD 5 and minD 4.
        float maxD = 0.0f, minD = 0.0f;
        for (float duration : durationStat) {
            if (duration > maxD)
                maxD = duration;
            if (duration < minD || minD == 0.0f)
                minD = duration;
        }
        float maxC = 0.0f, minC = 0.0f;
        for (float circle : circleStat) {
            if (circle > maxC)
                maxC = circle;
            if (circle < minC || minC == 0.0f)
                minC = circle;
        }

        // barNum: bars per screen width, barCount: items in the list, startBar: leading empty bars
        int barNum, barCount, startBar;
        // Fewer than six records are padded with empty slots so the bars don't stretch. With 2
        // records there are 4 slots: one empty, two data slots, then one empty. With 3 or 4
        // records there is one empty slot on each side. With 5 records every slot holds data. With
        // 1 record the single bar fills the width. With six or more, six bars fit per screen width
        // and the list holds one item per record. Zero records gives an empty list.
        switch (epochStat.length) {
            case 1:
                barNum = 1;
                barCount = 1;
                startBar = 0;
                break;
            case 2:
                barNum = 4;
                barCount = 4;
                startBar = 1;
                break;
            case 3:
                barNum = 5;
                barCount = 5;
                startBar = 1;
                break;
            case 4:
                barNum = 6;
                barCount = 6;
                startBar = 1;
                break;
            case 5:
                barNum = 5;
                barCount = 5;
                startBar = 0;
                break;
            default:
                barNum = 6;
                barCount = epochStat.length;
                startBar = 0;
                break;
        }

        StatBarListView statBarListView = findViewById(R.id.slv_stat_chart);
        // For example, a chart 720 px wide with barNum 6 gives items 120 px wide.
        int w = statBarListView.getWidth() / barNum, h = statBarListView.getHeight();
        statBarListView.setDimens(w, h);
        log("updateStatBars " + w + "," + h);
        List<StatBarListView.ItemData> dataList = new ArrayList<>();
        for (int i = 0; i < barCount; i++) {
            int dataIndex = i - startBar;
            if (dataIndex < 0 || dataIndex >= epochStat.length) {
                dataList.add(new StatBarListView.ItemData(0, 0, "", false, false));
                continue;
            }

            String date = STimestamp.getDepMonthDayString(epochStat[dataIndex], true, false);
            boolean showCycleNum, showPeriodNum;
            // With more than six records, labels appear on every fourth bar, at indexes 0, 4, 8
            // and so on.
            if (epochStat.length > 6) {
                showCycleNum = showPeriodNum = dataIndex % 4 == 0;
            } else {
                float duration = durationStat[dataIndex];
                float circle = circleStat[dataIndex];
                // Only the first bar that matches the max or the min gets a label, because the
                // bound is reset to 0 once it matches. For cycles {28, 30, 28}, the labels go on
                // the first 28 and on 30. The second 28 gets none because minC is 0 by then.
                if (circle == maxC) {
                    showCycleNum = true;
                    maxC = 0.0f;
                } else
                    showCycleNum = circle == minC && (minC = 0.0f) == 0.0f;
                if (duration == maxD) {
                    showPeriodNum = true;
                    maxD = 0.0f;
                } else
                    showPeriodNum = (duration == minD) && (minD = 0.0f) == 0.0f;
            }
            // Cycle and period are truncated to ints, and the constructor takes cycle before
            // period.
            dataList.add(new StatBarListView.ItemData((int) circleStat[dataIndex], (int) durationStat[dataIndex], date,
                    showCycleNum, showPeriodNum));
        }
        statBarListView.setData(dataList);
    }

    /**
     * log discards its message, so the log calls have no effect.
     */
    private static void log(String msg) {
    }
}
