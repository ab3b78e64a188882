package com.velsadex.slib.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.velsadex.slib.R;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.ad.core.SMain;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.info.SAppInfo;
import com.velsadex.slib.info.SConfigsBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen's hook (SMain) shows the QR dialog for zh-cn / zh-tw from the second day after
 * the first start, then not again for 30 days.
 */
@RunWith(RobolectricTestRunner.class)
public class SQrCodeDlgTest {
    public static class Main extends SActivityBase {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            sMainCb = SMain.getInstance();
            isMainActivity = true;
            setContentView(new FrameLayout(this));
        }
    }

    private static DialogFragment qr(ActivityController<Main> controller) {
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("SQrCodeDlg");
    }

    @Test
    public void shownForChineseAfterTwoDaysThenEveryThirtyDays() {
        long start = SConfigsBase.getInitiateTime();
        long day = 86400;
        try (MockedStatic<STimestamp> ts = mockStatic(STimestamp.class, CALLS_REAL_METHODS);
             MockedStatic<SAppInfo> info = mockStatic(SAppInfo.class, CALLS_REAL_METHODS)) {
            ts.when(STimestamp::getCurEpoch).thenReturn(start + 2 * day);
            info.when(SAppInfo::getLang).thenReturn("en-us");
            ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
            assertNull(qr(controller));

            info.when(SAppInfo::getLang).thenReturn("zh-cn");
            ts.when(STimestamp::getCurEpoch).thenReturn(start + day);
            assertNull(qr(controller));

            ts.when(STimestamp::getCurEpoch).thenReturn(start + 2 * day);
            DialogFragment dlg = qr(controller);
            assertTrue(dlg != null && dlg.getDialog().isShowing());
            dlg.getDialog().findViewById(R.id.slib_dlg_qc_sib_close).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            ts.when(STimestamp::getCurEpoch).thenReturn(start + 31 * day);
            assertNull(qr(controller));
            ts.when(STimestamp::getCurEpoch).thenReturn(start + 32 * day);
            assertNotNull(qr(controller));
        }
    }
}
