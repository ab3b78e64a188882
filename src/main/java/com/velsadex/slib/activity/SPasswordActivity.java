package com.velsadex.slib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.velsadex.slib.R;
import com.velsadex.slib.info.SConfigsBase;

/**
 * Asks the password. Check mode unlocks the app (SActivityBase hides the cover on OK and leaves
 * the app on anything else); set mode asks a new password twice and turns protection on; off mode
 * asks the current one and turns protection off. A wrong entry is refused with a message and the
 * screen stays.
 */
public class SPasswordActivity extends SActivityBase {
    public static final int REQUEST_CHECK_PASSWORD = 10010;

    private static final String EXTRA_MODE = "slib_pwd_mode";
    public static final int MODE_CHECK = 0;
    public static final int MODE_SET = 1;
    public static final int MODE_OFF = 2;

    private int mMode;
    /** Set mode: the first entry, waiting for its repeat. */
    private String mFirstEntry;
    private TextView mTvTitle;
    private TextView mTvMsg;
    private EditText mEtInput;

    public static void startCheckPassword(Activity activity) {
        Intent intent = new Intent(activity, SPasswordActivity.class).putExtra(EXTRA_MODE, MODE_CHECK);
        activity.startActivityForResult(intent, REQUEST_CHECK_PASSWORD);
    }

    /**
     * Set mode (MODE_SET) or off mode (MODE_OFF); the callback hears RESULT_OK once it is done.
     */
    public static void start(SActivityBase activity, int mode, SResultCallback callback) {
        activity.startActivityForResult(new Intent(activity, SPasswordActivity.class).putExtra(EXTRA_MODE, mode), callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slib_activity_password, R.id.slib_pwd_main_view);
        mMode = getIntent().getIntExtra(EXTRA_MODE, MODE_CHECK);
        mTvTitle = findViewById(R.id.slib_pwd_tv_title);
        mTvMsg = findViewById(R.id.slib_pwd_tv_msg);
        mEtInput = findViewById(R.id.slib_pwd_et_input);
        mTvTitle.setText(mMode == MODE_SET ? R.string.slib_pwd_new : R.string.slib_pwd_enter);
        findViewById(R.id.slib_pwd_btn_ok).setOnClickListener(v -> onOk());
    }

    private void onOk() {
        String input = mEtInput.getText().toString();
        mEtInput.setText("");
        if (input.isEmpty()) {
            mTvMsg.setText(R.string.slib_pwd_empty);
            return;
        }
        if (mMode != MODE_SET) {
            if (!input.equals(SConfigsBase.getPassword())) {
                mTvMsg.setText(R.string.slib_pwd_wrong);
                return;
            }
            if (mMode == MODE_OFF) SConfigsBase.setPasswordProtection(false);
            done();
        } else if (mFirstEntry == null) {
            mFirstEntry = input;
            mTvTitle.setText(R.string.slib_pwd_again);
            mTvMsg.setText("");
        } else if (!input.equals(mFirstEntry)) {
            // Start over: both entries are asked again.
            mFirstEntry = null;
            mTvTitle.setText(R.string.slib_pwd_new);
            mTvMsg.setText(R.string.slib_pwd_mismatch);
        } else {
            SConfigsBase.setPassword(input);
            SConfigsBase.setPasswordProtection(true);
            done();
        }
    }

    private void done() {
        // The user just proved (or chose) the password: the screens behind need no check now.
        unlock();
        setResult(RESULT_OK);
        finish();
    }
}
