/*
 * Starts the app's shared services when the process starts. After the parent's onCreate, it hands
 * the ad controller the subclass's ad and pay SDK classes, then schedules the subclass's worker as
 * unique periodic work. WorkManager gets its configuration from workConfiguration, which
 * subclasses may extend.
 */
package com.velsadex.slib.core;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;

import com.velsadex.slib.business.SAdController;
import com.velsadex.slib.business.SAdSdkBase;
import com.velsadex.slib.business.SPaySdkBase;

import java.util.concurrent.TimeUnit;

/**
 * An app's application: names its ad and pay SDKs and its notify worker, which runs as unique
 * periodic work. WorkManager starts on demand from this Configuration.Provider.
 */
public abstract class SApplication extends com.velsadex.slib.ad.android.SApplication implements Configuration.Provider {
    /**
     * Fifteen minutes is WorkManager's smallest allowed period for periodic work, so the worker
     * cannot be scheduled more often than this.
     */
    private static final int NOTIFY_INTERVAL_MINUTES = 15;

    public abstract Class<? extends SAdSdkBase> adSdkClass();

    public abstract Class<? extends SPaySdkBase> paySdkClass();

    public abstract String notifyWorkName();

    public abstract Class<? extends Worker> notifyWorkerClass();

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs after super.onCreate, so the parent's startup has finished before the
        // controller gets the SDK classes.
        SAdController.getInstance().init(this, adSdkClass(), paySdkClass());
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(notifyWorkerClass(),
                NOTIFY_INTERVAL_MINUTES, TimeUnit.MINUTES).build();
        // KEEP leaves an already enqueued work of this name untouched, so a later process start
        // does not restart the 15-minute schedule.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(notifyWorkName(),
                ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /**
     * Subclasses can override this to add settings to the builder; the default only sets the
     * minimum log level to INFO.
     */
    protected Configuration.Builder workConfiguration() {
        return new Configuration.Builder().setMinimumLoggingLevel(Log.INFO);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager calls this when it initializes on demand, so the builder is read at that
        // time.
        return workConfiguration().build();
    }
}
