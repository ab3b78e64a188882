/*
 * Caches an integer status per day for a calendar and fills the cache through callbacks the caller
 * installs. A lazily created shared instance keeps one data set for id 0 and at most one for a
 * positive sub id. prepare clears a set and asynchronously loads a window from 31 days before the
 * month start to 62 days after it; the set is marked ready once that result arrives. get reads the
 * cache and then, through doCheck, loads more days when the asked-for month's window has gaps.
 * update re-queries a single changed day synchronously for both sets.
 */
package com.velsadex.slib.calendar;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.velsadex.slib.db.SDbQuery;
import com.velsadex.slib.platform.SDCBase;

public class SStatusController {
    private static final String TAG = "SStatusController";
    private static final boolean DEBUG = false;

    private static void log(String msg) {
    }

    public static final int DEF_EMPTY_VALUE = -1;

    //days loaded before the month begin; twice as many are loaded from the month begin on
    public static final int POOL_SPAN = 31;

    private static SStatusController sInstance = null;
    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static SStatusController major() {
        if (sInstance == null)
            sInstance = new SStatusController();
        return sInstance;
    }

    private SStatusController() {

    }

    public interface ActionCallback extends SDCBase.ActionCallback {

    }

    public interface SyncDoUpdateCallback {
        SparseIntArray doUpdate(SDbQuery db, int subId, int depBegin, int depEnd);
    }

    public interface UpdateResCallback {
        void onDone(SparseIntArray pool);
    }

    public interface AsyncUpdateCallback {
        void update(int subId, int depBegin, int depEnd, UpdateResCallback callback);
    }

    /**
     * ready turns true only when the prepare load completes, and doCheck ignores the set until
     * then; lastBegin holds the month start last checked, with depNull meaning none.
     */
    public static class DataSet {
        final SparseIntArray statusPool = new SparseIntArray();
        boolean ready = false;
        int lastBegin = STimestamp.depNull();
        public DataSet() {
            statusPool.clear();
        }
    }

    //data sets keyed by sub id, each caching depoch-status pairs
    private final SparseArray<DataSet> mDataSetMap = new SparseArray<>();

    /**
     * The only positive sub id whose set is kept; 0 means none chosen, since sub ids below 1 are
     * rejected everywhere.
     */
    private int mSubId;
    /**
     * Returned for unknown days and cached for days a result leaves out; only prepare(depoch,
     * emptyValue) and the overloads that call it change it.
     */
    private int mEmptyValue = DEF_EMPTY_VALUE;

    private AsyncUpdateCallback mAsyncUpdateCallback = null;
    private SyncDoUpdateCallback mSyncDoUpdateCallback = null;

    public void setUpdateCallback(AsyncUpdateCallback asyncCallback, SyncDoUpdateCallback syncCallback) {
        mAsyncUpdateCallback = asyncCallback;
        mSyncDoUpdateCallback = syncCallback;
    }

    /**
     * Refreshes only the half-open range [depoch, depoch + 1) using the synchronous callback on
     * the caller's thread; nothing happens before the id 0 set exists.
     */
    public void update(SDbQuery db, int depoch) {
        //update cached status for changed depoch
        if (mDataSetMap.get(0) == null)
            return;

        if (mSyncDoUpdateCallback != null) {
            int depEnd = depoch + 1;
            SparseIntArray pool = mSyncDoUpdateCallback.doUpdate(db, 0, depoch, depEnd);
            handleResult(pool, mDataSetMap.get(0).statusPool, depoch, depEnd);

            if (mSubId > 0 && mDataSetMap.get(mSubId) != null) {
                pool = mSyncDoUpdateCallback.doUpdate(db, mSubId, depoch, depEnd);
                handleResult(pool, mDataSetMap.get(mSubId).statusPool, depoch, depEnd);
            }
        }
    }

    public void prepare(int depoch, int emptyValue) {
        mEmptyValue = emptyValue;
        doPrepare(0, depoch, null);
    }

    public void prepare() {
        prepare(STimestamp.depNull(), DEF_EMPTY_VALUE);
    }

    public void prepare(int depoch) {
        prepare(depoch, DEF_EMPTY_VALUE);
    }

    public void prepare(int subId, int depoch, SDCBase.ActionCallback callback) {
        if (subId <= 0)
            return;

        // Drops the previous sub set so that at most one positive id stays cached.
        if (mSubId > 0)
            mDataSetMap.remove(mSubId);
        mSubId = subId;
        doPrepare(mSubId, depoch, callback);
    }

    private void doPrepare(int subId, int depoch, SDCBase.ActionCallback callback) {
        DataSet dataSet;
        if (mDataSetMap.indexOfKey(subId) >= 0) {
            dataSet = mDataSetMap.get(subId);
        } else {
            dataSet = new DataSet();
            mDataSetMap.put(subId, dataSet);
        }
        // Until the load finishes, the cleared pool makes get return the empty value; for example,
        // with monthBegin 1000 the load covers days 969 to 1061.
        dataSet.ready = false;
        dataSet.statusPool.clear();
        if (STimestamp.isDepNull(depoch))
            depoch = STimestamp.getDepoch();

        int monthBegin = STimestamp.getMonthBeginDepoch(depoch);
        int depBegin = monthBegin - POOL_SPAN;
        int depEnd = monthBegin + POOL_SPAN * 2;

        DataSet finalDataSet = dataSet;
        load(subId, depBegin, depEnd, () -> {
            finalDataSet.ready = true;
            if (callback != null)
                callback.onDone();
        });
    }

