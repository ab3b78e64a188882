package com.velsadex.slib.utils;
// SKELETON: compile-only placeholder, to be written for real.
public class SProbability {
    public static boolean hit(int percent) { return false; }
}
