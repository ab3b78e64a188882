package com.velsadex.slib.activity;
import android.app.Activity;
// SKELETON: compile-only placeholder, to be written for real.
public class SPasswordActivity extends SActivityBase {
    public static final int REQUEST_CHECK_PASSWORD = 10010;
    public static void startCheckPassword(Activity activity) {}
}
