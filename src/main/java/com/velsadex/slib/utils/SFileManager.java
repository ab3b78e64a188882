package com.velsadex.slib.utils;
import android.content.Context;
import android.graphics.Bitmap;
// SKELETON: compile-only placeholder, to be written for real.
public class SFileManager {
    public static int saveImageFile(String filePath, Bitmap bitmap, int quality, boolean png) { return -1; }
    public static String getPrivateImagePath(Context context, String fileName) { return ""; }
}
