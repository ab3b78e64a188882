package com.velsadex.slib.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.velsadex.slib.core.SApplication;

/**
 * Keeps the app's notify check running while the main screen lives: a repeating alarm whose
 * receiver runs the app's notify worker once, besides its periodic work.
 */
public class SAlarmService {
    private static final boolean DEBUG = false;
    private static final String TAG = "SAlarmService";
    private static void log(String text) { if (DEBUG) Log.i(TAG, text); }

    private static final long INTERVAL_MS = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    private Context mContext;

    /**
     * Sets the alarm unless it is already set; safe to call on every resume and time tick.
     */
    public void start(Context context) {
        mContext = context.getApplicationContext();
        if (pendingIntent(mContext, PendingIntent.FLAG_NO_CREATE) != null) return;
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        log("start");
        am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL_MS, INTERVAL_MS,
                pendingIntent(mContext, 0));
    }

    public void stop() {
        if (mContext == null) return;
        PendingIntent pi = pendingIntent(mContext, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            log("stop");
            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            if (am != null) am.cancel(pi);
            pi.cancel();
        }
    }

    private static PendingIntent pendingIntent(Context context, int flags) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Registered in the manifest: enqueues the app's notify worker once.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Context app = context.getApplicationContext();
            if (!(app instanceof SApplication)) return;
            SApplication application = (SApplication) app;
            log("alarm");
            WorkManager.getInstance(app).enqueueUniqueWork(application.notifyWorkName() + "Once",
                    ExistingWorkPolicy.REPLACE, new OneTimeWorkRequest.Builder(application.notifyWorkerClass()).build());
        }
    }
}
