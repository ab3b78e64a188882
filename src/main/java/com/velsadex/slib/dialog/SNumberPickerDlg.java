package com.velsadex.slib.dialog;
import com.velsadex.slib.activity.SActivityBase;
// SKELETON: compile-only placeholder, to be written for real.
public class SNumberPickerDlg extends SDialogBase {
    public interface OnEventListener {
        void onValueChanged(SNumberPickerDlg dlg, int oldVal, int newVal);
        String getDisplayValue(int value);
        String getMessage(int value);
    }
    public static class Info {
        public String title;
        public int minValue;
        public int maxValue;
        public int value;
        public OnEventListener listener;
    }
    public static void showDialog(SActivityBase activity, Info info) {}
    @Override
    protected int layoutResId() { return 0; }
}
