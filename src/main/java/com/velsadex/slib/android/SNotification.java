/*
 * Posts reminders as notifications. send first reads the stored switch through isEnabled, then
 * makes sure the channel exists, wraps a launch of the given activity in a PendingIntent and posts
 * everything under the fixed NOTIFY_ID. isEnabled and setEnabled only read and write the flag kept
 * by SConfigsBase, so SConfigsBase must be initialised before either is called.
 */
package com.velsadex.slib.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.velsadex.slib.R;
import com.velsadex.slib.info.SConfigsBase;

/**
 * A reminder on the library's notification channel; a tap opens the given activity. Nothing is
 * sent while the master switch (isEnabled) is off.
 */
public class SNotification {
    private static final boolean DEBUG = false;
    private static final String TAG = "SNotification";
    private static void log(String text) { if (DEBUG) Log.i(TAG, text); }

    private static final String CHANNEL_ID = "slib_reminders";
    /**
     * One id for every reminder: a new one replaces the one still shown.
     */
    private static final int NOTIFY_ID = 1;

    private final Context mContext;
    private final int mSmallIconRes;
    private final int mLargeIconRes;
    private final boolean mAutoCancel;
    private final boolean mSound;

    public SNotification(Context context, int smallIconRes, int largeIconRes, boolean autoCancel, boolean sound) {
        // Keeps the application context, so a notifier made by an activity does not hold that
        // activity after it ends.
        mContext = context.getApplicationContext();
        mSmallIconRes = smallIconRes;
        mLargeIconRes = largeIconRes;
        mAutoCancel = autoCancel;
        mSound = sound;
    }

    public void send(String title, String content, Class<?> activityClass) {
        if (!isEnabled(mContext)) {
            log("disabled: " + content);
            return;
        }
        // Creating the channel again on each send is harmless, because the system keeps an
        // existing channel and only updates its name.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.slib_notify_channel), NotificationManager.IMPORTANCE_DEFAULT);
            mContext.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // NEW_TASK is required because the launch comes from outside an activity. CLEAR_TOP brings
        // an open instance of the activity forward and removes the screens above it.
        Intent intent = new Intent(mContext, activityClass)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required from API 31. With request code 0, a later send for the same
        // activity class reuses and updates this PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(mSmallIconRes)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), mLargeIconRes))
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pi)
                .setAutoCancel(mAutoCancel);
        // From API 26 the channel's own settings decide the sound, so this flag matters mainly on
        // older releases.
        if (mSound) builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        log("send: " + content);
        NotificationManagerCompat.from(mContext).notify(NOTIFY_ID, builder.build());
    }

    public static boolean isEnabled(Context context) {
        return SConfigsBase.isNotificationEnabled();
    }

    public static void setEnabled(Context context, boolean enabled) {
        SConfigsBase.setNotificationEnabled(enabled);
    }
}
