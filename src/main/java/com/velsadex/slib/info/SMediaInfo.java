package com.velsadex.slib.info;

import android.net.Uri;

/**
 * A picked media item: its name without extension and where to read it.
 */
public class SMediaInfo {
    public String name;
    public Uri uri;

    public SMediaInfo(String name, Uri uri) {
        this.name = name;
        this.uri = uri;
    }
}
