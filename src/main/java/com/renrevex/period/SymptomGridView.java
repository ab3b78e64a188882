/*
 * A three-column grid of symptom items. selectMax returns Integer.MAX_VALUE. Each item shows its
 * symptom name through Symptoms.show, which picks the background from the item's selection state.
 */
package com.renrevex.period;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velsadex.slib.list.SListView;

public class SymptomGridView extends SListView {
    private static final boolean DEBUG = false;

    private static final String TAG = "SymptomGridView";

    public SymptomGridView(Context context) {
        this(context, null);
    }

    public SymptomGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SymptomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        log("init");
        setDefaultItemType(R.layout.item_symptom_unit);
    }

    @Override
    protected int gridNum() {
        return 3;
    }

    @Override
    protected int selectMax() {
        return Integer.MAX_VALUE;
    }

    @Override
    protected void itemViewOnUpdate(View v, SListView.Item i, String s) {
        log("itemViewOnUpdate");
        // A null item counts as unselected. This is read before the null check, which then returns
        // early anyway.
        boolean selected = i == null ? false : i.isSelected();
        ItemData data = getData(i);
        if (v == null || data == null)
            return;

        TextView symptom = v.findViewById(R.id.item_tv_symptom);
        // An id outside Symptoms' range leaves the view unchanged, because show returns early.
        Symptoms.show(symptom, data.sympId, selected);
    }

    static ItemData getData(SListView.Item i) {
        return i == null ? null : (ItemData)i.getData(ItemData.class);
    }

    private static void log(String msg) {
    }

    public static class ItemData {
        /**
         * A bit index into Symptoms, which also picks the displayed name.
         */
        final int sympId;

        public ItemData(int sympId) {
            this.sympId = sympId;
        }
    }
}
