/*
 * Lets the user pick an image from the gallery, crop it in an SClipFrame with the requested shape
 * and aspect ratio, and return the path of the saved crop. Callers use startActivityForResult,
 * which packs shape, width, height, radius and note into extras; onCreate reads them and registers
 * onLocImgSaved as the callback passed to SImageManager.prepareGallery. The first onResume opens
 * the gallery. When the picked image arrives, onLocImgSaved stores its Uri and update() decodes it
 * into the clip frame, then slides the info pad in or out. selOk writes the crop through
 * SImageManager's save task and finishes with result 1 and the file path, while the back button
 * and default result give 2.
 */
package com.velsadex.slib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.velsadex.slib.R;
import com.velsadex.slib.dialog.SDialogBase;
import com.velsadex.slib.platform.SImageManager;
import com.velsadex.slib.utils.SFileManager;
import com.velsadex.slib.widget.SClipFrame;

import java.io.File;
import java.io.InputStream;

public class SImageClipActivity extends SActivityBase {
    private static final String TAG = "SImageClipActivity";
    private static final boolean DEBUG = false;
    private static void log(String text) { if (DEBUG) Log.i(TAG, text); }

    public static final int SHAPE_RECT = 0;
    public static final int SHAPE_ROUND_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;
    /**
     * Fallback width, height and radius, used when an extra is absent or not positive.
     */
    public static final float DEF_CLIP_SIZE = 256;

    /**
     * Temp file name handed to prepareGallery for the picked image; selOk deletes that file once a
     * crop has been saved.
     */
    private static final String TEMP_SRC_FILE_NAME = "clip_src";

    private static final String EXTRA_CLIP_SHAPE = "EXTRA_CLIP_SHAPE";
    private static final String EXTRA_CLIP_W = "EXTRA_CLIP_W";
    private static final String EXTRA_CLIP_H = "EXTRA_CLIP_H";
    private static final String EXTRA_CLIP_R = "EXTRA_CLIP_R";
    private static final String EXTRA_CLIP_NOTE = "EXTRA_CLIP_NOTE";
    public static final String EXTRA_RESULT_CLIP = "EXTRA_RESULT_CLIP";

    /**
     * Makes only the first onResume open the gallery, so later resumes refresh the frame instead.
     */
    private boolean mFirstEnter = true;
    private SClipFrame mScfClip;
    private Uri mUri;

    private ObjectAnimator mAnim;

    private int mClipShape = SHAPE_CIRCLE;
    private float mClipW;
    private float mClipH;
    private float mClipR;
    private String mClipNote = "";

    /**
     * Tracks the pad's target state rather than its finished state: the animation listeners set it
     * when a slide starts. Starting true means the first showInfoPad call does nothing, and the
     * first hideInfoPad call animates.
     */
    private boolean mInfoPadShowing = true;

