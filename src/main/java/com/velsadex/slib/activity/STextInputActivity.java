package com.velsadex.slib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velsadex.slib.R;

/**
 * A screen to write one text: the title, the text and its hint. OK returns result 1 with the text in
 * EXTRA_TEXT_INPUT_RESULT; back returns nothing, so the caller keeps its text.
 */
public class STextInputActivity extends SActivityBase {
    public static final String EXTRA_TEXT_INPUT_RESULT = "EXTRA_TEXT_INPUT_RESULT";
    private static final int RESULT_TEXT_INPUT_OK = 1;

    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_TEXT = "EXTRA_TEXT";
    private static final String EXTRA_HINT = "EXTRA_HINT";

    /**
     * caller is the SActivityBase, or a fragment (a dialog too) of one, that gets the result.
     */
    public static void startActivityForResult(Object caller, String title, String text, String hint, int requestCode, SResultCallback callback) {
        SActivityBase activity = (SActivityBase) (caller instanceof Fragment ? ((Fragment) caller).getActivity() : caller);
        if (activity == null) return;
        Intent intent = new Intent(activity, STextInputActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_HINT, hint);
        activity.startActivityForResult(intent, requestCode, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordProtectLayResId = R.id.slib_ti_lay_password_protect;
        setContentView(R.layout.slib_activity_text_input, R.id.slib_ti_lay_main);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.slib_ti_tv_title)).setText(intent.getStringExtra(EXTRA_TITLE));
        EditText etText = findViewById(R.id.slib_ti_et_text);
        etText.setHint(intent.getStringExtra(EXTRA_HINT));
        String text = intent.getStringExtra(EXTRA_TEXT);
        if (text != null) {
            etText.setText(text);
            etText.setSelection(text.length());
        }
        findViewById(R.id.slib_ti_tv_ok).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra(EXTRA_TEXT_INPUT_RESULT, etText.getText().toString());
            setResult(RESULT_TEXT_INPUT_OK, data);
            finish();
        });
    }
}
