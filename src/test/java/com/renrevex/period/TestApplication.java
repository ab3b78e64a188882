package com.renrevex.period;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

/**
 * Test application (Robolectric picks Test + the manifest's name by itself): the same start as
 * Application, with WorkManager synchronous on an in-memory database, made anew for every test.
 */
public class TestApplication extends Application {
    @Override
    protected Configuration.Builder workConfiguration() {
        return super.workConfiguration().setExecutor(Runnable::run).setTaskExecutor(Runnable::run);
    }

    @Override
    public void onCreate() {
        WorkManagerImpl previous = WorkManagerImpl.getInstance();
        if (previous != null) {
            previous.getWorkDatabase().close();
        }
        Configuration config = getWorkManagerConfiguration();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(
                this, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        super.onCreate();
    }
}
