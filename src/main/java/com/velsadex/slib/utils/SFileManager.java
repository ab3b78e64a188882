package com.velsadex.slib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Files of the library: saved images and the app's private image folder.
 */
public class SFileManager {
    private static final String TAG = "SFileManager";
    private static final boolean DEBUG = false;
    private static void log(String text) { if (DEBUG) Log.i(TAG, text); }

    private static final String PRIVATE_IMAGE_DIR = "images";

    /**
     * Writes bitmap to filePath as PNG (png true) or JPEG of the given quality (0..100), making
     * the folders on the way. Returns 0 when saved, -1 for nothing to save, -2 when writing failed.
     */
    public static int saveImageFile(String filePath, Bitmap bitmap, int quality, boolean png) {
        if (filePath == null || filePath.isEmpty() || bitmap == null)
            return -1;
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs())
            return -2;
        try (OutputStream os = new FileOutputStream(file)) {
            Bitmap.CompressFormat format = png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(format, quality, os) ? 0 : -2;
        } catch (Exception e) {
            log("Exception: " + e);
            return -2;
        }
    }

    /**
     * The path of fileName in the app's private image folder (created if missing), which no
     * other app can read.
     */
    public static String getPrivateImagePath(Context context, String fileName) {
        File dir = new File(context.getFilesDir(), PRIVATE_IMAGE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs())
            log("mkdirs failed: " + dir);
        return new File(dir, fileName).getAbsolutePath();
    }
}
