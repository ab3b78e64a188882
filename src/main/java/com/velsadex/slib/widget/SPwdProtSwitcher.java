/*
 * Shows the stored protection state as a switch image and, on tap, has the host activity run
 * SPasswordActivity; when that screen returns, the image is refreshed and a listener set by
 * setHost hears the new state after a successful change.
 */
package com.velsadex.slib.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SPasswordActivity;
import com.velsadex.slib.info.SConfigsBase;
import com.velsadex.slib.utils.SScreen;

/**
 * The password protection switch: shows whether protection is on; a tap asks a new password
 * twice to turn it on, or the current one to turn it off (SPasswordActivity).
 */
public class SPwdProtSwitcher extends FrameLayout {
    public interface Listener { void onChanged(boolean on); }

    private final ImageView mImage;
    private SActivityBase mHost;
    private Listener mListener;

    public SPwdProtSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mImage, new LayoutParams(SScreen.dp2Px(48), SScreen.dp2Px(24)));
        setOnClickListener(v -> toggle());
        // Starts from the stored state, so the switch is right before any host is set.
        update();
    }

    public void setHost(SActivityBase host, Listener listener) {
        mHost = host;
        mListener = listener;
    }

    /**
     * On needs both the flag and a non-empty password.
     */
    private static boolean isOn() {
        return SConfigsBase.needPasswordProtection() && !SConfigsBase.getPassword().isEmpty();
    }

    public void update() {
        boolean on = isOn();
        mImage.setImageResource(on ? R.drawable.slib_img_switch_b : R.drawable.slib_img_switch_a);
        setContentDescription(getContext().getString(on ? R.string.slib_on : R.string.slib_off));
    }

    private void toggle() {
        // Without setHost a tap does nothing.
        if (mHost == null) return;
        // The result callback refreshes the image on any result but tells the listener only on
        // RESULT_OK, reading isOn() again after the change.
        SPasswordActivity.start(mHost, isOn() ? SPasswordActivity.MODE_OFF : SPasswordActivity.MODE_SET, (resultCode, data) -> {
            update();
            if (resultCode == Activity.RESULT_OK && mListener != null) mListener.onChanged(isOn());
        });
    }
}
