/*
 * Gives every dialog fragment a plain window built from one layout. onCreateDialog makes the
 * Dialog and sets the layout, then makes the window transparent, full width, and placed at the
 * center or bottom before the subclass binds its views. showDialog skips the call if the activity
 * is finishing, if its state is saved, or if a fragment with the same tag exists. The listener
 * hands its data to the new instance before show. Every dismissal is passed on to the protected
 * onDismiss hook.
 */
package com.velsadex.slib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SResultCallback;

/**
 * A dialog made of one layout: subclasses name it and bind its views in setupViews.
 */
public abstract class SDialogBase extends DialogFragment {
    public static final int WINDOW_AT_CENTER = 0;
    public static final int WINDOW_AT_BOTTOM = 1;

    /**
     * The tag serves both as the key for the duplicate check and as the fragment's tag when shown.
     */
    public interface OnShowDialogListener {
        SDialogBase newInstance();

        String tag();

        /**
         * Hands the new dialog its data before it shows.
         */
        void onShowDialog(SDialogBase dialog);
    }

    protected abstract int layoutResId();

    protected void setupViews(Dialog dialog) {
    }

    /**
     * Return WINDOW_AT_BOTTOM to pin the window to the bottom; any other value centers it.
     */
    protected int windowAt() {
        return WINDOW_AT_CENTER;
    }

    /**
     * Called once the dialog is gone.
     */
    protected void onDismiss(SDialogBase dialog) {
    }

    /**
     * Shows the dialog unless one with the same tag is already shown.
     */
    public static void showDialog(SActivityBase activity, OnShowDialogListener listener) {
        if (activity == null || activity.isFinishing()) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        // A fragment transaction committed after the state is saved throws, so the dialog is
        // quietly not shown instead. The tag lookup keeps a second call from stacking a second
        // copy.
        if (fm.isStateSaved() || fm.findFragmentByTag(listener.tag()) != null) return;
        SDialogBase dialog = listener.newInstance();
        // The data is set before show, so it is already in place when onCreateDialog and
        // setupViews run.
        listener.onShowDialog(dialog);
        dialog.show(fm, listener.tag());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutResId());
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent background lets the layout's own background show, and MATCH_PARENT
            // replaces the dialog's default narrower width.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(windowAt() == WINDOW_AT_BOTTOM ? Gravity.BOTTOM : Gravity.CENTER);
        }
        // This runs after setContentView, so findViewById can reach the layout's views.
        setupViews(dialog);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The subclass hook runs after the fragment's own dismissal handling.
        onDismiss(this);
    }

    public void startActivityForResult(Intent intent, SResultCallback callback) {
        ((SActivityBase) requireActivity()).startActivityForResult(intent, callback);
    }
}
