/*
 * Offers the donate dialog only while the ad controller reports that payment is available.
 * showDialog stores the callback on the new instance before it shows. Each dismissal, whether by
 * OK or any other way out, reports onDone(false).
 */
package com.velsadex.slib.dialog;

import android.app.Dialog;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.business.SAdController;

/**
 * "Buy us a coffee": offered only where the pay SDK can take a payment.
 */
public class SDonateDlg extends SDialogBase {
    private static final String TAG = "SDonateDlg";

    public interface Callback { void onDone(boolean fromPurchase); }

    private Callback mCallback;

    public static boolean available() {
        return SAdController.getInstance().payAvailable();
    }

    public static void showDialog(SActivityBase activity, Callback callback) {
        // When payment is unavailable, nothing shows and the callback is never called.
        if (!available()) return;
        SDialogBase.showDialog(activity, new OnShowDialogListener() {
            @Override
            public SDialogBase newInstance() {
                return new SDonateDlg();
            }

            @Override
            public String tag() {
                return TAG;
            }

            @Override
            public void onShowDialog(SDialogBase dialog) {
                ((SDonateDlg) dialog).mCallback = callback;
            }
        });
    }

    @Override
    protected int layoutResId() {
        return R.layout.slib_dialog_donate;
    }

    @Override
    protected void setupViews(Dialog dialog) {
        // OK only dismisses; the callback is sent from onDismiss.
        dialog.findViewById(R.id.slib_dlg_donate_btn_ok).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onDismiss(SDialogBase dialog) {
        // mCallback is only set by showDialog, so a dialog recreated by the system has none and
        // reports nothing.
        if (mCallback != null) mCallback.onDone(false);
    }
}
