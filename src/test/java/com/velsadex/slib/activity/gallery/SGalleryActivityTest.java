/*
 * Checks the gallery screen's clip path. Started with a round-rect shape, a 200 by 100 size, a
 * note and a file suffix, it opens a picker at once. Given a picked 300 by 300 PNG, it shows the
 * note, and confirm saves a 200 by 100 PNG under files/images, named from the picked file and the
 * suffix and returned as the result.
 */
package com.velsadex.slib.activity.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SImageClipActivity;
import com.velsadex.slib.activity.SImageClipActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SGalleryActivityTest {
    @Test
    public void clipConfirmSavesNamedPng() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SGalleryActivity.class)
                .putExtra(SGalleryActivity.EXTRA_CLIP_SHAPE, SImageClipActivity.SHAPE_ROUND_RECT)
                .putExtra(SGalleryActivity.EXTRA_CLIP_W, 200f)
                .putExtra(SGalleryActivity.EXTRA_CLIP_H, 100f)
                .putExtra(SGalleryActivity.EXTRA_CLIP_R, 200f)
                .putExtra(SGalleryActivity.EXTRA_CLIP_NOTE, "Fit the banner")
                .putExtra(SGalleryActivity.EXTRA_CLIP_SUFFIX, "_banner");
        SGalleryActivity gallery = Robolectric.buildActivity(SGalleryActivity.class, intent).setup().get();

        // The picker request made when the screen started.
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        Uri picked = SImageClipActivityTest.pickedPng(gallery.getCacheDir(), "photo.png", 300, 300);
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Runs the posted work that follows the picked result.
        shadowOf(Looper.getMainLooper()).idle();

        // a picked image goes on to the clip step, the note shown above it
        assertEquals("Fit the banner", ((TextView) gallery.findViewById(R.id.tv_note)).getText().toString());
        gallery.findViewById(R.id.sib_confirm).performClick();

        assertTrue(gallery.isFinishing());
        // 1 is the result code for a saved clip, as in the clip screen's test.
        assertEquals(1, shadowOf(gallery).getResultCode());
        String saved = shadowOf(gallery).getResultIntent().getStringExtra(SGalleryActivity.EXTRA_RESULT_CLIP);
        // photo.png with the suffix _banner becomes images/photo_banner.png under the app's files
        // directory.
        assertEquals(new File(gallery.getFilesDir(), "images/photo_banner.png").getAbsolutePath(), saved);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved, opts);
        // The output size follows EXTRA_CLIP_W and EXTRA_CLIP_H, not the 300 by 300 source.
        assertEquals(200, opts.outWidth);
        assertEquals(100, opts.outHeight);
    }
}
