/*
 * Shows a list of data objects in a RecyclerView with one inflated row layout, with a centered
 * message view laid over it for the empty state. A subclass sets the row layout in init and binds
 * rows in itemViewOnUpdate. setData wraps each object in an Item with a selection flag. Each tap
 * goes through onItemClicked, which applies the selectMax rules, refreshes every row and then
 * reports the tap to the click callback.
 */
package com.velsadex.slib.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list (or grid) of one row layout over a RecyclerView: setData gives the rows' data,
 * itemViewOnUpdate binds a row, selectMax rows can be selected, and emptyUIConfig names what shows
 * while there is no data.
 */
public abstract class SListView extends FrameLayout {
    /**
     * Wraps one data object with the flag that onItemClicked and setSelected change; setData makes
     * a new Item for every object, so it also clears all selections.
     */
    public static class Item {
        private final Object mData;
        private boolean mSelected;

        Item(Object data) {
            mData = data;
        }

        /**
         * The row's data when it is of that class, else null.
         */
        public Object getData(Class<?> cls) {
            // Also null when the data itself is null, since isInstance is false for null.
            return cls.isInstance(mData) ? mData : null;
        }

        public boolean isSelected() {
            return mSelected;
        }
    }

    public static class EmptyUIConfig {
        final int iconRes;
        final String message;

        /**
         * iconRes is drawn above the message; 0 shows the message alone.
         */
        public EmptyUIConfig(int iconRes, String message) {
            this.iconRes = iconRes;
            this.message = message;
        }
    }

    public interface ItemClickCallback {
        void onClick(int index, Item item);
    }

    private final RecyclerView mRecyclerView;
    private final TextView mEmptyView;
    private final List<Item> mItems = new ArrayList<>();
    private int mItemLayoutResId;
    private ItemClickCallback mItemClickCallback;

    public SListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs before the layout manager and adapter are built, so a subclass can set the row
        // layout there; the adapter reads mItemLayoutResId only when it creates rows.
        init();
        mRecyclerView = new RecyclerView(context);
        int orientation = isVertical() ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL;
        mRecyclerView.setLayoutManager(gridNum() > 1
                ? new GridLayoutManager(context, gridNum(), orientation, false)
                : new LinearLayoutManager(context, orientation, false));
        mRecyclerView.setAdapter(new Adapter());
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        // Added after the RecyclerView, so it covers the list while visible.
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateEmpty();
    }

    /**
     * Runs first in the constructor: set the row layout here.
     */
    protected abstract void init();

    protected void setDefaultItemType(int layoutResId) {
        mItemLayoutResId = layoutResId;
    }

    protected boolean isVertical() {
        return true;
    }

    /**
     * Columns (or rows of a horizontal list); 1 is a plain list.
     */
    protected int gridNum() {
        return 1;
    }

    /**
     * How many rows can be selected at once; 0 for none.
     */
    protected int selectMax() {
        return 1;
    }

    protected EmptyUIConfig emptyUIConfig() {
        return null;
    }

    /**
     * Binds a row; payload is null for a full bind.
     */
    protected abstract void itemViewOnUpdate(View view, Item item, String payload);

    public void setData(List<?> dataList) {
        mItems.clear();
        if (dataList != null) {
            for (Object data : dataList) mItems.add(new Item(data));
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
        updateEmpty();
    }

    /**
     * Index i is selected only if indexes holds i, so null or an empty list clears every
     * selection; out-of-range indexes are ignored, selectMax is not checked and no click callback
     * runs.
     */
    public void setSelected(List<Integer> indexes) {
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).mSelected = indexes != null && indexes.contains(i);
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setItemClickCallback(ItemClickCallback callback) {
        mItemClickCallback = callback;
    }

    private void onItemClicked(int index) {
        Item item = mItems.get(index);
        if (selectMax() > 0) {
            // Tapping a selected row always unselects it, whatever selectMax is.
            if (item.mSelected) {
                item.mSelected = false;
            } else {
                int count = 0;
                for (Item it : mItems) if (it.mSelected) count++;
                // With selectMax 1 the tapped row replaces any earlier selection instead of being
                // refused.
                if (selectMax() == 1) {
                    for (Item it : mItems) it.mSelected = false;
                    item.mSelected = true;
                } else if (count < selectMax()) {
                    item.mSelected = true;
                }
            }
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
        // Runs after the selection update, and also when selectMax is 0, so the callback reads the
        // new state from item.isSelected().
        if (mItemClickCallback != null) mItemClickCallback.onClick(index, item);
    }

    private void updateEmpty() {
        EmptyUIConfig config = emptyUIConfig();
        // Without a config an empty list shows nothing at all.
        boolean empty = mItems.isEmpty() && config != null;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        if (empty) {
            mEmptyView.setText(config.message);
            mEmptyView.setCompoundDrawablesWithIntrinsicBounds(0, config.iconRes, 0, 0);
        }
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mItemLayoutResId, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The position is read at click time because the bound position can be stale after a
            // data change; NO_POSITION means the row is no longer bound, so the tap is dropped.
            holder.itemView.setOnClickListener(v -> {
                int index = holder.getBindingAdapterPosition();
                if (index != RecyclerView.NO_POSITION) onItemClicked(index);
            });
            // Always a full bind: this adapter never passes a payload.
            itemViewOnUpdate(holder.itemView, mItems.get(position), null);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
