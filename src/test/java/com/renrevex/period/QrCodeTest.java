/*
 * Checks the timing and locale rule for the QR dialog on the main screen. The current time is
 * mocked relative to SConfigsBase.getInitiateTime and the JVM default locale is switched; each
 * check pauses and resumes the same activity so it decides again, then looks the dialog up by its
 * fragment tag.
 */
package com.renrevex.period;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.fragment.app.DialogFragment;

import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.info.SConfigsBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

/**
 * The main screen shows the QR dialog for zh-cn / zh-tw from the second day after the first start,
 * then not again for 30 days.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
    /**
     * Captured when the test instance is made, so the JVM-wide default locale can be put back
     * after the test.
     */
    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    /**
     * Pausing and resuming runs the check again under the current mocked time and locale; returns
     * null when no dialog was added.
     */
    private static DialogFragment qr(ActivityController<MainActivity> controller) {
        controller.pause().resume();
        GuideTest.idle();
        return (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("SQrCodeDlg");
    }

    @Test
    public void shownForChineseAfterTwoDaysThenEveryThirtyDays() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        long start = SConfigsBase.getInitiateTime();
        long day = 86400;
        try (MockedStatic<STimestamp> ts = mockStatic(STimestamp.class, CALLS_REAL_METHODS)) {
            // Day 2 in a US locale: the dialog must stay hidden on language alone.
            ts.when(STimestamp::getCurEpoch).thenReturn(start + 2 * day);
            Locale.setDefault(Locale.US);
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(qr(controller));

            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            // One day after the first start is too early even for Chinese.
            ts.when(STimestamp::getCurEpoch).thenReturn(start + day);
            assertNull(qr(controller));

            ts.when(STimestamp::getCurEpoch).thenReturn(start + 2 * day);
            DialogFragment dlg = qr(controller);
            assertTrue(dlg != null && dlg.getDialog().isShowing());
            dlg.getDialog().findViewById(com.velsadex.slib.R.id.slib_dlg_qc_sib_close).performClick();
            GuideTest.idle();

            // Day 31 is only 29 days after the showing on day 2; day 32 completes the 30 days.
            ts.when(STimestamp::getCurEpoch).thenReturn(start + 31 * day);
            assertNull(qr(controller));
            ts.when(STimestamp::getCurEpoch).thenReturn(start + 32 * day);
            assertNotNull(qr(controller));
        }
    }
}
