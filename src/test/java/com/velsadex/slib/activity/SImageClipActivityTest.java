/*
 * Tests the image clip screen end to end. A Host activity starts it for a result with a callback,
 * and the test plays the system picker by handing back a PNG written to the cache. It then
 * rotates, saves, and checks both the saved file and the result the callback receives. waitFor
 * pumps the main looper while background work runs, and a second test checks that back cancels.
 * pickedPng and waitFor are public so other tests can reuse them.
 */
package com.velsadex.slib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.velsadex.slib.R;
import com.velsadex.slib.widget.SClipFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SImageClipActivityTest {
    /** A caller screen. */
    public static class Host extends SActivityBase {
    }

    /** A PNG of w x h as the system picker would hand it over. */
    public static Uri pickedPng(File dir, String name, int w, int h) throws Exception {
        // The left half is one colour and the right half another. For w = 400 that is columns 0 to
        // 199 and 200 to 399.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, x < w / 2 ? 0xFFE53935 : 0xFF1E88E5);
        File file = new File(dir, name);
        ImageIO.write(img, "png", file);
        return Uri.fromFile(file);
    }

    /** Runs the main looper until cond holds; background work posts back to it. */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Runs at most 500 rounds of idle plus a 10 ms sleep, about five seconds, after which the
        // assert fails the test instead of letting it hang.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(cond.getAsBoolean());
    }

    private ShadowActivity.IntentForResult startClip(Host host, int[] resultCode, String[] resultPath) {
        SImageClipActivity.startActivityForResult(host, SImageClipActivity.SHAPE_CIRCLE, 256, 256, 256, "Fit the face",
                (code, data) -> {
                    resultCode[0] = code;
                    // A result with no data leaves the path null.
                    resultPath[0] = data == null ? null : data.getStringExtra(SImageClipActivity.EXTRA_RESULT_CLIP);
                });
        // The intent the host started, used to build the clip screen as the system would.
        return shadowOf(host).getNextStartedActivityForResult();
    }

    @Test
    public void pickRotateAndSaveReturnsClippedFile() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        int[] code = new int[1];
        String[] path = new String[1];
        ShadowActivity.IntentForResult started = startClip(host, code, path);
        ActivityController<SImageClipActivity> controller = Robolectric.buildActivity(SImageClipActivity.class, started.intent).setup();
        SImageClipActivity clip = controller.get();

        // the first resume opens the picker
        ShadowActivity.IntentForResult pick = shadowOf(clip).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        SClipFrame frame = clip.findViewById(R.id.slib_ica_scf_clip);
        // Nothing is loaded before the picker answers.
        assertTrue(frame.notReady());

        Uri picked = pickedPng(clip.getCacheDir(), "picked.png", 400, 300);
        // the picker covered the screen; it resumes before the picked image's copy arrives
        controller.pause();
        shadowOf(clip).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        controller.resume();
        waitFor(() -> !frame.notReady());
        // Moves the looper's clock a second on, so timed work on the ok bar has run before its
        // position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View okBar = clip.findViewById(R.id.slib_ica_lay_info_pad);
        assertEquals(View.VISIBLE, okBar.getVisibility());
        assertEquals(0f, okBar.getTranslationY(), 0f);
        // The picked image is copied into the cache before clipping.
        File srcCopy = new File(clip.getCacheDir(), "slib_image_temp/clip_src");
        assertTrue(srcCopy.isFile());

        clip.findViewById(R.id.slib_ica_sib_rotate).performClick();
        // a save that fails keeps the screen open, with no path handed over
        File blocked = new File(clip.getCacheDir(), "slib_image_temp/clip" + SystemClock.elapsedRealtime());
        assertTrue(blocked.mkdirs());
        clip.findViewById(R.id.slib_ica_lay_sel_ok).performClick();
        // Gives the background save a second, then delivers what it posted.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clip.isFinishing());
        // Removing the directory lets the second save go through.
        assertTrue(blocked.delete());
        clip.findViewById(R.id.slib_ica_lay_sel_ok).performClick();
        waitFor(clip::isFinishing);

        // 1 is the code this screen returns for a saved clip; backReturnsCancel expects 2 on back.
        assertEquals(1, shadowOf(clip).getResultCode());
        Intent result = shadowOf(clip).getResultIntent();
        String saved = result.getStringExtra(SImageClipActivity.EXTRA_RESULT_CLIP);
        assertNotNull(saved);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved, opts);
        // The saved clip is 256 by 256, although the source was 400 by 300.
        assertEquals(256, opts.outWidth);
        assertEquals(256, opts.outHeight);
        // the source copy goes once the clip is saved
        assertFalse(srcCopy.exists());

        // the caller's callback gets the result
        shadowOf(host).receiveResult(started.intent, shadowOf(clip).getResultCode(), result);
        assertEquals(1, code[0]);
        assertEquals(saved, path[0]);
    }

    @Test
    public void backReturnsCancel() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShadowActivity.IntentForResult started = startClip(host, new int[1], new String[1]);
        SImageClipActivity clip = Robolectric.buildActivity(SImageClipActivity.class, started.intent).setup().get();

        clip.onBackPressed();
        assertTrue(clip.isFinishing());
        assertEquals(2, shadowOf(clip).getResultCode());
    }
}
