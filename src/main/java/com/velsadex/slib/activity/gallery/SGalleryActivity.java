package com.velsadex.slib.activity.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SImageClipActivity;
import com.velsadex.slib.info.SMediaInfo;
import com.velsadex.slib.platform.SImageManager;

/**
 * Picks an image (system picker) and clips it: a review step (SGalleryReviewFragment) and the
 * clip step (SGalleryClipFragment). Takes the clip extras of SImageClipActivity plus
 * EXTRA_CLIP_SUFFIX; finishes with result 1 and the saved path in EXTRA_RESULT_CLIP, or with
 * result 2 when the user leaves without one.
 */
public class SGalleryActivity extends SActivityBase {
    private static final String TAG = "SGalleryActivity";
    private static final boolean DEBUG = false;
    private static void log(String text) { if (DEBUG) Log.i(TAG, text); }

    public static final String EXTRA_CLIP_SHAPE = "EXTRA_CLIP_SHAPE";
    public static final String EXTRA_CLIP_W = "EXTRA_CLIP_W";
    public static final String EXTRA_CLIP_H = "EXTRA_CLIP_H";
    public static final String EXTRA_CLIP_R = "EXTRA_CLIP_R";
    public static final String EXTRA_CLIP_NOTE = "EXTRA_CLIP_NOTE";
    /**
     * Put between the image's name and ".png" in the saved file's name.
     */
    public static final String EXTRA_CLIP_SUFFIX = "EXTRA_CLIP_SUFFIX";
    public static final String EXTRA_RESULT_CLIP = SImageClipActivity.EXTRA_RESULT_CLIP;
    private static final String DEF_CLIP_SUFFIX = "_clip";

    /**
     * The picked image, shared by the steps.
     */
    public static class MediaInfoViewModel extends ViewModel {
        private final MutableLiveData<SMediaInfo> mData = new MutableLiveData<>();
        public MutableLiveData<SMediaInfo> getMediaInfoData() { return mData; }
    }

    private MediaInfoViewModel mModel;
    private boolean mFirstEnter = true;

    private int mClipShape = SImageClipActivity.SHAPE_CIRCLE;
    private float mClipW = SImageClipActivity.DEF_CLIP_SIZE;
    private float mClipH = SImageClipActivity.DEF_CLIP_SIZE;
    private float mClipR = SImageClipActivity.DEF_CLIP_SIZE;
    private String mClipNote = "";
    private String mClipSuffix = DEF_CLIP_SUFFIX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slib_activity_gallery, R.id.slib_ga_main_view);
        parseIntentExtra();
        mModel = new ViewModelProvider(this).get(MediaInfoViewModel.class);
        // any finish but confirm reports a cancel
        setResult(2);
        if (savedInstanceState == null)
            startFragment(SGalleryReviewFragment.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnResumeFinished)
            return;
        // the picker opens by itself only on the first resume
        if (mFirstEnter) {
            mFirstEnter = false;
            if (mModel.getMediaInfoData().getValue() == null)
                goGallery();
        }
    }

    /**
     * Opens the picker; a picked image goes on to the clip step. Leaving the first pick with
     * nothing leaves the screen.
     */
    public void goGallery() {
        startActivityForResult(SImageManager.galleryIntent(false), (resultCode, data) -> {
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            log("picked " + uri);
            if (uri != null) {
                mModel.getMediaInfoData().setValue(new SMediaInfo(mediaName(uri), uri));
                startFragment(SGalleryClipFragment.class);
            } else if (mModel.getMediaInfoData().getValue() == null) {
                finish();
            }
        });
    }

    public void startFragment(Class<? extends Fragment> cls) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.slib_ga_lay_fragment, cls, null)
                .commit();
    }

    public void confirm(String path) {
        Intent result = new Intent();
        result.putExtra(EXTRA_RESULT_CLIP, path);
        setResult(1, result);
        finish();
    }

    public String getClipSuffix() { return mClipSuffix; }
    public int getClipShape() { return mClipShape; }
    public float getClipW() { return mClipW; }
    public float getClipH() { return mClipH; }
    public float getClipR() { return mClipR; }
    public String getClipNote() { return mClipNote; }

    /**
     * Read as SImageClipActivity reads them: non-positive sizes fall back to DEF_CLIP_SIZE.
     */
    private void parseIntentExtra() {
        Bundle extras = getIntent().getExtras();
        if (extras == null)
            return;
        mClipShape = extras.getInt(EXTRA_CLIP_SHAPE, SImageClipActivity.SHAPE_CIRCLE);
        mClipW = extras.getFloat(EXTRA_CLIP_W, SImageClipActivity.DEF_CLIP_SIZE);
        mClipH = extras.getFloat(EXTRA_CLIP_H, SImageClipActivity.DEF_CLIP_SIZE);
        mClipR = extras.getFloat(EXTRA_CLIP_R, SImageClipActivity.DEF_CLIP_SIZE);
        mClipNote = extras.getString(EXTRA_CLIP_NOTE, "");
        mClipSuffix = extras.getString(EXTRA_CLIP_SUFFIX, DEF_CLIP_SUFFIX);
        if (mClipW <= 0)
            mClipW = SImageClipActivity.DEF_CLIP_SIZE;
        if (mClipH <= 0)
            mClipH = SImageClipActivity.DEF_CLIP_SIZE;
        if (mClipR <= 0)
            mClipR = SImageClipActivity.DEF_CLIP_SIZE;
    }

    /**
     * The image's display name (or last path segment) without its extension.
     */
    private String mediaName(Uri uri) {
        String name = null;
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst())
                name = c.getString(0);
        } catch (Exception e) {
            log("Exception: " + e);
        }
        if (name == null)
            name = uri.getLastPathSegment();
        if (name == null || name.isEmpty())
            name = "image";
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
