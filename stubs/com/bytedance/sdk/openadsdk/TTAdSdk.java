// STAND-IN for the ad SDK (com.bytedance.sdk.openadsdk), which cannot be had here: no ad network.
// init / getAdManager start it; every splash request is answered on the main looper with a plain
// placeholder view that runs for SHOW_MS once shown, then reports its time over.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class TTAdSdk {
    private static final int SHOW_MS = 3000;
    private static TTAdManager sManager;

    public static void init(Context context, String appId) {
        sManager = ctx -> (adSlot, listener, timeout) ->
                new Handler(Looper.getMainLooper()).post(() -> listener.onSplashAdLoad(new PlaceholderSplash(ctx)));
    }

    public static TTAdManager getAdManager() {
        if (sManager == null) throw new IllegalStateException("TTAdSdk.init was not called");
        return sManager;
    }

    private static final class PlaceholderSplash implements TTSplashAd {
        private final TextView mView;
        private AdInteractionListener mListener;

        PlaceholderSplash(Context context) {
            mView = new TextView(context);
            mView.setText("Ad");
            mView.setTextSize(32);
            mView.setTextColor(Color.WHITE);
            mView.setBackgroundColor(0xFF546E7A);
            mView.setGravity(Gravity.CENTER);
            mView.setOnClickListener(v -> {
                if (mListener != null) mListener.onAdClicked(v, getInteractionType());
            });
            mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (mListener != null) mListener.onAdShow(v, getInteractionType());
                    v.postDelayed(() -> {
                        if (mListener != null) mListener.onAdTimeOver();
                    }, SHOW_MS);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }

        @Override
        public View getSplashView() { return mView; }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) { mListener = listener; }

        /**
         * Not TTAdConstant.INTERACTION_TYPE_DOWNLOAD: the placeholder offers nothing to download.
         */
        @Override
        public int getInteractionType() { return 0; }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {}
    }
}
