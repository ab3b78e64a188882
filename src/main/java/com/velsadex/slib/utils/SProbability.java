package com.velsadex.slib.utils;

import java.util.Random;

public class SProbability {
    private static final Random sRandom = new Random();

    /**
     * True with the chance of percent in 100 (0 never, 100 always).
     */
    public static boolean hit(int percent) {
        return sRandom.nextInt(100) < percent;
    }
}