    /**
     * Does nothing unless context is an SActivityBase or an SDialogBase, so any other object never
     * starts the screen and never gets a callback. The activity supplies its own Context, while a
     * dialog supplies its getContext().
     */
    public static void startActivityForResult(Object context, int shape, float w, float h, float r, String note, SResultCallback callback) {
        if (context instanceof SActivityBase || context instanceof SDialogBase) {
            Context ctx;
            if (context instanceof SActivityBase)
                ctx = (SActivityBase)context;
            else
                ctx = ((SDialogBase)context).getContext();
            Intent intent = new Intent(ctx, SImageClipActivity.class);
            intent.putExtra(EXTRA_CLIP_W, w);
            intent.putExtra(EXTRA_CLIP_H, h);
            intent.putExtra(EXTRA_CLIP_R, r);
            // Any unknown shape becomes a circle, for example shape 5 is sent as SHAPE_CIRCLE.
            int s = shape == SHAPE_RECT || shape == SHAPE_ROUND_RECT || shape == SHAPE_CIRCLE ? shape : SHAPE_CIRCLE;
            intent.putExtra(EXTRA_CLIP_SHAPE, s);
            // A null note is left out, so parseIntentExtra reads its default of "".
            if (note != null)
                intent.putExtra(EXTRA_CLIP_NOTE, note);
            if (context instanceof SActivityBase)
                ((SActivityBase) context).startActivityForResult(intent, callback);
            else
                ((SDialogBase) context).startActivityForResult(intent, callback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        passwordProtectLayResId = R.id.slib_ica_lay_password_protect;

        overrideOpenTransition(R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
        setContentView(R.layout.slib_activity_image_clip, R.id.slib_ica_main_view);

        // Extras must be parsed before any update() call, because setup uses mClipShape, the size
        // ratio and the radius.
        parseIntentExtra();
        // Registers the save callback before onResume's first goGallery call, so a picked image is
        // routed to onLocImgSaved.
        SImageManager.getInstance().prepareGallery(this, false, TEMP_SRC_FILE_NAME, this::onLocImgSaved);
        mScfClip = findViewById(R.id.slib_ica_scf_clip);

        // An empty listener still makes the pad clickable, so taps on it are consumed and don't
        // reach views beneath it.
        findViewById(R.id.slib_ica_lay_info_pad).setOnClickListener((v -> {}));
        findViewById(R.id.slib_ica_sib_back).setOnClickListener((v) -> {
            cancel();
        });

        findViewById(R.id.slib_ica_lay_gallery).setOnClickListener((v) -> {
            SImageManager.getInstance().goGallery(this);
        });

        findViewById(R.id.slib_ica_sib_rotate).setOnClickListener((v) -> {
            mScfClip.rotate(90);
        });

        findViewById(R.id.slib_ica_lay_sel_ok).setOnClickListener((v) -> {
            selOk();
        });

        // Sets result 2 up front, so leaving by any path other than selOk reports the same code as
        // cancel().
        setResult(2);

        mFirstEnter = true;
    }

    @Override
    public void onDestroy() {
        if (mAnim != null && mAnim.isRunning())
            mAnim.cancel();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        overrideCloseTransition(R.anim.anim_activity_fade_in, R.anim.anim_activity_fade_out);
    }

    @Override
    public void onResume() {
        super.onResume();

        log("onResume");
        if (isOnResumeFinished)
            return;

        // On later resumes, for example returning from the gallery with nothing picked, update()
        // rebuilds the frame from the current mUri, which may still be null.
        if (mFirstEnter) {
            mFirstEnter = false;
            SImageManager.getInstance().goGallery(this);
        } else {
            update();
        }
    }

    private void cancel() {
        setResult(2);
        finish();
    }

    /**
     * Slides the pad down by its own height over 300 ms and then sets it GONE. If it has no height
     * yet, it re-posts itself until layout has happened.
     */
    private void hideInfoPad() {
        if (!mInfoPadShowing)
            return;

        View pad = findViewById(R.id.slib_ica_lay_info_pad);
        int h = pad.getHeight();
        if (h <= 0) {
            // not laid out yet, retry after layout
            pad.post(this::hideInfoPad);
            return;
        }

        // Cancelling a running show animation fires its cancel listener, which snaps the pad to
        // its shown state before this hide starts from translation 0.
        if (mAnim != null && mAnim.isRunning())
            mAnim.cancel();
        // For a 200 px pad, translationY moves from 0 to 200.
        mAnim = ObjectAnimator.ofFloat(pad, "translationY", 0, h);
        mAnim.setDuration(300);
        mAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                log("hideInfoPad onAnimationStart");
                // Cleared at start, like showInfoPad's flag, so a show call during the slide
                // cancels it.
                mInfoPadShowing = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pad.setVisibility(View.GONE);
                mAnim = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled hide jumps to its end state, so the pad is never left half slid.
                pad.setTranslationY(h);
                pad.setVisibility(View.GONE);
                mInfoPadShowing = false;
                mAnim = null;
            }
        });
        mAnim.start();
    }

    /**
     * Turns the saved temp file path into a Uri and reloads the frame and pad.
     */
    private void onLocImgSaved(String filePath) {
        mUri = SImageManager.getInstance().getLocTempUri(filePath);
        update();
    }

    /**
     * Only runs its checks when extras exist. Each non-positive size is replaced by DEF_CLIP_SIZE,
     * so w=0 and h=100 give a 256 wide, 100 high clip.
     */
    private void parseIntentExtra() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mClipShape = extras.getInt(EXTRA_CLIP_SHAPE, SHAPE_CIRCLE);
            mClipW = extras.getFloat(EXTRA_CLIP_W, DEF_CLIP_SIZE);
            mClipH = extras.getFloat(EXTRA_CLIP_H, DEF_CLIP_SIZE);
            mClipR = extras.getFloat(EXTRA_CLIP_R, DEF_CLIP_SIZE);
            mClipNote = extras.getString(EXTRA_CLIP_NOTE, "");

