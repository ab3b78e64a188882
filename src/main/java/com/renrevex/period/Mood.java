/*
 * Maps a mood index from 0 to 4 onto one of five icon pairs and sets the chosen icon on an
 * ImageView. max reports the number of moods.
 */
package com.renrevex.period;

import android.widget.ImageView;

class Mood {
    private final static String TAG = "Mood";
    private final static boolean DEBUG = false;

    /**
     * ICON_D and ICON_H are parallel by mood index; show uses ICON_H when showHighlight is true.
     */
    private final static int[] ICON_D = {
            R.drawable.img_mood_laugh_d,
            R.drawable.img_mood_cute_d,
            R.drawable.img_mood_smile_d,
            R.drawable.img_mood_sad_d,
            R.drawable.img_mood_angry_d,
    };

    private final static int[] ICON_H = {
            R.drawable.img_mood_laugh_h,
            R.drawable.img_mood_cute_h,
            R.drawable.img_mood_smile_h,
            R.drawable.img_mood_sad_h,
            R.drawable.img_mood_angry_h,
    };

    static int max() {
        return ICON_D.length;
    }

    static void show(ImageView imageView, int mood, boolean showHighlight) {
        // An out-of-range mood or a null view leaves the image unchanged.
        if (mood >= 0 && mood < ICON_D.length && imageView != null) {
            imageView.setImageResource(showHighlight ? ICON_H[mood] : ICON_D[mood]);
        }
    }

    private static void log(String s) {
    }

}
