// STAND-IN for the maker's server API, which cannot be had here. It answers from a local JSON file
// instead of the network; the manifest's meta-data "com.velsadex.core.api.file" names the file
// (a relative path is taken in the app's files dir, e.g. /data/data/<package>/files/slib_core_api.json).
// Without the setting or the file, or with a part left out, the answer is "nothing": no promotion,
// no status change, no works. The file is read anew on each call. Format (every part optional):
// {
//   "pmt":    {"pkg": "com.example.app", "title": "Example", "brief": "One line about it"},
//   "status": {"flags": "", "actAdInterval": 900, "openAdInterval": 600, "redDots": 196608},
//   "works":  [{"pkg": "com.example.app", "name": "Example", "brief": "One line about it", "logo": "example.png"}]
// }
// pmt: the promotion shown as an interstitial (none without pkg and title); status: server
// flags ('N' = no ads), ad intervals in seconds (0 = the ad SDK's default) and red-dot bits
// (65536 FAQ, 131072 authors' works; a bit lights when it first appears in the answer);
// works: the authors' works list. Callbacks run on the main looper.
package com.velsadex.slib.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SAuthorsWorksActivity;
import com.velsadex.slib.ad.android.SApplication;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.info.SConfigsBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class SCoreApi {
    private static final boolean DEBUG = false;
    private static final String TAG = "SCoreApi";
    private static void log(String text) { if (DEBUG) Log.i(TAG, text); }

    public static final String META_FILE = "com.velsadex.core.api.file";
    private static final String STATE_PREFS = "slib_core_api_state";
    public static final int CODE_OK = 0;
    public static final int CODE_NOTHING = 1;

    public interface Callback { void onDone(int code, String msg); }
    public interface WorksCallback { void onDone(List<SAuthorsWorksActivity.SPdtInfo> works); }

    private static SCoreApi sInstance;
    public static SCoreApi getInstance() { if (sInstance == null) sInstance = new SCoreApi(); return sInstance; }

    /**
     * Stores the promotion for SPmtInfo.load; CODE_NOTHING when there is none.
     */
    public void fetchPmt(Callback callback) {
        JSONObject pmt = answer().optJSONObject("pmt");
        int code = CODE_NOTHING;
        if (pmt != null && !pmt.optString("pkg", "").isEmpty()) {
            SConfigsBase.setPmtInfo(pmt.toString());
            code = CODE_OK;
        } else {
            SConfigsBase.setPmtInfo("");
        }
        final int result = code;
        new SHandler().post(() -> callback.onDone(result, result == CODE_OK ? "" : "no promotion"));
    }

    /**
     * At most once per intervalMinutes: stores the server flags, ad intervals and red-dot bits.
     */
    public void queryStatus(SActivityBase activity, int intervalMinutes) {
        long now = STimestamp.getCurEpoch();
        long last = SConfigsBase.getLastStatusQueryTime();
        if (!STimestamp.ISNULL(last) && last <= now && now < last + intervalMinutes * 60L) return;
        SConfigsBase.setLastStatusQueryTime(now);
        JSONObject status = answer().optJSONObject("status");
        if (status == null) return;
        log("status: " + status);
        SConfigsBase.setServerFlags(status.optString("flags", ""));
        SConfigsBase.setActAdInterval(status.optInt("actAdInterval", 0));
        SConfigsBase.setOpenAdInterval(status.optInt("openAdInterval", 0));
        // Like a server that knows what it told this client, only bits that are new since the
        // last answer light up: one the user cleared stays cleared while the file keeps it.
        int bits = status.optInt("redDots", 0);
        SharedPreferences state = activity.getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE);
        int told = state.getInt("RED_DOTS_TOLD", 0);
        state.edit().putInt("RED_DOTS_TOLD", bits).apply();
        SConfigsBase.setRedDotBits(SConfigsBase.getRedDotBits() | (bits & ~told));
    }

    public void fetchWorks(WorksCallback callback) {
        List<SAuthorsWorksActivity.SPdtInfo> works = new ArrayList<>();
        JSONArray arr = answer().optJSONArray("works");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            SAuthorsWorksActivity.SPdtInfo info = new SAuthorsWorksActivity.SPdtInfo();
            info.pkg = o.optString("pkg", "");
            info.name = o.optString("name", "");
            info.brief = o.optString("brief", "");
            info.logo = o.optString("logo", "");
            works.add(info);
        }
        new SHandler().post(() -> callback.onDone(works));
    }

    /**
     * The whole answer file, or an empty object for "nothing".
     */
    private static JSONObject answer() {
        File file = answerFile();
        if (file == null || !file.isFile()) return new JSONObject();
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            log("bad answer file: " + e.getMessage());
            return new JSONObject();
        }
    }

    private static File answerFile() {
        Context context = SApplication.getInstance();
        if (context == null) return null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String path = info.metaData == null ? null : info.metaData.getString(META_FILE);
            if (path == null || path.isEmpty()) return null;
            File file = new File(path);
            return file.isAbsolute() ? file : new File(context.getFilesDir(), path);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
