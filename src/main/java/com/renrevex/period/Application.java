/*
 * Supplies the SApplication base with the ad and pay SDK classes, a notification work name and a
 * Worker class. NotifyWorker follows the androidx Worker contract, and each run hands the
 * application context to DataController.checkForNotification.
 */
package com.renrevex.period;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.velsadex.slib.ad.business.SAdSdk;
import com.velsadex.slib.ad.business.SPaySdk;
import com.velsadex.slib.business.SAdSdkBase;
import com.velsadex.slib.business.SPaySdkBase;
import com.velsadex.slib.core.SApplication;

public class Application extends SApplication {
    private static final String TAG = "Application";
    private static final boolean DEBUG = false;

    private static final int APP_ID = 20001;

    @Override
    public Class<? extends SAdSdkBase> adSdkClass() {
        return SAdSdk.class;
    }

    @Override
    public Class<? extends SPaySdkBase> paySdkClass() {
        return SPaySdk.class;
    }

    @Override
    public String notifyWorkName() {
        // The name is built from APP_ID, so with 20001 it reads notifyWork20001.
        return "notifyWork" + APP_ID;
    }

    @Override
    public Class<? extends Worker> notifyWorkerClass() {
        return NotifyWorker.class;
    }

    public static final class NotifyWorker extends Worker {
        public NotifyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {
            DataController.checkForNotification(getApplicationContext());
            // Success is reported once the check returns. An exception thrown by it would leave
            // doWork instead.
            return Result.success();
        }
    }

    private static void log(final String msg) {}
}
