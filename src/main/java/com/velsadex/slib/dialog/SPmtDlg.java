/*
 * Shows a promotion whose title and brief come from the SPmtInfo set by showDialog. done() gives
 * the callback at most one result by clearing mCallback before calling it. Get opens the store
 * page, reports closed=false, and then dismisses; the done(true) from that dismissal then finds no
 * callback. Every other way out reaches onDismiss and reports closed=true.
 */
package com.velsadex.slib.dialog;

import android.app.Dialog;
import android.util.Log;
import android.widget.TextView;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.info.SPmtInfo;
import com.velsadex.slib.utils.SNet;

/**
 * Shows a promotion. Its button opens the promoted app's store page and calls back not-closed;
 * the close button (or any other way out) calls back closed. The callback runs once.
 */
public class SPmtDlg extends SDialogBase {
    /**
     * With DEBUG false, log() writes nothing.
     */
    private static final boolean DEBUG = false;
    private static final String TAG = "SPmtDlg";
    private static void log(String text) { if (DEBUG) Log.i(TAG, text); }

    public interface Callback { void onDone(boolean closed); }

    private SPmtInfo mInfo;
    private Callback mCallback;

    public static void showDialog(SActivityBase activity, SPmtInfo info, Callback callback) {
        showDialog(activity, new OnShowDialogListener() {
            @Override
            public SDialogBase newInstance() {
                return new SPmtDlg();
            }

            @Override
            public String tag() {
                return TAG;
            }

            @Override
            public void onShowDialog(SDialogBase dialog) {
                ((SPmtDlg) dialog).mInfo = info;
                ((SPmtDlg) dialog).mCallback = callback;
            }
        });
    }

    @Override
    protected int layoutResId() { return R.layout.slib_dialog_pmt; }

    @Override
    protected void setupViews(Dialog dialog) {
        // A dialog recreated by the system has no info, so the texts keep their layout defaults
        // and Get opens nothing.
        if (mInfo != null) {
            ((TextView) dialog.findViewById(R.id.slib_dlg_pmt_tv_title)).setText(mInfo.title);
            ((TextView) dialog.findViewById(R.id.slib_dlg_pmt_tv_brief)).setText(mInfo.brief);
        }
        dialog.findViewById(R.id.slib_dlg_pmt_btn_get).setOnClickListener(v -> {
            if (mInfo != null) SNet.visitMarketDetail(requireContext(), mInfo.pkg);
            // done(false) must come before dismiss; in the other order, onDismiss would report
            // closed=true first.
            done(false);
            dismiss();
        });
        dialog.findViewById(R.id.slib_dlg_pmt_btn_close).setOnClickListener(v -> dismiss());
        // A touch outside does not close it, but the back key still can, and that is reported as
        // closed.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDismiss(SDialogBase dialog) {
        done(true);
    }

    private void done(boolean closed) {
        Callback callback = mCallback;
        // Clearing the field before the call turns any later done into a no-op, even one set off
        // from inside the callback.
        mCallback = null;
        log("done, closed: " + closed);
        if (callback != null) callback.onDone(closed);
    }
}
