package com.velsadex.slib.info;
import android.net.Uri;
// SKELETON: compile-only placeholder, to be written for real.
public class SMediaInfo {
    public String name;
    public Uri uri;
}
