package com.velsadex.slib.activity;
// SKELETON: compile-only placeholder, to be written for real.
public class STextInputActivity extends SActivityBase {
    public static final String EXTRA_TEXT_INPUT_RESULT = "EXTRA_TEXT_INPUT_RESULT";
    public static void startActivityForResult(Object caller, String title, String text, String hint, int requestCode, SResultCallback callback) {}
}
