// Stand-in for the maker's sign-in service (account SDK and its server). There is no account
// server here: nobody is ever signed in, so nothing comes back from the cloud; uploaded settings
// are only kept here, as the latest copy the service was handed.
package com.velsadex.slib.account;

import android.util.Log;

import com.velsadex.slib.activity.SActivityBase;

public class SLogin {
    private static final String TAG = "SLogin";

    public interface Callback { void onParamsReceived(String data); }

    private static Callback sCallback;
    private static String sUploadedParams;

    /**
     * A screen that shows the account: callback hears the account's settings after a sign-in.
     */
    public static void init(SActivityBase activity, Callback callback) {
        sCallback = callback;
    }

    /**
     * A signed-in user's settings would be fetched here and handed to the callback; nobody is
     * signed in with this stand-in.
     */
    public static void onResume(SActivityBase activity) {
    }

    /**
     * Takes the encoded settings to store with the account.
     */
    public static void uploadParams(String data) {
        sUploadedParams = data;
        Log.i(TAG, "params handed over (no account signed in): " + data);
    }
}
