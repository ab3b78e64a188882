package com.velsadex.slib.android;

import android.app.Application;

import com.velsadex.slib.info.SConfigsBase;

/**
 * The library's application base: opens the stored settings before anything reads them.
 */
public class SApplicationBase extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SConfigsBase.init(this);
    }
}
