/*
 * Converts dp to pixels with the system display density and tells whether the default locale
 * writes right to left.
 */
package com.velsadex.slib.utils;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Screen units of the device.
 */
public class SScreen {
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Rounded to whole pixels.
     */
    public static int dp2Px(float dp) {
        // At density 1.5, 3 dp is 4.5 px and rounds to 5.
        return Math.round(dpToPx(dp));
    }

    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