            if (mClipW <= 0)
                mClipW = DEF_CLIP_SIZE;
            if (mClipH <= 0)
                mClipH = DEF_CLIP_SIZE;
            if (mClipR <= 0)
                mClipR = DEF_CLIP_SIZE;
        }
    }

    private void selOk() {
        long elapsed = SystemClock.elapsedRealtime();
        // Names the output from the elapsed-realtime clock, for example "clip123456", so
        // successive crops get different files.
        String fileName = "clip" + elapsed;
        String filePath = SImageManager.getInstance().getLocTempFilePath(fileName);

        final String srcFilePath = SImageManager.getInstance().getLocTempFilePath(TEMP_SRC_FILE_NAME);
        // A one-element array lets the save lambda hand its result code to the completion lambda,
        // since captured locals must be effectively final.
        final int[] res = {-1};
        SImageManager.getInstance().startSaveTask(this, () -> {
            res[0] = SFileManager.saveImageFile(filePath, mScfClip.getBitmap(), 90, true);
            log("saveImageFile res " + res[0]);
            // Code 0 is treated as success, and only then is the picked source file removed; a
            // failed save leaves it for a retry.
            if (res[0] == 0) {
                File file = new File(srcFilePath);
                if (file.isFile() && file.exists()) {
                    try {
                        log("Delete clip_src Result: " + file.delete());
                    } catch (Exception e) {
                        log("Exception: " + e);
                    }
                }
            }
        }, () -> {
            // Runs after the save task. A failed save keeps the screen open; a saved clip returns
            // its path with result 1.
            if (res[0] != 0)
                return;
            Intent result = new Intent();
            result.putExtra(EXTRA_RESULT_CLIP, filePath);
            setResult(1, result);
            finish();
        });
    }

    /**
     * Mirror of hideInfoPad. It sets the pad VISIBLE and slides it from its own height back to
     * translation 0 over 300 ms, retrying after layout when the height is 0.
     */
    private void showInfoPad() {
        if (mInfoPadShowing)
            return;

        View pad = findViewById(R.id.slib_ica_lay_info_pad);
        int h = pad.getHeight();
        if (h <= 0) {
            // not laid out yet, retry after layout
            pad.post(this::showInfoPad);
            return;
        }

        // This cancel has to come before setVisibility(VISIBLE), because a cancelled hide
        // animation's listeners set the pad GONE.
        if (mAnim != null && mAnim.isRunning())
            mAnim.cancel();
        pad.setVisibility(View.VISIBLE);
        mAnim = ObjectAnimator.ofFloat(pad, "translationY", h, 0);
        mAnim.setDuration(300);
        mAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mInfoPadShowing = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnim = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled show snaps to its resting position and keeps the flag true.
                pad.setTranslationY(0);
                mInfoPadShowing = true;
                mAnim = null;
            }
        });
        mAnim.start();
    }

    /**
     * The frame is set up first so that notReady() in updateInfoPad reflects the new bitmap.
     */
    private void update() {
        updateClipFrame();

        updateInfoPad();
    }

    private void updateClipFrame() {
        Bitmap bmp = null;
        if (mUri != null) {
            // A null Uri, an unreadable stream or an undecodable image all leave bmp null, and it
            // is still passed to setup.
            try (InputStream is = getContentResolver().openInputStream(mUri)) {
                bmp = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                log("Exception: " + e);
            }
        }

        // The aspect is passed as height over width, so a 256 wide, 128 high clip gives 0.5.
        mScfClip.setup(bmp, mClipShape, mClipH / mClipW, mClipR);
        if (mClipNote != null) {
            TextView tv = findViewById(R.id.slib_ica_tv_note);
            tv.setText(mClipNote);
        }
    }

    /**
     * Hides both the note and the pad while the frame reports notReady, for example when no bitmap
     * was loaded, and shows them once a crop is possible.
     */
    private void updateInfoPad() {
        View note = findViewById(R.id.slib_ica_tv_note);
        if (mScfClip.notReady()) {
            note.setVisibility(View.GONE);
            hideInfoPad();
        } else {
            note.setVisibility(View.VISIBLE);
            showInfoPad();
        }
    }
}
