/*
 * Shows a flow quantity from 0 to 5 as a row of drop images. show leaves every image unchanged
 * when the array is null or empty, or the quantity is out of range. Otherwise each image at index
 * i gets img_period_drop_d when quantity is less than i, and img_period_drop_h otherwise. For
 * example, with quantity 2 and five images, indices 0 to 2 get the _h drop and 3 to 4 get the _d
 * drop.
 */
package com.renrevex.period;

import android.util.Log;
import android.widget.ImageView;

class Quantity {
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private static final String TAG = "Quantity";
    @SuppressWarnings("PointlessBooleanExpression")
    private static final boolean DEBUG = false && BuildConfig.DEBUG;

    @SuppressWarnings("unused")
    private static void log(final String log) { if (DEBUG) Log.d(TAG, log); }

    private static final int QUANTITY_MAX = 5;

    static int max() {
        return QUANTITY_MAX;
    }

    static void show(ImageView[] lvQuantity, int quantity) {
        if ((lvQuantity == null) || (lvQuantity.length <= 0))
            return;
        if ((quantity < 0) || (quantity > max()))
            return;
        for (int i = 0; i < lvQuantity.length; ++i) {
            ImageView iv = lvQuantity[i];
            // Null entries in the array are skipped; the others are still set.
            if (iv != null) {
                iv.setImageResource(quantity < i ? R.drawable.img_period_drop_d : R.drawable.img_period_drop_h);
            }
        }
    }
}
