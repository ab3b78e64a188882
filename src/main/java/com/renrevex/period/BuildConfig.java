package com.renrevex.period;

/**
 * Build constants (made by the build elsewhere; a plain class here).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
