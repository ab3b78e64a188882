/*
 * Shows a dialog with a QR code image to Chinese-language users on a schedule, and lets them share
 * the image or close the dialog. check decides whether the dialog is due and records the show
 * before opening it through showDialog. showDialog gives SDialogBase the tag and a factory for new
 * instances. setupViews wires the image tap to sharing and the close button to a flag that
 * onDismiss reads.
 */
package com.velsadex.slib.dialog;

import android.app.Dialog;
import android.util.Log;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.android.SShare;
import com.velsadex.slib.business.SAdController;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.info.SAppInfo;
import com.velsadex.slib.info.SConfigsBase;

public class SQrCodeDlg extends SDialogBase {

    private static final boolean DEBUG = false;
    private static final String TAG = "SQrCodeDlg";

    /**
     * True only when the close button ended the dialog; setupViews resets it for each new dialog.
     */
    private boolean mDismissed;

    /**
     * Runs only for zh-cn or zh-tw and only once the initiate time is set. The current depoch must
     * be at least 2 past the initiate depoch and at least 30 past the last shown one. Example:
     * initiate 100, last shown 75 and current 104 show the dialog and store 104, so the next show
     * needs 134.
     */
    public static void check(SActivityBase activity) {
        String lang = SAppInfo.getLang();
        if (!lang.equals("zh-cn") && !lang.equals("zh-tw")) {
            return;
        }
        long initiateTime = SConfigsBase.getInitiateTime();
        if (STimestamp.ISNULL(initiateTime)) {
            return;
        }
        int initiateDepoch = STimestamp.getDepoch(initiateTime);
        long curTs = STimestamp.getCurEpoch();
        int curDepoch = STimestamp.getDepoch(curTs);
        if (curDepoch >= initiateDepoch + 2) {
            int lastShowDepoch = SConfigsBase.getShowQrCodeDepoch();
            if (curDepoch >= lastShowDepoch + 30) {
                // Stored before showing, so a repeat call on the same depoch does not open a
                // second dialog.
                SConfigsBase.setShowQrCodeDepoch(curDepoch);
                SAdController.getInstance().passOnce(curTs);
                showDialog(activity);
            }
        }
    }

    public static void showDialog(SActivityBase activity) {
        showDialog(activity, new OnShowDialogListener() {
            @Override
            public String tag() {
                return TAG;
            }

            @Override
            public SQrCodeDlg newInstance() {
                return new SQrCodeDlg();
            }

            @Override
            public void onShowDialog(SDialogBase dialog) {

            }
        });
    }

    @Override
    public int layoutResId() {
        return R.layout.slib_dialog_qr_code;
    }

    @Override
    public int windowAt() {
        return 0;
    }

    @Override
    public void onDismiss(SDialogBase dialog) {
        super.onDismiss(dialog);
        if (mDismissed) {
            log("dismissed");
        }
    }

    @Override
    public void setupViews(Dialog dialog) {
        log("setupViews");
        mDismissed = false;

        dialog.findViewById(R.id.slib_dlg_qc_iv_qrcode).setOnClickListener(v -> {
            // The context check skips sharing once the dialog is detached; the shared image is a
            // fixed drawable with a localized label.
            if (getContext() != null) {
                String label = getContext().getString(R.string.slib_share_qrcode);
                SShare.shareImage((SActivityBase) getActivity(), label, R.drawable.img_slfview_qrcode);
            }
        });

        dialog.findViewById(R.id.slib_dlg_qc_sib_close).setOnClickListener(v -> {
            mDismissed = true;
            dismiss();
        });

        dialog.setCanceledOnTouchOutside(false);
    }

    private static void log(String str) {
        if (DEBUG)
            Log.e(TAG, str);
    }
}
