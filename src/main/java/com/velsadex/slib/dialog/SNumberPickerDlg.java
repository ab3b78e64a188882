/*
 * Builds a NumberPicker from the Info that showDialog attaches to the new instance. setupViews
 * asks the listener for a label for every value in range and clamps the start value. It shows the
 * listener's message for the current value and refreshes it each time the wheel turns. OK
 * dismisses and then reports the old and new values only if they differ; Cancel just dismisses.
 */
package com.velsadex.slib.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;

/**
 * Picks a number in [minValue, maxValue]: the listener names how each value shows, an optional
 * message under the picker, and hears the new value when OK is pressed on a changed value.
 */
public class SNumberPickerDlg extends SDialogBase {
    private static final String TAG = "SNumberPickerDlg";

    public interface OnEventListener {
        void onValueChanged(SNumberPickerDlg dlg, int oldVal, int newVal);
        String getDisplayValue(int value);
        /**
         * A line shown under the picker for that value, null for none.
         */
        String getMessage(int value);
    }

    public static class Info {
        public String title;
        public int minValue;
        public int maxValue;
        public int value;
        public OnEventListener listener;
    }

    private Info mInfo;

    public static void showDialog(SActivityBase activity, Info info) {
        SDialogBase.showDialog(activity, new OnShowDialogListener() {
            @Override
            public SDialogBase newInstance() {
                return new SNumberPickerDlg();
            }

            @Override
            public String tag() {
                return TAG;
            }

            @Override
            public void onShowDialog(SDialogBase dialog) {
                ((SNumberPickerDlg) dialog).mInfo = info;
            }
        });
    }

    @Override
    protected int layoutResId() {
        return R.layout.slib_dialog_number_picker;
    }

    @Override
    protected void setupViews(Dialog dialog) {
        // A dialog restored by the system has lost its info and listener: nothing to pick for.
        if (mInfo == null) {
            dismissAllowingStateLoss();
            return;
        }
        ((TextView) dialog.findViewById(R.id.slib_dlg_np_tv_title)).setText(mInfo.title);
        TextView tvMsg = dialog.findViewById(R.id.slib_dlg_np_tv_msg);
        NumberPicker picker = dialog.findViewById(R.id.slib_dlg_np_picker);
        // One label per value, so maxValue must not be below minValue. For example, 1..10 gives 10
        // labels, and label i belongs to value minValue + i.
        String[] shown = new String[mInfo.maxValue - mInfo.minValue + 1];
        for (int i = 0; i < shown.length; i++) shown[i] = mInfo.listener.getDisplayValue(mInfo.minValue + i);
        // The range is set before the labels because NumberPicker checks the array's length
        // against the current range.
        picker.setMinValue(mInfo.minValue);
        picker.setMaxValue(mInfo.maxValue);
        picker.setDisplayedValues(shown);
        // Without wrapping, the wheel stops at minValue and maxValue.
        picker.setWrapSelectorWheel(false);
        // Clamps into range: a value of 15 with 1..10 starts at 10, and -3 starts at 1.
        picker.setValue(Math.max(mInfo.minValue, Math.min(mInfo.maxValue, mInfo.value)));
        showMessage(tvMsg, picker.getValue());
        // Every wheel move updates the message line for the newly selected value.
        picker.setOnValueChangedListener((p, oldVal, newVal) -> showMessage(tvMsg, newVal));

        dialog.findViewById(R.id.slib_dlg_np_btn_cancel).setOnClickListener(v -> dismiss());
        dialog.findViewById(R.id.slib_dlg_np_btn_ok).setOnClickListener(v -> {
            // The value is read before dismiss, and the listener runs afterward with this dialog.
            int newVal = picker.getValue();
            dismiss();
            // The comparison uses the stored value, not the clamped start. With value 15 in 1..10,
            // pressing OK at once reports 15 to 10.
            if (newVal != mInfo.value) mInfo.listener.onValueChanged(this, mInfo.value, newVal);
        });
    }

    private void showMessage(TextView tvMsg, int value) {
        String msg = mInfo.listener.getMessage(value);
        // GONE frees the line's space when there is no message.
        tvMsg.setVisibility(msg == null ? View.GONE : View.VISIBLE);
        tvMsg.setText(msg);
    }
}
