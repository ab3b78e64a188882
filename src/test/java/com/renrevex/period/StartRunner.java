/*
 * Drives the app under Robolectric the way a person starting it would. launch finds the launcher
 * intent, push builds and fully starts each activity, and settle pumps the main looper until the
 * top screen goes quiet. Activity controllers sit on a stack whose top is the screen in front:
 * settle pushes screens started inside the app, pops finished ones and brings back the one below.
 * Each step first answers a new permission request, then handles at most one started intent, and
 * shoots a PNG of any screen that is not finishing.
 */
package com.renrevex.period;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * The start (README): runs the application, then the manifest's launcher activity, following each
 * activity it starts like the system's back stack, answers "allow" to permission requests, saves a
 * PNG of each screen reached under target/start/ and prints its name. Kept out of the default test
 * run; `mvn -q test -Pstart` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    /**
     * Top is the screen in front. Each controller below it is paused and stopped, and comes back
     * through restart and resume when the one above finishes.
     */
    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    private int mShots;
    /**
     * The request last answered. getLastRequestedPermission goes on returning the same request
     * object, so without this every step would answer it again and settle would never move on.
     */
    private ShadowActivity.PermissionsRequest mAnswered;

    /**
     * A fresh install: the main screen, and the guide over it.
     */
    @Test
    public void freshInstall() throws Exception {
        launch("fresh");
    }

    /**
     * The guide finished with its defaults (a period that began today): the main screen again,
     * with the today page filled.
     */
    @Test
    public void afterGuide() throws Exception {
        launch("guide");
        // Clicks the three guide buttons in order. Each click is followed by settle, so what it
        // starts or finishes is handled before the next click looks up the top screen.
        for (int id : new int[]{R.id.sib_guide_next0, R.id.sib_guide_next1, R.id.sib_guide_next2}) {
            mStack.peek().get().findViewById(id).performClick();
            settle("guide");
        }
    }

    private void launch(String prefix) throws Exception {
        // the platform's pickers read Robolectric's clock, which starts in 1970: set it to now
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("START " + prefix + ": application " + RuntimeEnvironment.getApplication().getClass().getName());
        push(launch);
        settle(prefix);
    }

    @SuppressWarnings("unchecked")
    private void push(Intent intent) throws Exception {
        // The intent's component names the class to load. The cast is unchecked, hence the
        // suppression above.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("START: " + cls.getSimpleName());
        // setup takes the activity through create, start and resume, so it is visible and its
        // first looper work is queued.
        mStack.push(Robolectric.buildActivity(cls, intent).setup());
    }

    /**
     * Runs until the top screen neither starts nor finishes anything.
     */
    private void settle(String prefix) throws Exception {
        // Stops after 20 steps, so screens that keep starting each other cannot hang the run. An
        // empty stack also ends the loop.
        for (int step = 0; step < 20 && !mStack.isEmpty(); step++) {
            idle();
            ActivityController<? extends Activity> top = mStack.peek();
            Activity activity = top.get();
            // After an answer the same screen is looked at again, so whatever it does on the grant
            // is seen before any started intent is taken.
            if (allowPermissions(top)) continue;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // permission requests are answered by allowPermissions
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) continue;
            // An intent that leaves the package, or has no component, is only printed and dropped,
            // since there is no class here to build for it.
            if (next != null && (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(activity.getPackageName()))) {
                System.out.println("START: " + activity.getClass().getSimpleName() + " opened " + next);
                continue;
            }
            // The shot comes before the stack changes, so each numbered file shows the screen as
            // it stood at this step.
            if (!activity.isFinishing()) shoot(prefix, activity);
            if (activity.isFinishing()) {
                top.pause().stop().destroy();
                mStack.pop();
                System.out.println("START: " + activity.getClass().getSimpleName() + " finished");
                // The screen below returns only when the finishing screen started nothing. If it
                // did start one, that one is pushed above instead.
                if (next == null && !mStack.isEmpty()) {
                    mStack.peek().restart().resume();
                    continue;
                }
            } else if (next != null) {
                top.pause().stop();
            }
            if (next == null) return;
            push(next);
        }
    }

    private boolean allowPermissions(ActivityController<? extends Activity> top) {
        Activity activity = top.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == mAnswered) return false;
        mAnswered = request;
        String[] permissions = request.requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        System.out.println("START: " + activity.getClass().getSimpleName() + " asked "
                + Arrays.toString(permissions) + ": allowed");
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted.
        int[] granted = new int[permissions.length];
        activity.onRequestPermissionsResult(request.requestCode, permissions, granted);
        // Pause and resume stand for the system dialog covering and then uncovering the screen.
        top.pause().resume();
        return true;
    }

    private void shoot(String prefix, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that has not been laid out has no size, and createBitmap rejects a zero
        // width or height.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Example: the first shot of launch("fresh") on MainActivity is written to
        // target/start/fresh-1-MainActivity.png, relative to the working directory.
        File out = new File("target/start/" + prefix + "-" + (++mShots) + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("START: reached " + activity.getClass().getName() + " -> " + out.getPath());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
