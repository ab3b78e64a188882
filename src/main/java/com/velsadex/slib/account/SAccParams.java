package com.velsadex.slib.account;
import android.content.Context;
// SKELETON: compile-only placeholder, to be written for real.
public abstract class SAccParams {
    protected abstract SAccParams decode(String jsonString);
    protected void load() {}
    protected void save() {}
    public void upload() {}
    public void onUpdated(Context context, String data) {}
}
