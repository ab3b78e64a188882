/*
 * Keeps up to 22 symptoms as bits of a long, where bit i is the symptom named by NAME[i]. set, clr
 * and toggle return the updated mask instead of changing a stored one, and they ignore indices
 * outside 0 to max()-1. show and getText turn an index or a mask into localized names.
 */
package com.renrevex.period;

import android.content.Context;
import android.widget.TextView;

class Symptoms {
    private static final boolean DEBUG = false;

    static final private String TAG = "Symptoms";
    /**
     * 0x003fffff covers exactly the low 22 bits, one per NAME entry, so isEmpty ignores any higher
     * bits.
     */
    private static final int SYMPS_MASK = 0x003fffff;
    static final private int[] NAME = {
            R.string.symptom1, R.string.symptom2, R.string.symptom3, R.string.symptom4, R.string.symptom5, R.string.symptom6, R.string.symptom7,
            R.string.symptom8, R.string.symptom9, R.string.symptom10, R.string.symptom11, R.string.symptom12, R.string.symptom13, R.string.symptom14,
            R.string.symptom15, R.string.symptom16, R.string.symptom17, R.string.symptom18, R.string.symptom19, R.string.symptom20, R.string.symptom21,
            R.string.symptom22
    };

    static int max() {
        return NAME.length;
    }

    static long set(long symptoms, int index) {
        if (index >= 0 && index < NAME.length)
            symptoms |= 1 << index;
        return symptoms;
    }

    static long clr(long symptoms, int index) {
        if (index >= 0 && index < NAME.length)
            symptoms &= ~(1 << index);
        return symptoms;
    }

    static long  toggle(long symptoms, int index) {
        if (index >= 0 && index < NAME.length) {
            int bit = 1 << index;
            // Flips one bit: toggle(5, 0) returns 4, and toggle(4, 0) returns 5.
            if ((symptoms & bit) != 0)
                symptoms &= ~bit;
            else
                symptoms |= bit;
        }
        return symptoms;
    }

    static boolean chk(long symptoms, int index) {
        return index >= 0 && index < NAME.length && (symptoms & (1 << index)) != 0;
    }

    static void show(TextView view, int index, boolean selected) {
        if (index < 0 || index >= NAME.length || view == null)
            return;

        int bgResId = R.drawable.xml_symptom_bg;
        // A selected item uses the selected background drawable instead of the default one.
        if (selected)
            bgResId = R.drawable.xml_symptom_sel;
        view.setText(view.getContext().getString(NAME[index]));
        view.setBackgroundResource(bgResId);
    }

    static String getText(Context context, long symptoms) {
        StringBuilder result = new StringBuilder();
        // Names are joined by a comma with no space, in bit order. A mask of 5 gives the first and
        // third names, and a mask with no valid bits gives "".
        for (int i =0; i < NAME.length; i++) {
            if (chk(symptoms, i)) {
                if (result.length() > 0)
                    result.append(",");
                result.append(context.getString(NAME[i]));
            }
        }
        return result.toString();
    }

    static boolean isEmpty(long symptoms) {
        return (symptoms & SYMPS_MASK) == 0;
    }

    private static void log(String msg) {
    }
}
