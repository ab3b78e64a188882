/*
 * Settings screen for period duration and cycle length, notification switches and password
 * protection, with rows for sharing, rating, FAQ, other works, terms of use and donation. onCreate
 * wires every control once. onResume re-reads each value from Configs and SNotification and
 * re-evaluates the optional rows, so the screen matches the stored state each time it comes to the
 * front. Each notification, duration or cycle change calls uploadParams, which debounces the
 * Params upload through a one-second delayed runnable. Changing duration or cycle also clears
 * DataController's calendar records before the upload is scheduled.
 */
package com.renrevex.period;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsadex.slib.account.SLogin;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SAuthorsWorksActivity;
import com.velsadex.slib.activity.STermsOfUseActivity;
import com.velsadex.slib.android.SNotification;
import com.velsadex.slib.business.SAdController;
import com.velsadex.slib.core.SHandler;
import com.velsadex.slib.dialog.SDonateDlg;
import com.velsadex.slib.dialog.SNumberPickerDlg;
import com.velsadex.slib.info.SAppInfo;
import com.velsadex.slib.platform.SFaq;
import com.velsadex.slib.utils.SNet;
import com.velsadex.slib.widget.SImageSwitcher;
import com.velsadex.slib.widget.SPwdProtSwitcher;
import com.velsadex.slib.widget.SRedDotTextView;
import com.velsadex.slib.widget.STextView;

public class SettingsActivity extends SActivityBase {
    private static final String TAG = "SettingsActivity";
    private static final boolean DEBUG = false;

