package com.velsadex.slib.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;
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
 * The promotion shown as an interstitial (what RecordDialog.onDismiss asks through
 * showInterstitialAd), from the server stand-in's file, throttled by the 15-minute interval.
 * The app's main screen and record dialog are written elsewhere, so a plain screen with
 * containInterstitialAds hosts it here.
 */
@RunWith(RobolectricTestRunner.class)
public class SAdControllerTest {
    public static class Host extends SActivityBase {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            containInterstitialAds = true;
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    private static Dialog shown(Host host) {
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment f = host.getSupportFragmentManager().findFragmentByTag("SPmtDlg");
        return f == null ? null : ((androidx.fragment.app.DialogFragment) f).getDialog();
    }

    @Test
    public void interstitialShownAfterDialogAndThrottled() throws Exception {
        long t0 = 1_780_000_000L;
        try (MockedStatic<STimestamp> ts = mockStatic(STimestamp.class, CALLS_REAL_METHODS)) {
            ts.when(STimestamp::getCurEpoch).thenReturn(t0);
            ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
            Host host = controller.get();
            // no promotion file: nothing to show
            host.showInterstitialAd();
            assertNull(shown(host));

            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "slib_core_api.json");
            Files.write(file.toPath(), ("{\"pmt\": {\"pkg\": \"com.example.app\", \"title\": \"Example\","
                    + " \"brief\": \"Another app\"}}").getBytes(StandardCharsets.UTF_8));
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            host.showInterstitialAd();
            Dialog dialog = shown(host);
            assertNotNull(dialog);
            assertEquals("Example", ((TextView) dialog.findViewById(R.id.slib_dlg_pmt_tv_title)).getText().toString());
            dialog.findViewById(R.id.slib_dlg_pmt_btn_close).performClick();
            assertNull(shown(host));

            // ten minutes later a new promotion is loaded, but the interval has not passed
            ts.when(STimestamp::getCurEpoch).thenReturn(t0 + 600);
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            host.showInterstitialAd();
            assertNull(shown(host));

            ts.when(STimestamp::getCurEpoch).thenReturn(t0 + 901);
            host.showInterstitialAd();
            dialog = shown(host);
            assertNotNull(dialog);
            // its button opens the promoted app's store page
            dialog.findViewById(R.id.slib_dlg_pmt_btn_get).performClick();
            assertNull(shown(host));
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals("market://details?id=com.example.app", intent.getDataString());
        }
    }
}
