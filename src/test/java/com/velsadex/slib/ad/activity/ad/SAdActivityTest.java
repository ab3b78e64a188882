/*
 * Checks the ad screen's timing after it asks for a permission, with the answer handed over
 * between pause and resume. At 5.5 s there is no ad and no show time yet. At 6.5 s there is one ad
 * view and a show time of now, and the screen finishes 3 s after that.
 */
package com.velsadex.slib.ad.activity.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.velsadex.slib.R;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.info.SConfigsBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SAdActivityTest {
    @Test
    public void afterThePermissionAnswerTheAdShowsAtTheFullCountdownThenTheScreenCloses() {
        ActivityController<SAdActivity> controller = Robolectric.buildActivity(SAdActivity.class).setup();
        SAdActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // the permission dialog pauses the screen; the answer comes before it resumes
        controller.pause();
        // A new int array is all zeros, which is PERMISSION_GRANTED, so every requested permission
        // counts as allowed.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        controller.resume();

        ViewGroup ad = activity.findViewById(R.id.slib_aad_frm_ad_container);
        // Half a second before the point checked next, the container is still empty and the last
        // show time is still NULL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals(0, ad.getChildCount());
        assertEquals(STimestamp.NULL(), SConfigsBase.getLastShowAdTime());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, ad.getChildCount());
        // The show time is stamped with the current time once the ad view is in place.
        assertEquals(STimestamp.getCurEpoch(), SConfigsBase.getLastShowAdTime());
        assertFalse(activity.isFinishing());
        // the placeholder runs its time, then the screen closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }
}
