package com.velsadex.slib.widget;

import android.util.SparseArray;
import android.view.View;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.info.SConfigsBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The red dots of one screen. Each bit of SConfigsBase.getRedDotBits() (set from the server's
 * status) marks an item with news; an item's SRedDotTextView shows its dot while the bit is set,
 * a menu's listener hears whether any bit of its mask is set. clear() drops a bit once the user
 * opened that item.
 */
public class SRedDotManager {
    public interface MenuListener { void onVisibilityChanged(boolean visible); }

    private static class Menu {
        final int mask;
        final MenuListener listener;

        Menu(int mask, MenuListener listener) {
            this.mask = mask;
            this.listener = listener;
        }
    }

    private final SActivityBase mActivity;
    /** bit -> SRedDotTextView id */
    private final List<int[]> mViews = new ArrayList<>();
    private final SparseArray<Menu> mMenus = new SparseArray<>();

    public SRedDotManager(SActivityBase activity) {
        mActivity = activity;
    }

    public void register(int bit, int viewResId) {
        mViews.add(new int[]{bit, viewResId});
    }

    public void registerMenu(int menuId, int mask, MenuListener listener) {
        mMenus.put(menuId, new Menu(mask, listener));
    }

    /**
     * The user opened the item of that bit: its dot goes until the server sets it again.
     */
    public static void clear(int bit) {
        SConfigsBase.setRedDotBits(SConfigsBase.getRedDotBits() & ~bit);
    }

    /**
     * Shows or hides every registered dot from the stored bits (run on each resume).
     */
    public void update() {
        int bits = SConfigsBase.getRedDotBits();
        for (int[] v : mViews) {
            View view = mActivity.findViewById(v[1]);
            if (view instanceof SRedDotTextView) ((SRedDotTextView) view).setRedDot((bits & v[0]) != 0);
        }
        for (int i = 0; i < mMenus.size(); i++) {
            Menu menu = mMenus.valueAt(i);
            menu.listener.onVisibilityChanged((bits & menu.mask) != 0);
        }
    }
}
