package com.velsadex.slib.dialog;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.info.SPmtInfo;
// SKELETON: compile-only placeholder, to be written for real.
public class SPmtDlg extends SDialogBase {
    public interface Callback { void onDone(boolean closed); }
    public static void showDialog(SActivityBase activity, SPmtInfo info, Callback callback) {}
    @Override
    protected int layoutResId() { return 0; }
}
