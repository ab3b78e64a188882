package com.velsadex.slib.ad.core;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.business.SAdController;
import com.velsadex.slib.dialog.SQrCodeDlg;

/**
 * The main screen's hook (SActivityBase.sMainCb): on each resume, the QR-code dialog when it is
 * due, else the open promotion.
 */
public class SMain implements SActivityBase.MainCallback {
    private static SMain sInstance;
    public static SMain getInstance() { if (sInstance == null) sInstance = new SMain(); return sInstance; }

    @Override
    public void onMainResume(SActivityBase activity) {
        // A shown QR dialog calls passOnce, which keeps the open promotion off it.
        SQrCodeDlg.check(activity);
        SAdController.getInstance().showInterOpenAd(activity);
    }
}
