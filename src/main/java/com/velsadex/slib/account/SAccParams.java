package com.velsadex.slib.account;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Settings that follow the user's account. A subclass mirrors its fields to and from the local
 * settings (load / save) and decodes the JSON the account service sends back (decode); its
 * fields, as JSON, are what upload hands to the sign-in service.
 */
public abstract class SAccParams {
    protected abstract SAccParams decode(String jsonString);

    /**
     * Reads the fields from the local settings; the base has no fields of its own.
     */
    protected void load() {}

    /**
     * Writes the fields to the local settings.
     */
    protected void save() {}

    public void upload() {
        load();
        SLogin.uploadParams(new Gson().toJson(this));
    }

    /**
     * The account service sent its copy: it replaces the local settings, and this object follows.
     */
    public void onUpdated(Context context, String data) {
        SAccParams params = data == null ? null : decode(data);
        if (params == null) return;
        params.save();
        load();
    }
}
