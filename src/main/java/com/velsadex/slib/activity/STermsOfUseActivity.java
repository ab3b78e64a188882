/*
 * Shows the terms screen: onCreate sets the layout with its main view padded clear of the system
 * bars, titles the header, and makes the back button finish the screen.
 */
package com.velsadex.slib.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.velsadex.slib.R;

/**
 * Shows the terms of use (slib_terms_text).
 */
public class STermsOfUseActivity extends SActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slib_activity_terms_of_use, R.id.slib_tou_main_view);
        ((TextView) findViewById(R.id.slib_tv_title)).setText(R.string.slib_terms_of_use);
        findViewById(R.id.slib_btn_back).setOnClickListener(v -> finish());
    }
}
