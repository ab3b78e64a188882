package com.velsadex.slib.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks images with the system picker and keeps local temp copies of them. A screen calls
 * prepareGallery once (in onCreate), then goGallery as often as the user asks; each picked image
 * is copied to the temp folder off the main thread and handed to the callback on the main thread.
 */
public class SImageManager {
    private static final String TAG = "SImageManager";
    private static final boolean DEBUG = false;
    private static void log(String text) { if (DEBUG) Log.i(TAG, text); }

    private static final String TEMP_DIR = "slib_image_temp";

    public interface Callback { void onSaved(String filePath); }

    private static SImageManager sInstance;
    public static SImageManager getInstance() { if (sInstance == null) sInstance = new SImageManager(); return sInstance; }

    private final SHandler mHandler = new SHandler();
    private Context mAppContext;
    private boolean mMultiple;
    private String mTempFileName;
    private Callback mCallback;

    /**
     * multiple lets the user pick several images; they are copied to tempFileName, then
     * tempFileName + "_1", "_2"..., each handed to callback in turn.
     */
    public void prepareGallery(SActivityBase activity, boolean multiple, String tempFileName, Callback callback) {
        mAppContext = activity.getApplicationContext();
        mMultiple = multiple;
        mTempFileName = tempFileName;
        mCallback = callback;
    }

    /**
     * The system image picker for one image, or several when multiple.
     */
    public static Intent galleryIntent(boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (multiple)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }

    public void goGallery(SActivityBase activity) {
        final Callback callback = mCallback;
        final String tempFileName = mTempFileName;
        activity.startActivityForResult(galleryIntent(mMultiple), (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK || data == null)
                return;
            Uri[] uris;
            if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                uris = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < uris.length; i++)
                    uris[i] = data.getClipData().getItemAt(i).getUri();
            } else if (data.getData() != null) {
                uris = new Uri[]{data.getData()};
            } else {
                return;
            }
            for (int i = 0; i < uris.length; i++) {
                final Uri uri = uris[i];
                final String path = getLocTempFilePath(i == 0 ? tempFileName : tempFileName + "_" + i);
                final boolean[] copied = new boolean[1];
                startSaveTask(activity, () -> copied[0] = copy(activity, uri, path), () -> {
                    log("copied " + uri + " -> " + path + ": " + copied[0]);
                    if (copied[0] && callback != null)
                        callback.onSaved(path);
                });
            }
        });
    }

    public Uri getLocTempUri(String filePath) {
        return Uri.fromFile(new File(filePath));
    }

    public String getLocTempFilePath(String fileName) {
        File dir = new File(mAppContext.getCacheDir(), TEMP_DIR);
        if (!dir.isDirectory() && !dir.mkdirs())
            log("mkdirs failed: " + dir);
        return new File(dir, fileName).getAbsolutePath();
    }

    /**
     * Runs work on a thread of its own, then done on the main thread unless the screen is gone
     * by then.
     */
    public void startSaveTask(SActivityBase activity, Runnable work, Runnable done) {
        new Thread(() -> {
            try {
                work.run();
            } catch (Exception e) {
                log("Exception: " + e);
            }
            mHandler.post(() -> {
                if (!activity.isDestroyed())
                    done.run();
            });
        }, TAG).start();
    }

    private static boolean copy(Context context, Uri uri, String filePath) {
        try (InputStream is = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(filePath)) {
            if (is == null)
                return false;
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0)
                os.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            log("Exception: " + e);
            return false;
        }
    }
}
