/*
 * Robolectric tests of app start: one follows the intents from the launcher activity through the
 * main screen to the guide, the other clears the manifest meta-data, reruns the application's
 * onCreate and checks that the splash activity keeps running.
 */
package com.renrevex.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velsadex.slib.ad.activity.ad.SAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * A fresh install: the launcher opens the main screen, which opens the guide.
     */
    @Test
    public void freshStartReachesMainAndOpensGuide() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen starts, so the start runs as it does when notifications are
        // allowed.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        // Idling the main looper runs the work each screen posted, so a start it schedules is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call takes the next recorded start, so the later call sees the guide intent, not
        // this one.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertNotNull(guide);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
    }

    /**
     * A manifest without meta-data: the application and the splash screen start with no ad ids.
     */
    @Test
    public void startsAndOpensTheSplashWithNoMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data is cleared on the package info Robolectric serves, before onCreate runs
        // again and reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        app.onCreate();
        SAdActivity splash = Robolectric.buildActivity(SAdActivity.class).setup().get();
        assertFalse(splash.isFinishing());
    }
}
