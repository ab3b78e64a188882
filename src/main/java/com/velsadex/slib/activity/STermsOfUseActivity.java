package com.velsadex.slib.activity;
// SKELETON: compile-only placeholder, to be written for real.
public class STermsOfUseActivity extends SActivityBase {
}
