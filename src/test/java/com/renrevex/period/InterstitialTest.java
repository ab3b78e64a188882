/*
 * Checks when the promotion dialog appears on the main screen. The current time is mocked through
 * STimestamp.getCurEpoch, the promotion is written as JSON into the app's files directory, and
 * pausing then resuming the activity makes it read the file again. Each round opens the record
 * dialog with "+" and closes it, then looks up the promotion dialog by its fragment tag.
 */
package com.renrevex.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velsadex.slib.calendar.STimestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The promotion from the server stand-in's file shows as an interstitial when the record dialog
 * closes, and not again within the 15-minute interval.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * Idles first so fragment transactions committed asynchronously have run; returns null when no
     * fragment has the tag.
     */
    private static Dialog dialog(MainActivity main, String tag) {
        GuideTest.idle();
        DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getDialog();
    }

    /** "+" on the today page, then the dialog's close button; returns the promotion shown, if any. */
    private static Dialog recordAndClose(MainActivity main) {
        main.findViewById(R.id.sib_home_add).performClick();
        dialog(main, "RecordDialog").findViewById(R.id.rcd_dlg_sib_close).performClick();
        return dialog(main, "SPmtDlg");
    }

    @Test
    public void promotionShownAfterTheRecordDialogClosesAndThrottled() throws Exception {
        // Every time in this test is an offset in seconds from noon of TodayTest.TODAY.
        long t0 = TodayTest.noon(TodayTest.TODAY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        try (MockedStatic<STimestamp> ts = mockStatic(STimestamp.class, CALLS_REAL_METHODS)) {
            ts.when(STimestamp::getCurEpoch).thenReturn(t0);
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            // no promotion file: nothing shows and nothing fails
            assertNull(recordAndClose(main));

            // The promotion is read from slib_core_api.json in the files directory; the pause and
            // resume below make the activity load it.
            File file = new File(main.getFilesDir(), "slib_core_api.json");
            Files.write(file.toPath(), ("{\"pmt\": {\"pkg\": \"com.example.app\", \"title\": \"Example\","
                    + " \"brief\": \"Another app\"}}").getBytes(StandardCharsets.UTF_8));
            controller.pause().resume();
            Dialog pmt = recordAndClose(main);
            assertNotNull(pmt);
            // The title shown comes from the file's pmt.title field.
            assertEquals("Example", ((TextView) pmt.findViewById(com.velsadex.slib.R.id.slib_dlg_pmt_tv_title)).getText().toString());
            pmt.findViewById(com.velsadex.slib.R.id.slib_dlg_pmt_btn_close).performClick();

            // ten minutes later a new promotion is loaded, but the interval has not passed
            ts.when(STimestamp::getCurEpoch).thenReturn(t0 + 600);
            controller.pause().resume();
            assertNull(recordAndClose(main));

            // t0 + 901 is just over 900 seconds, the 15 minutes since the promotion was shown at
            // t0.
            ts.when(STimestamp::getCurEpoch).thenReturn(t0 + 901);
            pmt = recordAndClose(main);
            assertNotNull(pmt);
            // its button opens the promoted app's store page
            pmt.findViewById(com.velsadex.slib.R.id.slib_dlg_pmt_btn_get).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            while (intent != null && intent.getData() == null) intent = shadowOf(main).getNextStartedActivity();
            assertEquals("market://details?id=com.example.app", intent.getDataString());
        }
    }
}
