package com.velsadex.slib.core;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.activity.SAuthorsWorksActivity;
import java.util.List;
// SKELETON: compile-only placeholder, to be written for real.
public class SCoreApi {
    public interface Callback { void onDone(int code, String msg); }
    public interface WorksCallback { void onDone(List<SAuthorsWorksActivity.SPdtInfo> works); }
    private static SCoreApi sInstance;
    public static SCoreApi getInstance() { if (sInstance == null) sInstance = new SCoreApi(); return sInstance; }
    public void fetchPmt(Callback callback) {}
    public void queryStatus(SActivityBase activity, int intervalMinutes) {}
    public void fetchWorks(WorksCallback callback) {}
}