    public void check(int depoch, SDCBase.ActionCallback callback) {
        if (mDataSetMap.get(0) == null)
            return;

        // Resetting lastBegin forces doCheck to rescan even when the month has not changed.
        mDataSetMap.get(0).lastBegin = STimestamp.depNull();
        doCheck(0, depoch, callback);
    }

    public void check(int subId, int depoch, SDCBase.ActionCallback callback) {
        if (subId <= 0)
            return;

        // A different id triggers a full prepare instead, and the given callback is not passed on,
        // so it is never called.
        if (subId != mSubId) {
            prepare(subId, depoch, null);
            return;
        }

        if (mDataSetMap.get(mSubId) == null)
            return;

        mDataSetMap.get(mSubId).lastBegin = STimestamp.depNull();
        doCheck(subId, depoch, callback);
    }

    private void doCheck(int subId, int depoch, SDCBase.ActionCallback callback) {
        if (STimestamp.isDepNull(depoch))
            return;

        if (mDataSetMap.get(subId) == null || !mDataSetMap.get(subId).ready)
            return;

        int monthBegin = STimestamp.getMonthBeginDepoch(depoch);
        // Repeated lookups within the same month return here without scanning.
        if (!STimestamp.isDepNull(mDataSetMap.get(subId).lastBegin) && mDataSetMap.get(subId).lastBegin == monthBegin)
            return;

        mDataSetMap.get(subId).lastBegin = monthBegin;

        int depBegin = monthBegin - POOL_SPAN;
        int depEnd = monthBegin + POOL_SPAN * 2;

        //load from the first depoch missing in the cache
        int depMissing = STimestamp.depNull();
        // Loads from the first uncached day to the window end, so cached days after a gap are
        // fetched again; with window [969, 1062) and days 969 to 1030 cached, the load covers
        // [1031, 1062).
        for (int i = depBegin; i < depEnd; i++) {
            if (mDataSetMap.get(subId).statusPool.indexOfKey(i) < 0) {
                depMissing = i;
                break;
            }
        }
        // When nothing is missing, the callback is not called.
        if (!STimestamp.isDepNull(depMissing)) {
            load(subId, depMissing, depEnd, callback);
        }
    }

    /**
     * Without a set or an async callback this returns silently, the callback never fires, and a
     * set being prepared stays not ready.
     */
    private void load(int subId, int depBegin, int depEnd, SDCBase.ActionCallback callback) {
        DataSet dataSet = mDataSetMap.get(subId);
        if (dataSet == null)
            return;

        if (mAsyncUpdateCallback == null)
            return;

        // The result is written into the set captured here, even if that id's set has since been
        // removed from the map.
        mAsyncUpdateCallback.update(subId, depBegin, depEnd, pool -> {
            handleResult(pool, dataSet.statusPool, depBegin, depEnd);
            if (callback != null)
                callback.onDone();
        });
    }

    /**
     * handle the result pool
     * @param resultPool - the result status info pool
     * @param mainPool - the pool for caching
     * @param depBegin - begin depoch
     * @param depEnd - end depoch
     */
    private void handleResult(SparseIntArray resultPool, SparseIntArray mainPool, int depBegin, int depEnd) {
        if (resultPool == null || mainPool == null)
            return;

        // The range is half-open, so depEnd must exceed depBegin.
        if (STimestamp.isDepNull(depBegin) || STimestamp.isDepNull(depEnd) || depEnd <= depBegin)
            return;

        for (int dep = depBegin; dep < depEnd; dep++) {
            //depoches missing in the result are cached as the empty value
            int status = resultPool.get(dep, mEmptyValue);
            mainPool.put(dep, status);
        }
    }

    public int get(int depoch) {
        if (STimestamp.isDepNull(depoch))
            return mEmptyValue;

        if (mDataSetMap.get(0) == null)
            return mEmptyValue;

        // The value is read before doCheck, so a load it starts only affects later calls.
        int status = mDataSetMap.get(0).statusPool.get(depoch, mEmptyValue);
        doCheck(0, depoch, null);
        return status;
    }

    public int get(int subId, int depoch) {
        if (subId <= 0)
            return mEmptyValue;

        if (STimestamp.isDepNull(depoch))
            return mEmptyValue;

        if (subId == mSubId && mDataSetMap.get(subId) == null)
            return mEmptyValue;

        if (subId == mSubId) {
            int status = mDataSetMap.get(subId).statusPool.get(depoch, mEmptyValue);
            doCheck(subId, depoch, null);
            return status;
        }
        // Asking for a sub id other than the current one switches to it by preparing, and reports
        // the empty value this time.
        prepare(subId, depoch, null);
        return mEmptyValue;
    }
}
