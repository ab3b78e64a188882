package com.velsadex.slib.widget;
import com.velsadex.slib.activity.SActivityBase;
// SKELETON: compile-only placeholder, to be written for real.
public class SRedDotManager {
    public interface MenuListener { void onVisibilityChanged(boolean visible); }
    public SRedDotManager(SActivityBase activity) {}
    public void register(int bit, int viewResId) {}
    public void registerMenu(int menuId, int mask, MenuListener listener) {}
    public void update() {}
}
