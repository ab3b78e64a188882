/*
 * Replaces the app's start for tests. onCreate clears the listed static singletons, swaps in a
 * WorkManager built from this class's configuration, and only then runs Application's own
 * onCreate.
 */
package com.renrevex.period;

import androidx.work.Configuration;
import java.lang.reflect.Field;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

/**
 * Test application (Robolectric picks Test + the manifest's name by itself): the same start as
 * Application, with WorkManager synchronous on an in-memory database, made anew for every test.
 * Robolectric keeps static fields between tests, so the singletons start anew here too.
 */
public class TestApplication extends Application {
    @Override
    protected Configuration.Builder workConfiguration() {
        // Runnable::run runs each task on the calling thread, so queued work finishes before the
        // call that queued it returns.
        return super.workConfiguration().setExecutor(Runnable::run).setTaskExecutor(Runnable::run);
    }

    /**
     * Pairs of class name and static field. Each field is set back to null before the app starts.
     */
    private static final String[][] STATICS = {
            {"com.renrevex.period.DataController", "sInstance"},
            {"com.renrevex.period.Params", "sInstance"},
            {"com.velsadex.slib.activity.SActivityBase", "sMainCb"},
            {"com.velsadex.slib.ad.business.SPmtAppAd", "sInstance"},
            {"com.velsadex.slib.ad.core.SMain", "sInstance"},
            {"com.velsadex.slib.business.SAdController", "sInstance"},
            {"com.velsadex.slib.core.SCoreApi", "sInstance"},
            {"com.velsadex.slib.platform.SImageManager", "sInstance"},
    };

    /**
     * A missing class or field turns into an IllegalStateException, so a renamed field stops the
     * test at once.
     */
    static void resetStatics() {
        try {
            for (String[] s : STATICS) {
                Field f = Class.forName(s[0]).getDeclaredField(s[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
            // SActivityBase's sLocked goes back to true and its sStartedCount back to 0.
            Class<?> base = Class.forName("com.velsadex.slib.activity.SActivityBase");
            Field locked = base.getDeclaredField("sLocked");
            locked.setAccessible(true);
            locked.set(null, true);
            Field started = base.getDeclaredField("sStartedCount");
            started.setAccessible(true);
            started.set(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        resetStatics();
        // The previous test's WorkManager still holds its database open, so that database is
        // closed before the manager is replaced.
        WorkManagerImpl previous = WorkManagerImpl.getInstance();
        if (previous != null) {
            previous.getWorkDatabase().close();
        }
        Configuration config = getWorkManagerConfiguration();
        // The last argument, true, asks WorkManagerImpl for its in-memory test database.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(
                this, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        // Runs last, so the app's own start sees empty singletons and this WorkManager.
        super.onCreate();
    }
}
