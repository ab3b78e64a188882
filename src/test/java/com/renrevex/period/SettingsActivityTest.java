/*
 * Exercises the settings screen under Robolectric: the cycle length dialog, the reminder switches,
 * the password lock and the FAQ red dot. Password screens are started for a result; the test
 * builds SPasswordActivity from the captured intent, types into it, and hands its result code back
 * to the settings screen with receiveResult. Stored values are read back through Configs,
 * SConfigsBase and SNotification.
 */
package com.renrevex.period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SPasswordActivity;
import com.velsadex.slib.android.SNotification;
import com.velsadex.slib.dialog.SNumberPickerDlg;
import com.velsadex.slib.info.SConfigsBase;
import com.velsadex.slib.platform.SFaq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Runs only the main-looper tasks already due, unlike GuideTest.idle, which also advances the
     * clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next intent started for a result along with its request code, so the test can
     * build the password screen from it and answer that same request.
     */
    private static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Types into the password screen and presses OK. */
    private static void enter(SPasswordActivity pa, String pwd) {
        ((EditText) pa.findViewById(R.id.slib_pwd_et_input)).setText(pwd);
        pa.findViewById(R.id.slib_pwd_btn_ok).performClick();
    }

    @Test
    public void cycleChangedThroughTheDialogIsStoredAndShown() {
        SettingsActivity act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("1.0.0", ((TextView) act.findViewById(R.id.tv_set_ver)).getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.lay_set_icp).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.lay_set_thanks).getVisibility());
        assertEquals("" + Configs.DEF_PERIOD_CIRCLE, ((TextView) act.findViewById(R.id.tv_set_circle)).getText().toString());

        act.findViewById(R.id.lay_set_circle).performClick();
        idle();
        // The number dialog is taken as the activity's first fragment, so no other fragment may be
        // added before it.
        SNumberPickerDlg dlg = (SNumberPickerDlg) act.getSupportFragmentManager().getFragments().get(0);
        Dialog dialog = dlg.getDialog();
        NumberPicker picker = dialog.findViewById(R.id.slib_dlg_np_picker);
        // The picker allows cycles of 15 to 99 days; 33 lies inside that range.
        assertEquals(15, picker.getMinValue());
        assertEquals(99, picker.getMaxValue());
        picker.setValue(33);
        dialog.findViewById(R.id.slib_dlg_np_btn_ok).performClick();
        idle();

        // OK stores the value, refreshes the row text and dismisses the dialog once the looper has
        // idled.
        assertEquals(33, Configs.getPeriodCircle());
        assertEquals("33", ((TextView) act.findViewById(R.id.tv_set_circle)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void masterReminderSwitchOffHidesTheSubSwitches() {
        // Starts with the master switch on, so all three sub rows begin visible.
        SNotification.setEnabled(RuntimeEnvironment.getApplication(), true);
        SettingsActivity act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int[] subs = {R.id.lay_set_period_notify, R.id.lay_set_anti_preg_notify, R.id.lay_set_egg_day_notify};
        for (int id : subs) assertEquals(View.VISIBLE, act.findViewById(id).getVisibility());

        // One click turns the master switch off, and the rows hide without idling the looper.
        act.findViewById(R.id.sis_set_notify).performClick();

        assertFalse(SNotification.isEnabled(act));
        for (int id : subs) assertEquals(View.GONE, act.findViewById(id).getVisibility());
    }

    /** The lock is tested on the settings screen's cover (lay_set_password_protect). */
    @Test
    public void withProtectionOnResumeAsksThePasswordWrongKeepsLockedRightUnlocks() {
        // Password and protection are set before the activity is built, so its first resume
        // already locks the screen.
        SConfigsBase.setPassword("1234");
        SConfigsBase.setPasswordProtection(true);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity act = controller.get();
        View cover = act.findViewById(R.id.lay_set_password_protect);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The check is started with REQUEST_CHECK_PASSWORD; the same intent is reused below to
        // build the password screen and to return the answer.
        ShadowActivity.IntentForResult check = nextForResult(act);
        assertEquals(SPasswordActivity.REQUEST_CHECK_PASSWORD, check.requestCode);

        SPasswordActivity pa = Robolectric.buildActivity(SPasswordActivity.class, check.intent).setup().get();
        enter(pa, "1111");
        assertFalse(pa.isFinishing());
        assertEquals(pa.getString(R.string.slib_pwd_wrong), ((TextView) pa.findViewById(R.id.slib_pwd_tv_msg)).getText().toString());
        assertTrue(SActivityBase.isLocked());

        enter(pa, "1234");
        assertTrue(pa.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pa).getResultCode());
        // The result is handed to the settings screen by hand; a pause and resume then lets it see
        // the unlock and hide the cover.
        shadowOf(act).receiveResult(check.intent, Activity.RESULT_OK, null);
        controller.pause().resume();
        assertEquals(View.GONE, cover.getVisibility());
        assertFalse(act.isFinishing());
    }

    @Test
    public void backOnThePasswordCheckLeavesTheApp() {
        SConfigsBase.setPassword("1234");
        SConfigsBase.setPasswordProtection(true);
        SettingsActivity act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowActivity.IntentForResult check = nextForResult(act);
        SPasswordActivity pa = Robolectric.buildActivity(SPasswordActivity.class, check.intent).setup().get();
        // Back finishes the password screen; passing on its result code makes the settings screen
        // finish too, while the lock stays.
        pa.onBackPressed();
        assertTrue(pa.isFinishing());
        shadowOf(act).receiveResult(check.intent, shadowOf(pa).getResultCode(), null);
        assertTrue(act.isFinishing());
        assertTrue(SActivityBase.isLocked());
    }

    @Test
    public void passwordSwitchTurnsOnOnlyWithTwoEqualEntriesAndOffWithTheCurrentOne() {
        SettingsActivity act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View pps = act.findViewById(R.id.pps_set_password_protection);
        // With protection off the switch opens the set-password screen, which takes the password
        // twice; a mismatched pair keeps it open and changes nothing.
        pps.performClick();
        ShadowActivity.IntentForResult set = nextForResult(act);
        SPasswordActivity pa = Robolectric.buildActivity(SPasswordActivity.class, set.intent).setup().get();
        enter(pa, "1234");
        enter(pa, "1235");
        assertFalse(pa.isFinishing());
        assertFalse(SConfigsBase.needPasswordProtection());
        enter(pa, "1234");
        enter(pa, "1234");
        assertTrue(pa.isFinishing());
        shadowOf(act).receiveResult(set.intent, shadowOf(pa).getResultCode(), null);
        assertTrue(SConfigsBase.needPasswordProtection());
        assertEquals("1234", SConfigsBase.getPassword());
        assertEquals(act.getString(R.string.slib_on), pps.getContentDescription().toString());
        // turned on by the user: the open screens stay unlocked
        assertFalse(SActivityBase.isLocked());

        // With protection on, the same switch asks for the current password instead: a wrong one
        // keeps the screen open, the right one turns protection off.
        pps.performClick();
        ShadowActivity.IntentForResult off = nextForResult(act);
        pa = Robolectric.buildActivity(SPasswordActivity.class, off.intent).setup().get();
        enter(pa, "1111");
        assertFalse(pa.isFinishing());
        enter(pa, "1234");
        shadowOf(act).receiveResult(off.intent, shadowOf(pa).getResultCode(), null);
        assertFalse(SConfigsBase.needPasswordProtection());
        assertEquals(act.getString(R.string.slib_off), pps.getContentDescription().toString());
    }

    @Test
    public void faqRedDotShowsUntilTheFaqIsOpened() {
        // Two red-dot bits are set; the final assert shows that opening the FAQ clears 65536 and
        // leaves 131072.
        SConfigsBase.setRedDotBits(65536 | 131072);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity act = controller.get();
        // The dot is the second child of the red-dot text view.
        View faqDot = ((ViewGroup) act.findViewById(R.id.rdtv_set_faq)).getChildAt(1);
        assertEquals(View.VISIBLE, faqDot.getVisibility());

        act.findViewById(R.id.lay_set_faq).performClick();
        assertEquals(SFaq.FaqActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // The dot is refreshed on resume, after the FAQ screen has been started.
        controller.pause().resume();
        assertEquals(View.GONE, faqDot.getVisibility());
        assertEquals(131072, SConfigsBase.getRedDotBits());
    }
}