    /**
     * Holds the pending upload. It is non-null only from uploadParams until the runnable runs.
     */
    private SHandler mHandler;
    private final Runnable mRunnableUploadParams = new Runnable() {

        @Override
        public void run() {
            // Clears the handler before uploading, so a later uploadParams call starts a fresh
            // delay instead of cancelling a finished one.
            mHandler = null;
            Params.current().upload();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        passwordProtectLayResId = R.id.lay_set_password_protect;
        setContentView(R.layout.activity_settings, R.id.settings_main_view);

        // Cloud data returned by login is passed to Params together with this activity.
        SLogin.init(this, qCloudData -> {
            Params.current().onUpdated(this, qCloudData);
        });

        rdm.register(65536, R.id.rdtv_set_faq);
        rdm.register(131072, R.id.rdtv_set_authors_works);
        ((SRedDotTextView)findViewById(R.id.rdtv_set_faq)).setText(getString(R.string.slib_faq), 15, R.color.colorMajorText);
        ((SRedDotTextView)findViewById(R.id.rdtv_set_authors_works)).setText(getString(R.string.slib_authors_works), 15, R.color.colorMajorText);

        findViewById(R.id.sib_set_back).setOnClickListener(view -> finish());
        findViewById(R.id.lay_set_duration).setOnClickListener(view -> {
            openDurationDialog();
        });
        findViewById(R.id.lay_set_circle).setOnClickListener(view -> {
            openCircleDialog();
        });
        ((SImageSwitcher)findViewById(R.id.sis_set_notify)).setOnSideChangedListener(sideB -> {
            SNotification.setEnabled(this, !sideB);
            updateNotify();
            uploadParams();
        });
        ((SImageSwitcher)findViewById(R.id.sis_set_period_notify)).setOnSideChangedListener(sideB -> {
            // Each sub-switch persists to Configs and schedules an upload. These switches stay
            // wired even while their rows are hidden.
            Configs.setNotifyPeriod(!sideB);
            uploadParams();
        });
        ((SImageSwitcher)findViewById(R.id.sis_set_anti_preg_notify)).setOnSideChangedListener(sideB -> {
            Configs.setNotifyAntiPreg(!sideB);
            uploadParams();
        });
        ((SImageSwitcher)findViewById(R.id.sis_set_egg_day_notify)).setOnSideChangedListener(sideB -> {
            Configs.setNotifyEggDay(!sideB);
            uploadParams();
        });

        SPwdProtSwitcher pps = findViewById(R.id.pps_set_password_protection);
        // The password-protection switcher is bound to this activity and drawn once here; onResume
        // does not redraw it.
        pps.setHost(this, null);
        pps.update();

        findViewById(R.id.lay_set_share).setOnClickListener(view -> {
            share();
        });
        findViewById(R.id.lay_set_score).setOnClickListener(view -> {
            score();
        });
        findViewById(R.id.lay_set_authors_works).setOnClickListener(view -> {
            openAuthorsWorksActivity();
        });
        findViewById(R.id.lay_set_faq).setOnClickListener(view -> {
            SFaq.startActivity(this);
        });
        findViewById(R.id.lay_set_terms_of_use).setOnClickListener(view -> {
            openTermsOfUseActivity();
        });
        ((TextView)findViewById(R.id.tv_set_ver)).setText(SAppInfo.getVer(this));

        setupIcp();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // SAdController decides whether the privacy-settings row and its divider appear, on every
        // resume.
        SAdController.getInstance().privacySettingsUpdate(this, R.id.lay_set_privacy_settings, R.id.v_set_privacy_settings_line);
        setupThankCoffee();
        updateAuthorsWorks();
        update();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void update() {
        // Resumes login state before redisplaying duration, cycle and notification settings.
        SLogin.onResume(this);
        updateDuration();
        updateCircle();
        updateNotify();
    }

    private void uploadParams() {
        // Debounce: any pending upload is cancelled and a new one is posted 1000 ms out. Toggling
        // three switches within a second therefore produces one upload, about a second after the
        // last toggle.
        if(mHandler != null) {
            mHandler.removeCallbacks(mRunnableUploadParams);
            mHandler = null;
        }
        mHandler = new SHandler();
        mHandler.postDelayed(mRunnableUploadParams, 1000);
    }

    private void setupIcp() {
        View vIcp = findViewById(R.id.lay_set_icp);
        View vIcpLine = findViewById(R.id.lay_set_icp_line);
        String icp = SAppInfo.getAppIcp(this);
        // An empty registration string hides the row and its divider. Otherwise the text is
        // underlined and opens a fixed web page in the browser.
        if(icp.isEmpty()) {
            vIcp.setVisibility(View.GONE);
            vIcpLine.setVisibility(View.GONE);
        } else {
            vIcp.setVisibility(View.VISIBLE);
            vIcpLine.setVisibility(View.VISIBLE);
            TextView tvIcp = findViewById(R.id.tv_set_icp);
            tvIcp.setText(icp);
            STextView.setUnderline(tvIcp, true);
            vIcp.setOnClickListener(view -> {
                SNet.openBrowser(this, "https://beian.miit.gov.cn");
            });
        }
    }

    private void updateDuration() {
        ((TextView)findViewById(R.id.tv_set_duration)).setText(""+ Configs.getPeriodDuration());
    }

    private void openDurationDialog() {
        // The picker is bounded by Configs' minimum and maximum duration and starts at the stored
        // value.
        SNumberPickerDlg.Info info = new SNumberPickerDlg.Info();
        info.title = getString(R.string.period_duration);
        info.minValue = Configs.MIN_PERIOD_DURATION;
        info.maxValue = Configs.MAX_PERIOD_DURATION;
        info.value = Configs.getPeriodDuration();
        info.listener = new SNumberPickerDlg.OnEventListener() {

            @Override
            public void onValueChanged(SNumberPickerDlg dlg, int oldVal, int newVal) {
                // Order: store the new value, clear DataController's calendar records, schedule
                // the upload, then show the new number.
                Configs.setPeriodDuration(newVal);
                DataController.major(SettingsActivity.this).clearCalendarRecords();
                uploadParams();
                updateDuration();
            }

            @Override
            public String getDisplayValue(int value) {
                return ""+value;
            }

            @Override
            public String getMessage(int i) {
                return null;
            }
        };
        SNumberPickerDlg.showDialog(this, info);
    }

    private void updateCircle() {
        ((TextView)findViewById(R.id.tv_set_circle)).setText(""+ Configs.getPeriodCircle());
    }

    private void openCircleDialog() {
        // Same flow as the duration picker, using the cycle bounds and Configs.setPeriodCircle.
        SNumberPickerDlg.Info info = new SNumberPickerDlg.Info();
        info.title = getString(R.string.period_circle);
        info.minValue = Configs.MIN_PERIOD_CIRCLE;
        info.maxValue = Configs.MAX_PERIOD_CIRCLE;
        info.value = Configs.getPeriodCircle();
        info.listener = new SNumberPickerDlg.OnEventListener() {

            @Override
            public void onValueChanged(SNumberPickerDlg dlg, int oldVal, int newVal) {
                Configs.setPeriodCircle(newVal);
                DataController.major(SettingsActivity.this).clearCalendarRecords();
                uploadParams();
                updateCircle();
            }

            @Override
            public String getDisplayValue(int value) {
                return ""+value;
            }

            @Override
            public String getMessage(int i) {
                return null;
            }
        };
        SNumberPickerDlg.showDialog(this, info);
    }

    private void updateNotify() {
        SImageSwitcher sisNotify = findViewById(R.id.sis_set_notify);
        View labelPeriodNotify = findViewById(R.id.lay_set_period_notify);
        View lineLabelPeriodNotify = findViewById(R.id.lay_set_period_notify_line);
        View labelAntiPregNotify = findViewById(R.id.lay_set_anti_preg_notify);
        View lineLabelAntiPregNotify = findViewById(R.id.lay_set_anti_preg_notify_line);
        View labelEggDayNotify = findViewById(R.id.lay_set_egg_day_notify);
        View lineLabelEggDayNotify = findViewById(R.id.lay_set_egg_day_notify_line);
        // System-level enablement decides both the master switch side and whether the three
        // sub-rows and their lines are visible.
        if(SNotification.isEnabled(this)) {
            sisNotify.setToSideB();
            labelPeriodNotify.setVisibility(View.VISIBLE);
            lineLabelPeriodNotify.setVisibility(View.VISIBLE);
            labelAntiPregNotify.setVisibility(View.VISIBLE);
            lineLabelAntiPregNotify.setVisibility(View.VISIBLE);
            labelEggDayNotify.setVisibility(View.VISIBLE);
            lineLabelEggDayNotify.setVisibility(View.VISIBLE);
        } else {
            sisNotify.setToSideA();
            labelPeriodNotify.setVisibility(View.GONE);
            lineLabelPeriodNotify.setVisibility(View.GONE);
            labelAntiPregNotify.setVisibility(View.GONE);
            lineLabelAntiPregNotify.setVisibility(View.GONE);
            labelEggDayNotify.setVisibility(View.GONE);
            lineLabelEggDayNotify.setVisibility(View.GONE);
        }

        // Sub-switches are drawn from Configs even while hidden, so they show the stored side as
        // soon as the master switch is turned back on.
        SImageSwitcher sisPeriodNotify = findViewById(R.id.sis_set_period_notify);
        if(Configs.needNotifyPeriod())
            sisPeriodNotify.setToSideB();
        else
            sisPeriodNotify.setToSideA();

        SImageSwitcher sisAntiPregNotify = findViewById(R.id.sis_set_anti_preg_notify);
        if(Configs.needNotifyAntiPreg())
            sisAntiPregNotify.setToSideB();
        else
            sisAntiPregNotify.setToSideA();

        SImageSwitcher sisEggDayNotify = findViewById(R.id.sis_set_egg_day_notify);
        if(Configs.needNotifyEggDay())
            sisEggDayNotify.setToSideB();
        else
            sisEggDayNotify.setToSideA();
    }

    private void share(){
        DataController.share(this);
    }

    private void updateAuthorsWorks() {
        View vAw = findViewById(R.id.lay_set_authors_works);
        View vAwLine = findViewById(R.id.lay_set_authors_works_line);
        // The works row and its divider are hidden whenever SAdController reports ad control as
        // forbidden.
        if (SAdController.getInstance().adCtrlForbidden()) {
            vAw.setVisibility(View.GONE);
            vAwLine.setVisibility(View.GONE);
        } else {
            vAw.setVisibility(View.VISIBLE);
            vAwLine.setVisibility(View.VISIBLE);
        }
    }

    private void setupThankCoffee() {
        View vTkc = findViewById(R.id.lay_set_thanks);
        View vTkcLine = findViewById(R.id.lay_set_thanks_line);
        // The donation row shows only when SDonateDlg reports it available, but the click listener
        // is set either way.
        if (SDonateDlg.available()) {
            vTkc.setVisibility(View.VISIBLE);
            vTkcLine.setVisibility(View.VISIBLE);
        } else {
            vTkc.setVisibility(View.GONE);
            vTkcLine.setVisibility(View.GONE);
        }
        vTkc.setOnClickListener(v -> {
            thanksCoffee();
        });

    }

    private void thanksCoffee() {
        // The donation result is ignored.
        SDonateDlg.showDialog(this, fromPurchase -> {});
    }

    private void score(){
        // Marks the app as scored as soon as the market page is opened, not on any confirmation
        // from it.
        SNet.visitMarketDetail(this);
        Configs.setAlreadyScored(true);
    }

    private void openAuthorsWorksActivity() {SAuthorsWorksActivity.startActivity(this);}

    private void openTermsOfUseActivity() {
        startActivity(new Intent(this, STermsOfUseActivity.class));
    }

    private static void log(String log) {
    }
}
