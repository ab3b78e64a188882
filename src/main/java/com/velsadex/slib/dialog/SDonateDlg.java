package com.velsadex.slib.dialog;
import com.velsadex.slib.activity.SActivityBase;
// SKELETON: compile-only placeholder, to be written for real.
public class SDonateDlg extends SDialogBase {
    public interface Callback { void onDone(boolean fromPurchase); }
    public static boolean available() { return false; }
    public static void showDialog(SActivityBase activity, Callback callback) {}
    @Override
    protected int layoutResId() { return 0; }
}
