package com.velsadex.slib.widget.listview;

import android.view.View;

/**
 * One row of a list: its view type picks the row layout, setupView binds the row.
 */
public abstract class SListViewItem {
    protected int ViewType;

    public int getViewType() {
        return ViewType;
    }

    protected abstract void setupView(View itemView);
}
