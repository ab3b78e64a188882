package com.velsadex.slib.android;
import android.content.Context;
// SKELETON: compile-only placeholder, to be written for real.
public class SAlarmService {
    public void start(Context context) {}
    public void stop() {}
}
