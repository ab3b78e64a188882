package com.velsadex.slib.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promotion that SCoreApi.fetchPmt stored: another app of the maker, named by its package.
 */
public class SPmtInfo {
    public String pkg = "";
    public String title = "";
    public String brief = "";

    public void load() {
        pkg = title = brief = "";
        String json = SConfigsBase.getPmtInfo();
        if (json == null || json.isEmpty()) return;
        try {
            JSONObject o = new JSONObject(json);
            pkg = o.optString("pkg", "");
            title = o.optString("title", "");
            brief = o.optString("brief", "");
        } catch (JSONException e) {
            pkg = "";
        }
    }

    /**
     * Empty without a package to open or a name to show.
     */
    public boolean isEmpty() {
        return pkg.isEmpty() || title.isEmpty();
    }
}
