package com.velsadex.slib.platform;
import android.net.Uri;
import com.velsadex.slib.activity.SActivityBase;
// SKELETON: compile-only placeholder, to be written for real.
public class SImageManager {
    public interface Callback { void onSaved(String filePath); }
    private static SImageManager sInstance;
    public static SImageManager getInstance() { if (sInstance == null) sInstance = new SImageManager(); return sInstance; }
    public void prepareGallery(SActivityBase activity, boolean multiple, String tempFileName, Callback callback) {}
    public void goGallery(SActivityBase activity) {}
    public Uri getLocTempUri(String filePath) { return null; }
    public String getLocTempFilePath(String fileName) { return ""; }
    public void startSaveTask(SActivityBase activity, Runnable work, Runnable done) {}
}
