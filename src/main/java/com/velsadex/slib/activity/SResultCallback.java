package com.velsadex.slib.activity;

import android.content.Intent;

/**
 * Result of a screen started for a result, or of a data preparation.
 */
public interface SResultCallback {
    void onResult(int resultCode, Intent data);
}
