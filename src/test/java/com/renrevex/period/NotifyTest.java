package com.renrevex.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.velsadex.slib.android.SNotification;
import com.velsadex.slib.calendar.STimestamp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.TimeZone;

/**
 * Reminders: cycle 30 (default), a recorded begin B; notices on B + 30 (period), B + 40 (fertile
 * window) and B + 45 (ovulation), 9:30..20:00, once a day, each behind its switch.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
    private static final int B = STimestamp.getDepoch(2026, 3, 2);
    private TimeZone mZone;
    private Application mApp;
    private NotificationManager mManager;
    private ShadowNotificationManager mNm;

    @Before
    public void setUp() {
        mZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        mApp = RuntimeEnvironment.getApplication();
        mManager = (NotificationManager) mApp.getSystemService(Application.NOTIFICATION_SERVICE);
        mNm = shadowOf(mManager);
        Record record = new Record(B);
        record.setPeriodBegin(true);
        DataController.major(mApp).saveRecord(record, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
    }

    private static long at(int depoch, int hour, int minute) {
        return depoch * 86400L + hour * 3600L + minute * 60L;
    }

    /** The text of the notice sent since the last call, null for none. */
    private String sent() {
        List<Notification> all = mNm.getAllNotifications();
        String text = all.isEmpty() ? null : all.get(0).extras.getString(Notification.EXTRA_TEXT);
        mManager.cancelAll();
        return text;
    }

    @Test
    public void periodicWorkPostsPeriodNoticeOnProjectedBegin() throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(mApp).getWorkInfosForUniqueWork("notifyWork20001").get();
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        mManager.cancelAll();
        // WorkManager runs the periodic work now, as at the start of a period (its scheduler
        // does not run in this test process); the worker starts through the main looper
        String id = infos.get(0).getId().toString();
        WorkManagerImpl wm = WorkManagerImpl.getInstance(mApp);
        wm.getWorkDatabase().workSpecDao().setPeriodStartTime(id, 0);
        try (MockedStatic<STimestamp> ts = mockStatic(STimestamp.class, CALLS_REAL_METHODS)) {
            ts.when(STimestamp::getCurEpoch).thenReturn(at(B + 30, 10, 0));
            wm.startWork(id);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(mApp.getString(R.string.period_notify_content), sent());
    }

    @Test
    public void noticeRules() {
        try (MockedStatic<STimestamp> ts = mockStatic(STimestamp.class, CALLS_REAL_METHODS)) {
            // period notice: not before 9:30 nor after 20:00, then once that day
            ts.when(STimestamp::getCurEpoch).thenReturn(at(B + 30, 8, 0));
            DataController.checkForNotification(mApp);
            assertNull(sent());
            ts.when(STimestamp::getCurEpoch).thenReturn(at(B + 30, 21, 0));
            DataController.checkForNotification(mApp);
            assertNull(sent());
            ts.when(STimestamp::getCurEpoch).thenReturn(at(B + 30, 10, 0));
            DataController.checkForNotification(mApp);
            assertEquals(mApp.getString(R.string.period_notify_content), sent());
            ts.when(STimestamp::getCurEpoch).thenReturn(at(B + 30, 11, 0));
            DataController.checkForNotification(mApp);
            assertNull(sent());

            // fertile window: the anti-pregnancy switch is off by default
            ts.when(STimestamp::getCurEpoch).thenReturn(at(B + 40, 10, 0));
            DataController.checkForNotification(mApp);
            assertNull(sent());
            Configs.setNotifyAntiPreg(true);
            DataController.checkForNotification(mApp);
            assertEquals(mApp.getString(R.string.fertility_window_content), sent());

            // ovulation: its switch off, then the master switch off
            ts.when(STimestamp::getCurEpoch).thenReturn(at(B + 45, 10, 0));
            Configs.setNotifyEggDay(false);
            DataController.checkForNotification(mApp);
            assertNull(sent());
            Configs.setNotifyEggDay(true);
            SNotification.setEnabled(mApp, false);
            DataController.checkForNotification(mApp);
            assertNull(sent());
            // the master switch back on later that day: the notice is still due
            SNotification.setEnabled(mApp, true);
            ts.when(STimestamp::getCurEpoch).thenReturn(at(B + 45, 11, 0));
            DataController.checkForNotification(mApp);
            assertEquals(mApp.getString(R.string.ovulation_content), sent());

            // the next projected begin with the period switch off
            Configs.setNotifyPeriod(false);
            ts.when(STimestamp::getCurEpoch).thenReturn(at(B + 90, 10, 0));
            DataController.checkForNotification(mApp);
            assertNull(sent());
        }
    }
}
