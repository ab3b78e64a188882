/*
 * Represents one symptom in a selectable list. Each row hands its symptom id and on/off state to
 * Symptoms.show for display, and a tap passes the item itself to the handler fixed at
 * construction, which can call getSymptomId to learn which symptom was tapped.
 */
package com.renrevex.period;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.velsadex.slib.widget.listview.SListViewItem;

class SymptomItem extends SListViewItem {
    private static final String TAG = "SymptomItem";
    private static final boolean DEBUG = false;

    private static void log(String str) {
    }

    static final private int ITEM_TYPE_NORMAL = 1;

    static SparseIntArray getLayoutResMap() {
        SparseIntArray map = new SparseIntArray();
        map.put(ITEM_TYPE_NORMAL, R.layout.item_symptom_unit);
        return map;
    }

    interface EventHandler {
        void onClick(SymptomItem item);
    }

    private final int mSympId;
    private final boolean mOn;
    private final EventHandler mEventHandler;

    /**
     * A null handler is allowed; taps on the row are then ignored.
     */
    SymptomItem(int sympId, boolean on, EventHandler eventHandler) {
        super();
        ViewType = ITEM_TYPE_NORMAL;
        mSympId = sympId;
        mOn = on;
        mEventHandler = eventHandler;
    }

    @Override
    protected void setupView(View itemView) {
        if (itemView != null) {
            itemView.setOnClickListener(v -> {
                if (mEventHandler != null) {
                    mEventHandler.onClick(this);
                }
            });
            // The row's look is left entirely to Symptoms.show; this item only supplies which
            // symptom it is and whether it is on.
            Symptoms.show(itemView.findViewById(R.id.item_tv_symptom), mSympId, mOn);
        }
    }

    int getSymptomId() {
        return mSympId;
    }
}
