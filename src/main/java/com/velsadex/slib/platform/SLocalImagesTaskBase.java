/*
 * Copies images named by absolute file paths or URI strings into the app's local image folder
 * under random names. A source-to-name map, persisted through SDataController, lets each source be
 * reused instead of copied again. parse answers synchronously from that map, while start runs the
 * copying on a HandlerThread and delivers the result list through TaskHandler to onResult. init
 * must run before start, because the worker posts its result to the handler that init creates.
 * release cancels a pending run and stops the thread; a later start builds a new one.
 */
package com.velsadex.slib.platform;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.core.SHandler;
import com.velsadex.slib.utils.SFileManager;
import com.velsadex.slib.utils.SText;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SLocalImagesTaskBase {

    private static final boolean DEBUG = false;
    private static final String TAG = "SLocalImagesTaskBase";

    /**
     * Holds the host weakly so a queued or running task does not keep it alive; once the host is
     * collected, a run does nothing.
     */
    public static class WorkerTask implements Runnable {

        private final WeakReference<SLocalImagesTaskBase> mRef;

        public WorkerTask(SLocalImagesTaskBase host) {
            mRef = new WeakReference<>(host);
        }

        @Override
        public void run() {
            SLocalImagesTaskBase localHost = mRef.get();
            if (localHost == null) {
                return;
            }

            log("WorkerTask Handling start");
            try {
                Message m = Message.obtain(localHost.mTaskHandler, MSG_COPY_STARTED, 0, 0);
                if (m != null) {
                    m.sendToTarget();
                }
            } catch (Exception e) {
                log("Exception: " + e);
            }

            // Rebuilt from scratch with one entry per input, in the same order: a local name, or
            // the input itself where copying failed.
            localHost.mResList.clear();
            if (localHost.mImgList != null) {
                for (String img : localHost.mImgList) {
                    localHost.mResList.add(job(localHost, img));
                }
            }

            try {
                // onResult gets a copy, so a later start does not refill the list a caller holds.
                Message m = Message.obtain(localHost.mTaskHandler, MSG_COPY_FINISHED, new ArrayList<>(localHost.mResList));
                if (m != null) {
                    m.sendToTarget();
                }
            } catch (Exception e) {
                log("Exception: " + e);
            }
            log("WorkerTask Handling end");
        }

        /**
         * Returns the new local name, or null for an empty source, a missing absolute file, or a
         * copy that reports a non-zero result.
         */
        private String fileCopy(SLocalImagesTaskBase localHost, String img) {
            if (img == null || img.isEmpty()) {
                return null;
            }
            String name;
            String dest;
            // Draws random 12-character names until one has no existing file, so a copy never
            // overwrites an earlier one.
            do {
                name = SText.getRandomString(12);
                dest = localHost.locImgPath(name);
            } while (localHost.fileExists(dest));
            // A leading slash marks an absolute file path; anything else is parsed as a URI and
            // read through the host activity.
            if (img.indexOf("/") == 0) {
                if (!localHost.fileExists(img)) {
                    return null;
                }
                log("fileCopy: " + img);
                log("Copy File: " + dest);
                int result = SFileManager.copyImage(dest, img);
                if (result != 0) {
                    log("Copy Failed: " + result);
                    return null;
                }
            } else {
                Uri imgUri = Uri.parse(img);
                int result = SFileManager.copyImage(localHost.mHost, dest, imgUri);
                if (result != 0) {
                    log("Copy Failed: " + result);
                    return null;
                }
            }

            return name;
        }

        /**
         * Reuses the mapped name only while its file still exists; otherwise it copies again and
         * records the new mapping. Example: with a→X mapped and X deleted, a is copied afresh and
         * mapped a→Y.
         */
        private String job(SLocalImagesTaskBase localHost, String img) {
            if (localHost.mLocalImgs == null) {
                localHost.mLocalImgs = SDataController.getInstance().locImgLoad();
            }
            String loc = localHost.mLocalImgs.get(img);
            if (loc != null && localHost.fileExists(localHost.locImgPath(loc))) {
                return loc;
            }

            loc = fileCopy(localHost, img);
            if (loc != null) {
                localHost.locImgUpdate(img, loc);
                return loc;
            }
            return img;
        }
    }

    /**
     * Receives worker messages and acts only on MSG_COPY_FINISHED, passing the list copy to
     * onResult; like WorkerTask it drops messages once the host is gone.
     */
    public static class TaskHandler extends SHandler {

        private final WeakReference<SLocalImagesTaskBase> mRef;

        public TaskHandler(SLocalImagesTaskBase host) {
            mRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SLocalImagesTaskBase localHost = mRef.get();
            if (localHost == null) {
                return;
            }
            switch (msg.what) {
                case MSG_COPY_FINISHED:
                    log("=== MSG_COPY_FINISHED");
                    // The cast holds because the worker sends an ArrayList of strings as obj.
                    localHost.onResult((List<String>) msg.obj);
                    break;
            }
        }
    }

    private static final int MSG_COPY_STARTED = 1;
    private static final int MSG_COPY_FINISHED = 2;

    public abstract void onResult(List<String> resList);

    private final SActivityBase mHost;
    private List<String> mImgList;
    private final List<String> mResList = new ArrayList<>();
    private TaskHandler mTaskHandler;
    /**
     * Maps a source string to its local file name; it is loaded from SDataController wherever it
     * is still null.
     */
    private HashMap<String, String> mLocalImgs;
    private HandlerThread mWorkerThread;
    private Handler mWorkerHandler;
    private Runnable mWorkerTask;

    public SLocalImagesTaskBase(SActivityBase host) {
        mHost = host;
    }

    private boolean fileExists(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        return f.exists();
    }

    private String locImgPath(String loc) {
        return SFileManager.getLocalDirImagePath(mHost, loc);
    }

    /**
     * Synchronized with both parse methods so the map does not change while they read it; the
     * change goes to the in-memory map and to SDataController.
     */
    private synchronized void locImgUpdate(String img, String loc) {
        if (mLocalImgs == null) {
            mLocalImgs = SDataController.getInstance().locImgLoad();
        }
        mLocalImgs.put(img, loc);
        SDataController.getInstance().locImgUpdate(img, loc);
    }

    private static void log(String str) {
        if (DEBUG) {
            Log.e(TAG, str);
        }
    }

    public void init() {
        log("init");
        mTaskHandler = new TaskHandler(this);
        mLocalImgs = SDataController.getInstance().locImgLoad();
    }

    /**
     * Rewrites imgList in place: each entry whose mapped file exists becomes its full local path,
     * and every other entry is returned for start to copy. Example: [a, b] with a→X on disk
     * becomes [path of X, b] and returns [b].
     */
    public synchronized List<String> parse(List<String> imgList) {
        List<String> toProcess = new ArrayList<>();
        if (imgList != null && !imgList.isEmpty()) {
            for (int i = 0; i < imgList.size(); i++) {
                String img = imgList.get(i);
                if (mLocalImgs == null) {
                    mLocalImgs = SDataController.getInstance().locImgLoad();
                }
                String loc = mLocalImgs.get(img);
                log("parse: img " + img);
                log("parse: loc " + loc);
                String path = locImgPath(loc);
                log("parse: path " + path);
                if (loc == null || !fileExists(path)) {
                    toProcess.add(img);
                } else {
                    imgList.set(i, path);
                }
            }
        }
        return toProcess;
    }

    /**
     * Returns the full local path for img, or null when img is null or empty, is unmapped, or its
     * file is gone.
     */
    public synchronized String parse(String img) {
        String path = null;
        if (img != null && !img.isEmpty()) {
            if (mLocalImgs == null) {
                mLocalImgs = SDataController.getInstance().locImgLoad();
            }
            String loc = mLocalImgs.get(img);
            log("parse: img " + img);
            log("parse: loc " + loc);
            path = locImgPath(loc);
            log("parse: path " + path);
            if (loc == null || !fileExists(path)) {
                path = null;
            }
        }
        return path;
    }

    /**
     * Removes a run that has not begun; quitSafely lets work already due finish before the thread
     * stops, and a copy already running is not interrupted.
     */
    public void release() {
        if (mWorkerHandler != null) {
            mWorkerHandler.removeCallbacks(mWorkerTask);
            mWorkerHandler = null;
        }
        if (mWorkerThread != null) {
            mWorkerThread.quitSafely();
            mWorkerThread = null;
        }
    }

    /**
     * The list is held by reference and read on the worker thread when the task runs.
     */
    public void start(List<String> imgList) {
        mImgList = imgList;
        start();
    }

    /**
     * Keeps one worker thread across calls but replaces the handler and task each time. A run
     * still pending from an earlier start is removed, so quick repeat calls leave a single run,
     * posted 10 ms later.
     */
    private void start() {
        if (mWorkerThread == null) {
            mWorkerThread = new HandlerThread("scp");
            mWorkerThread.start();
        }

        if (mWorkerHandler != null) {
            mWorkerHandler.removeCallbacks(mWorkerTask);
            mWorkerHandler = null;
        }

        mWorkerHandler = new Handler(mWorkerThread.getLooper());
        mWorkerTask = new WorkerTask(this);
        mWorkerHandler.postDelayed(mWorkerTask, 10);
    }
}
