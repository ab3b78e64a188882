/*
 * Keeps day records in memory, keyed by a day number held in ascending key order, and mirrors them
 * to a records table; cycle information is worked out from the days marked as a period begin or
 * end. loadAll fills the map once the database is prepared and then sets mIsDataReady, and
 * updateInfoData waits for that flag; each save method writes the row first and then updates the
 * map. The status of any day comes from getRecordStatus, which projects the last recorded begin
 * forward by the configured cycle length and passes the day's position to getStatus. Those
 * statuses feed the indicator pad, a per-month calendar cache, the cycle statistics and the daily
 * notification check. The save methods never touch the calendar cache, so its entries stay stale
 * until updateAtPeriodChanged, clearCalendarRecords or loadAll drops them.
 */
package com.renrevex.period;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.velsadex.slib.android.SNotification;
import com.velsadex.slib.android.SShare;
import com.velsadex.slib.calendar.STimestamp;
import com.velsadex.slib.db.SDbQuery;
import com.velsadex.slib.platform.SDCBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataController extends SDCBase {
    private static final String TAG = "DataController";
    /**
     * With DEBUG false, log prints nothing; checkForNotification calls Log.i directly, so its
     * lines are written either way.
     */
    private static final boolean DEBUG = false;
    private static void log(String s) {
        if (DEBUG) {
            Log.i(TAG, "[slf]" + s);
        }
    }

    private static final String TBL_RECORDS = "records";
    /**
     * All three offsets are counted back from the next cycle begin: ovulation falls on daySeq
     * cycle - 14 - 1 and the fertility window runs from cycle - 19 - 1 to cycle - 10 - 1. For a
     * 28-day cycle that gives ovulation on daySeq 13 and a window of 8 to 17. OVL_DAY_IN_CYCLE
     * also caps STATE_EXTENDED below daySeq 14.
     */
    private static final int OVL_DAY_IN_CYCLE = 14;
    private static final int FIRST_DAY_IN_FER_WINDOW = 19;
    private static final int LAST_DAY_IN_FER_WINDOW = 10;
    /**
     * Both limits are built as hours times 60 plus minutes, and checkForNotification compares the
     * current clock value against them. It sends nothing before the first limit or after the
     * second; both ends are inclusive.
     */
    private static final int NOTIFY_TIME_CLOCK = 9 * 60 + 30;// 9:30AM
    private static final int NOTIFY_TIME_BEFORE = 20 * 60;// 8PM

    private static DataController sInstance;
    /**
     * Created on the first call and kept afterwards, so contexts passed later are ignored. A null
     * context on that first call leaves an instance that never ran initDb, and that instance is
     * the one kept.
     */
    static DataController major(Context context) {
        if (sInstance == null) {
            sInstance = new DataController(context);
        }
        return sInstance;
    }

    // region DB
    private final DbInfo DB_INFO = new DbInfo("slf.aperiod", 2,
            new TableEntry[]{new TableEntry(TBL_RECORDS,
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, usr_id int(11) NOT NULL DEFAULT 0, depoch int(11) NOT NULL, type int(8) NOT NULL, made_love boolean NOT NULL, prag_prot int(8) NOT NULL DEFAULT 0, mood int(8) NOT NULL, quantity int(8) NOT NULL, color int(8) NOT NULL DEFAULT 0, symptom BIGINT NOT NULL, note varchar(220) NULL,flag varchar(3) NULL DEFAULT ` `, cre_at BIGINT NULL,upd_at BIGINT NULL,created_at int(11) NOT NULL,updated_at int(11) NOT NULL")},
            new IndexEntry[0],
            new TableEntry[][]{{new TableEntry(TBL_RECORDS, "prag_prot int(8) NOT NULL DEFAULT 0"),
                    new TableEntry(TBL_RECORDS, "color int(8) NOT NULL DEFAULT 0"),
                    new TableEntry(TBL_RECORDS, "cre_at BIGINT NULL"),
                    new TableEntry(TBL_RECORDS, "upd_at BIGINT NULL")}},
            new IndexEntry[0][]);

    /**
     * DB_INFO declares one records table with no indexes, plus a nested array holding the column
     * definitions for prag_prot, color, cre_at and upd_at.
     */
    @Override
    protected DbInfo getDbInfo() {
        return DB_INFO;
    }

    @Override
    protected void doPrepareData(SDbQuery db) {
        // created_at and updated_at are copied into cre_at and upd_at before loadAll runs, because
        // loadAll reads only cre_at and upd_at. New rows from makeRecordItem carry 0 in the old
        // pair, so the new columns are the only place their times are kept.
        List<String> sources = new ArrayList<>();
        sources.add("created_at");
        sources.add("updated_at");
        List<String> destinations = new ArrayList<>();
        destinations.add("cre_at");
        destinations.add("upd_at");
        fixEpochData(db, TBL_RECORDS, sources, destinations);
        loadAll(db);
    }

    @Override
    protected int getPrepareDataCount(SDbQuery db) {
        int count = 0;
        List<String> list = new ArrayList<>();
        list.add("cre_at");
        list.add("upd_at");
        count += getFixEpochDataCount(db, TBL_RECORDS, list);

        return count;
    }
    // endregion

    // region init
    private boolean mIsDataReady = false;

    private DataController(Context context) {
        log("new data controller");
        // Returns without initDb when context is null, which leaves mRecordList empty and
        // mIsDataReady false.
        if (context == null) {
            return;
        }
        initDb(context);
    }
    // endregion

    // region records
    private final SparseArray<Record> mRecordList = new SparseArray<>();
    /**
     * Rebuilds mRecordList from every row. SparseArray keeps its keys in ascending order, and the
     * scans in getPeriodBegin and getPeriodEnd depend on that order. mIsDataReady is false during
     * the rebuild, so updateInfoData returns early while it runs.
     */
    private void loadAll(SDbQuery db) {
        if (db == null) {
            return;
        }

        mIsDataReady = false;
        List<HashMap<String, String>> list = db.table(TBL_RECORDS)
                .orderBy("depoch", "asc")
                .get();

        int depoch;

        mRecordList.clear();
        if (list != null) {
            for (HashMap<String, String> map : list) {
                depoch = mapGetDepoch(map, "depoch");
                // Rows whose day is null by STimestamp's test are dropped and never reach the map.
                if (STimestamp.isDepNull(depoch)) {
                    continue;
                }
                // Several rows with the same depoch merge into one Record. Because rows arrive
                // sorted by depoch, the later row of a pair overwrites each field.
                Record record = mRecordList.get(depoch);
                if (record == null) {
                    record = new Record(depoch);
                    mRecordList.put(depoch, record);
                }

                record.depoch = depoch;
                record.setType(mapGetInt(map, "type"));
                record.isMLDay = mapGetBool(map, "made_love");
                record.pragProt = mapGetInt(map, "prag_prot");
                record.mood = mapGetInt(map, "mood");
                record.quantity = mapGetInt(map, "quantity");
                record.color = mapGetInt(map, "color");
                // The schema declares symptom NOT NULL; Long.parseLong throws on text that is not
                // a number, and that aborts the load.
                record.symptom = Long.parseLong(mapGet(map, "symptom"));
                record.note = mapGet(map, "note");
                record.createdAt = mapGetInt(map, "cre_at");
                record.updatedAt = mapGetInt(map, "upd_at");
            }
            log("mRecordList.size() " + mRecordList.size());
            log("maps.size() " + list.size());
        }

        // Cached calendar days hold statuses worked out from the old records, so the cache is
        // emptied before data is marked ready.
        mCalendarRecords.clear();
        mIsDataReady = true;
    }

    static final int NOTE_MAX_LENGTH = 100;

    /**
     * A null day means today. Returns null when that day has no stored record, not an empty
     * Record.
     */
    Record getRecord(int depoch) {
        if (STimestamp.isDepNull(depoch)) {
            depoch = STimestamp.getDepoch();
        }
        return mRecordList.get(depoch);
    }

    /**
     * Every value is written as a string, including booleans and the long symptom; note is put
     * as-is and may be null. A null record yields an empty map.
     */
    private HashMap<String, String> makeRecordItem(Record record) {
        HashMap<String, String> item = new HashMap<>();
        if (record == null) {
            return item;
        }
        item.put("depoch", "" + record.depoch);
        item.put("type", "" + record.type);
        item.put("made_love", "" + record.isMLDay);
        item.put("prag_prot", "" + record.pragProt);
        item.put("mood", "" + record.mood);
        item.put("quantity", "" + record.quantity);
        item.put("color", "" + record.color);
        item.put("symptom", "" + record.symptom);
        item.put("note", record.note);
        item.put("cre_at", "" + record.createdAt);
        item.put("upd_at", "" + record.updatedAt);
        item.put("created_at", "" + 0);
        item.put("updated_at", "" + 0);

        return item;
    }

    /**
     * Stores the same Record object in mRecordList, so later changes to rcd also show in memory
     * before they are saved.
     */
    private void addRecord(SDbQuery db, Record rcd) {
        if (db == null || rcd == null) {
            return;
        }
        HashMap<String, String> item = makeRecordItem(rcd);

        db.table(TBL_RECORDS)
                .insert(item);
        mRecordList.put(rcd.depoch, rcd);
    }

    /**
     * The update matches by depoch, so every row stored for that day receives the same values.
     */
    private void editRecord(SDbQuery db, Record rcd) {
        if (db == null || rcd == null) {
            return;
        }

        HashMap<String, String> item = makeRecordItem(rcd);
        db.table(TBL_RECORDS)
                .where("depoch", "=", "" + rcd.depoch)
                .update(item);

        mRecordList.delete(rcd.depoch);
        mRecordList.put(rcd.depoch, rcd);
    }

    /**
     * Deletes every row for the day. A day with no row is a no-op apart from removing any map
     * entry.
     */
    private void removeRecord(SDbQuery db, Record rcd) {
        if (db == null || rcd == null) {
            return;
        }
        db.table(TBL_RECORDS)
                .where("depoch", "=", "" + rcd.depoch)
                .delete();
        mRecordList.delete(rcd.depoch);
    }

    /**
     * The choice depends on isEmpty first, so an emptied record is deleted even if it was never
     * stored. Otherwise the presence of a map entry decides between an update and an insert.
     */
    private void doSaveRecord(SDbQuery db, Record rcd) {
        if (db == null || rcd == null) {
            return;
        }

        if (rcd.isEmpty()) {
            log("rcd.isEmpty() " + rcd.isEmpty());
            removeRecord(db, rcd);
        } else {
            Record origin = mRecordList.get(rcd.depoch);
            if (origin != null) {
                log("editRecord(rcd) " + rcd.depoch);
                editRecord(db, rcd);
            } else {
                log("addRecord(rcd) " + rcd.depoch);
                addRecord(db, rcd);
            }
        }
    }

    /**
     * A null record returns at once and cb is never called. The completion lambda ignores err and
     * calls cb.onDone either way.
     */
    void saveRecord(Record record, ActionCallback cb) {
        if (record == null) {
            return;
        }

        query(db -> {
            doSaveRecord(db, record);
            return null;
        }, (o, err) -> {
            if (cb != null) {
                cb.onDone();
            }
        });
    }

    boolean hasRecord() {
        // Only begins on or before today count; a begin marked only on a later day does not make
        // this true.
        return getPeriodBegin(STimestamp.getDepoch()) > 0;
    }

    /**
     * Fills mPadInfo for today's cell from a walk over every day of the current month. The month
     * length comes from stepping 31 days past the month's first day and taking the next month
     * begin: a first day of 100 in a 30-day month gives 130 - 100 = 30.
     */
    void updateInfoData(Context context) {
        if (context == null || !mIsDataReady) {
            return;
        }
        int depoch = STimestamp.getDepoch();
        int monthOfDepoch = STimestamp.getMonthBeginDepoch(depoch);

        mPadInfo.maxDays = STimestamp
                .getMonthBeginDepoch(monthOfDepoch + 31) - monthOfDepoch;
        // curDay is zero-based, so the first of the month is 0, and the loop below writes the pad
        // only when its index matches this value.
        mPadInfo.curDay = depoch - monthOfDepoch;

        int periodBegin = getPeriodBegin(depoch);
        // With no begin on or before today, the pad is reset to its empty prompt and none of the
        // cycle values are read.
        if (periodBegin <= 0) {
            mPadInfo.colorResId = R.color.colorIcvEmpty;
            mPadInfo.label = context.getString(R.string.click_here);
            mPadInfo.cont = "";
            mPadInfo.subPrefix = null;
            mPadInfo.subSuffix = null;
            mPadInfo.desc = "";
            return;
        }

        // Both settings are read on every call, so a change in Configs shows on the next update.
        int cycle = Configs.getPeriodCircle();
        int duration = Configs.getPeriodDuration();

        // Start of the cycle that contains today, projected from the last recorded begin by whole
        // cycles; see getTodayBegin.
        int todayBegin = getTodayBegin(periodBegin, depoch, cycle);
        int status, lastStatus = -1;
        boolean isOvlDay;
        int lastOvlStartDay = -1;
        for (int dayCounter = 0; dayCounter < mPadInfo.maxDays; dayCounter++) {
            isOvlDay = false;
            int day = monthOfDepoch + dayCounter;
            // getRecordStatus is worked out again for each day, and that includes a backward scan
            // of the records for each one.
            status = getRecordStatus(day);
            // ovulation day counts as part of the fertility window
            if (status == Record.STATE_EGG_DAY) {
                isOvlDay = true;
                status = Record.STATE_DANGER_ZONE;
            } else if (status == Record.STATE_PREDICT || status == Record.STATE_PERIOD_START) {
                // period start and predicted period count as period
                status = Record.STATE_PERIOD;
            }
            // lastStatus and lastOvlStartDay follow the start index of the current run of period
            // or fertile days. They reset when the folded status changes or leaves those two
            // states.
            if (lastStatus != status && lastOvlStartDay >= 0) {
                lastOvlStartDay = -1;
            }
            if (status == Record.STATE_PERIOD || status == Record.STATE_DANGER_ZONE) {
                lastStatus = status;
                if (lastOvlStartDay < 0) {
                    lastOvlStartDay = dayCounter;
                }
            } else {
                lastStatus = Record.STATE_NA;
                if (lastOvlStartDay >= 0) {
                    lastOvlStartDay = -1;
                }
            }

            // Only today's index goes on to fill the pad; the other days only move the tracking
            // variables above.
            if (mPadInfo.curDay != dayCounter) {
                continue;
            }
            int daySeq = 0;
            boolean isFuture = day >= depoch;
            boolean isPeriodBeginToday = periodBegin == todayBegin;
            // Days past the expected next begin, measured from the last recorded begin. Example:
            // begin 100, cycle 28, today 135 gives late 7 and a seven-days-late pad. At today 160
            // late is 32, which is not below 28, so the long-late hint shows instead.
            int late = day - periodBegin - cycle;
            // A projected cycle start has no recorded begin, so getRecordStatus gives it PREDICT
            // rather than PERIOD, and the lateness branch can run.
            if (getRecordStatus(todayBegin) != Record.STATE_PERIOD && late > 0 && !isPeriodBeginToday) {
                if (late >= cycle) {
                    mPadInfo.colorResId = R.color.colorIcvEmpty;
                    mPadInfo.label = context.getString(R.string.click_here);
                    mPadInfo.cont = context.getString(R.string.late_long_hint);
                    mPadInfo.subPrefix = null;
                    mPadInfo.subSuffix = null;
                    mPadInfo.desc = "";
                } else {
                    mPadInfo.colorResId = R.color.colorPeriod;
                    mPadInfo.label = context.getString(R.string.st_late);
                    mPadInfo.cont = "" + late;
                    mPadInfo.subPrefix = null;
                    mPadInfo.subSuffix = context.getString(R.string.days);
                    mPadInfo.desc = context.getString(R.string.to_record);
                }
            } else {
                // day equals today here, so isFuture holds and daySeq counts from the current
                // cycle's begin. Example: cycle begin 156, today 160 gives daySeq 4.
                if (isFuture) {
                    // From here on periodBegin holds the current cycle start, and
                    // getDescPeriodEndsAt below receives that projected day.
                    periodBegin = todayBegin;
                }
                daySeq = day - periodBegin;
                // default covers SAFETY_ZONE, EXTENDED and NA. Example: cycle 28 and daySeq 20
                // give getNextEggDays -7, so the pad shows 28 - 20 = 8 days to the next period.
                switch (status) {
                    default:
                        mPadInfo.colorResId = R.color.colorSzone;
                        int days = getNextEggDays(daySeq, cycle);
                        if (days < 0) {
                            mPadInfo.label = context.getString(R.string.to_period);
                            mPadInfo.cont = "" + (cycle - daySeq);
                        } else {
                            mPadInfo.label = context.getString(R.string.to_egg_day);
                            mPadInfo.cont = "" + days;
                        }
                        mPadInfo.subPrefix = null;
                        mPadInfo.subSuffix = context.getString(R.string.days);
                        mPadInfo.desc = context.getString(R.string.now_in_safe_zone);
                        break;
                    case Record.STATE_PERIOD:
                        mPadInfo.colorResId = R.color.colorPeriod;
                        mPadInfo.label = context.getString(R.string.st_period);
                        // daySeq is zero-based, so the begin day itself shows as day 1.
                        mPadInfo.cont = "" + (daySeq + 1);
                        mPadInfo.subPrefix = context.getString(R.string.no_x_days_fr);
                        mPadInfo.subSuffix = context.getString(R.string.no_x_days_rr);
                        mPadInfo.desc = getDescPeriodEndsAt(periodBegin, duration, context);
                        break;
                    case Record.STATE_DANGER_ZONE:
                        // The ovulation day was folded into DANGER_ZONE above; isOvlDay keeps it
                        // apart so it gets its own color and description.
                        mPadInfo.colorResId = isOvlDay ? R.color.colorEggDayInd
                                : R.color.colorEggDay;
                        days = getNextEggDays(daySeq, cycle);
                        // 0 means today is the ovulation day, for example daySeq 13 in a 28-day
                        // cycle.
                        if (days == 0) {
                            mPadInfo.label = context.getString(R.string.to_egg_day);
                            mPadInfo.cont = context.getString(R.string.slib_today);
                            mPadInfo.subSuffix = null;
                        } else if (days < 0) {
                            mPadInfo.label = context.getString(R.string.to_period);
                            mPadInfo.cont = "" + (cycle - daySeq);
                            mPadInfo.subSuffix = context.getString(R.string.days);
                        } else {
                            mPadInfo.label = context.getString(R.string.to_egg_day);
                            mPadInfo.cont = "" + days;
                            mPadInfo.subSuffix = context.getString(R.string.days);
                        }
                        mPadInfo.subPrefix = null;
                        mPadInfo.desc = context.getString(isOvlDay ? R.string.today_is_egg_day
                                : R.string.now_in_danger_zone);
                        break;
                }
            }
        }
    }

    /**
     * Uses the first end marker recorded within MAX_PERIOD_DURATION after the begin. Otherwise the
     * end is begin + duration - 1, so begin 156 with duration 5 gives 160.
     */
    private String getDescPeriodEndsAt(int periodBegin, int duration, Context context) {
        if (context == null) {
            return "";
        }

        String label = context.getString(R.string.period_ends_at);
        int e = getPeriodEnd(periodBegin);
        if (STimestamp.isDepNull(e)) {
            e = periodBegin + duration - 1;
        }
        return label + STimestamp.getDepMonthDayString(e, true, false);
    }

    /**
     * One object is overwritten in place by updateInfoData, and getPadInfo hands out that same
     * instance, so a holder sees each later update.
     */
    private final IndicatorView.PadInfo mPadInfo = new IndicatorView.PadInfo();
    IndicatorView.PadInfo getPadInfo() {
        return mPadInfo;
    }

    private final SparseArray<Record> mCalendarRecords = new SparseArray<>();
    /**
     * Builds a Record for every day of the month holding depoch, using the same month bounds as
     * updateInfoData. Stored days are copied and empty days get a new Record. The computed status
     * is also written back onto the stored record, so mRecordList entries carry the status from
     * the last month built.
     */
    private SparseArray<Record> getMonthRecords(int depoch) {
        SparseArray<Record> out = new SparseArray<>();

        if (STimestamp.isDepNull(depoch)) {
            depoch = STimestamp.getDepoch();
        }

        int begin = STimestamp.getMonthBeginDepoch(depoch);
        int end = STimestamp.getMonthBeginDepoch(begin + 31);

        out.clear();
        for (int day = begin; day < end; day++) {
            Record record = mRecordList.get(day);
            Record calRcd;
            if (record == null) {
                calRcd = new Record(day);
            } else {
                calRcd = new Record(record);
            }
            calRcd.status = getRecordStatus(day);
            if (record != null) {
                record.status = calRcd.status;
            }
            out.put(day, calRcd);
        }

        return out;
    }

    /**
     * On a cache miss the whole month of that day is built and cached, so the other days of that
     * month are found without rebuilding. A null day returns null.
     */
    Record getCalendarRecord(int depoch) {
        if (STimestamp.isDepNull(depoch)) {
            return null;
        }
        Record rcd = mCalendarRecords.get(depoch);
        if (rcd == null) {
            SparseArray<Record> records = getMonthRecords(depoch);
            for (int i = 0; i < records.size(); i++) {
                int d = records.keyAt(i);
                Record r = records.valueAt(i);
                mCalendarRecords.put(d, r);
            }
            rcd = mCalendarRecords.get(depoch);
            if (rcd == null) {
                log("[cal] !!!!!!! RECORD STILL NULL !!!!!");
                rcd = new Record(depoch);
            }
        }
        return rcd;
    }

    void clearCalendarRecords() {
        mCalendarRecords.clear();
    }

    /**
     * Puts the live record from mRecordList, not a copy, or a fresh Record, and does not recompute
     * status. The cell therefore keeps whatever status the record last held.
     */
    void updateCalCellRecord(int depoch) {
        if (STimestamp.isDepNull(depoch)) {
            return;
        }
        Record rcd = getRecord(depoch);
        if (rcd == null) {
            rcd = new Record(depoch);
        }
        mCalendarRecords.put(depoch, rcd);
    }

    /**
     * Drops cached days from the begin of the period before the one containing the day. Example:
     * begins at 44 and 72 and a change on 80 clear the cache from 44 on and return 44. With only
     * the begin at 72, it clears from 72. With no begin at all, it clears from the given day.
     */
    int updateAtPeriodChanged(int removeFromDepoch) {
        if (STimestamp.isDepNull(removeFromDepoch)) {
            return removeFromDepoch;
        }
        int periodBegin = getPeriodBegin(removeFromDepoch);
        if (!STimestamp.isDepNull(periodBegin)) {
            removeFromDepoch = getPeriodBegin(periodBegin - 1);
            if (STimestamp.isDepNull(removeFromDepoch)) {
                removeFromDepoch = periodBegin;
            }
        }
        removeCalendarRecords(removeFromDepoch);
        return removeFromDepoch;
    }

    /**
     * Keys are ascending, so the first key at or after depoch starts a suffix that is removed in
     * one call. When no key qualifies, pos stays at size and nothing is removed.
     */
    private void removeCalendarRecords(int depoch) {
        if (STimestamp.isDepNull(depoch)) {
            return;
        }

        int pos = mCalendarRecords.size();
        for (int i = 0; i < mCalendarRecords.size(); i++) {
            if (mCalendarRecords.keyAt(i) >= depoch) {
                pos = i;
                break;
            }
        }
        mCalendarRecords.removeAtRange(pos, mCalendarRecords.size() - pos);
    }

    /**
     * Days from the current cycle start cb onward are snapped to a projected begin cb + c * cycle.
     * They count as future unless the day is not after today, the last begin is cb itself and the
     * day is not past the end. Example: last begin 100, cycle 28, today 130 gives cb 128. Day 170
     * then gives c 1, begin 156 and daySeq 14, which is DANGER_ZONE. Earlier days use their own
     * recorded begin and end and are never future.
     */
    private int getRecordStatus(int depoch) {
        int cycle = Configs.getPeriodCircle();
        int beginDefaultLen = Configs.getPeriodDuration();
        int today = STimestamp.getDepoch();

        // Days before the first recorded begin have no status.
        int pb = getPeriodBegin(depoch);
        if (STimestamp.isDepNull(pb)) {
            return Record.STATE_NA;
        }

        boolean defaultLen = false;
        boolean isFuture = false;
        int end;
        int len;
        int cb = getTodayBegin(getPeriodBegin(today), today, cycle);
        if (depoch >= cb) {
            int c = (depoch - cb) / cycle;
            boolean isPeriodBeginToday = pb == cb;
            pb = cb + c * cycle;
            end = getPeriodEnd(pb);
            if (end > 0) {
                len = end - pb + 1;
            } else {
                len = beginDefaultLen;
                end = pb + len - 1;
                defaultLen = true;
            }
            if (depoch > today || !isPeriodBeginToday || depoch > end) {
                isFuture = true;
            }
            log("getRecordStatus d=" + depoch + ", today=" + today + ", begin=" + pb + ", end=" + end + ", inFuture=" + isFuture);
        } else {
            end = getPeriodEnd(pb);
            if (end <= 0) {
                end = pb + beginDefaultLen - 1;
                defaultLen = true;
            }
            len = end - pb + 1;
        }

        int daySeq = depoch - pb;
        log("getStatus day=" + daySeq + ", len=" + len + ", foundEnd=" + !defaultLen + ", inFuture=" + isFuture);
        int status = getStatus(daySeq, len, isFuture, !defaultLen);
        log("getStatus status=" + status);

        return status;
    }

    /**
     * Scans keys from the highest down and returns the nearest begin on or before depoch, or
     * STimestamp.depNull() when there is none. The cost grows with the number of records.
     */
    private int getPeriodBegin(int depoch) {
        int r = STimestamp.depNull();
        for (int i = mRecordList.size() - 1; i >= 0; i--) {
            int d = mRecordList.keyAt(i);
            if (d <= depoch && mRecordList.get(d).isPeriodBegin()) {
                r = d;
                break;
            }
        }
        return r;
    }

    private int getTodayBegin(int pb, int depoch, int cycle) {
        // Moves pb forward by whole cycles without passing depoch: pb 100, depoch 160 and cycle 28
        // give 156. Java division truncates toward zero, so a depoch before pb, such as 90, gives
        // (-10) / 28 = 0 and returns pb.
        return pb + cycle * ((depoch - pb) / cycle);
    }

    /**
     * Returns the first end marker strictly after depoch, scanning keys upward. A marker more than
     * MAX_PERIOD_DURATION days away counts as none.
     */
    private int getPeriodEnd(int depoch) {
        int r = STimestamp.depNull();
        for (int i = 0; i < mRecordList.size(); i++) {
            int d = mRecordList.keyAt(i);
            if (d > depoch && mRecordList.get(d).isPeriodEnd()) {
                r = d;
                break;
            }
        }
        if (STimestamp.isDepNull(r) || r > depoch + Configs.MAX_PERIOD_DURATION) {
            r = STimestamp.depNull();
        }
        return r;
    }

    /**
     * Maps a day's place in its cycle to a Record.STATE_ value; daySeq counts from the cycle
     * begin, 0 being the begin day: PERIOD_START begin of an actual period, PERIOD other period
     * day, PREDICT predicted period day, EXTENDED a day after an unmarked period up to daySeq 13,
     * EGG_DAY ovulation day, DANGER_ZONE fertility window, SAFETY_ZONE rest of a predicted cycle,
     * NA otherwise. EGG_DAY, DANGER_ZONE and SAFETY_ZONE need futurePeriod, so past cycles only
     * give NA, PERIOD_START, PERIOD or EXTENDED.
     */
    private int getStatus(int daySeq, int lengthOfPeriod, boolean futurePeriod, boolean isEndMarked) {
        int cycle = Configs.getPeriodCircle();
        if (daySeq >= 0 && daySeq < lengthOfPeriod) {
            if (futurePeriod) {
                return Record.STATE_PREDICT;
            }
            if (daySeq == 0) {
                return Record.STATE_PERIOD_START;
            }
            return Record.STATE_PERIOD;
        }
        // Only for an actual period with no end marker: the days after its default length, up to
        // daySeq 13, count as an extended period rather than NA.
        if (!futurePeriod && !isEndMarked && daySeq >= lengthOfPeriod && daySeq < OVL_DAY_IN_CYCLE) {
            return Record.STATE_EXTENDED;
        }
        // For a 28-day cycle this is daySeq 13. It is tested before the window, so the window's
        // range cannot hide the ovulation day.
        if (futurePeriod && daySeq == cycle - OVL_DAY_IN_CYCLE - 1) {
            return Record.STATE_EGG_DAY;
        }
        // Both ends are inclusive: daySeq 8 to 17 for a 28-day cycle.
        if (futurePeriod && daySeq >= cycle - FIRST_DAY_IN_FER_WINDOW - 1
                && daySeq <= cycle - LAST_DAY_IN_FER_WINDOW - 1) {
            return Record.STATE_DANGER_ZONE;
        }
        // A daySeq at or past the cycle length falls through to NA.
        if (futurePeriod && daySeq < cycle) {
            return Record.STATE_SAFETY_ZONE;
        }
        return Record.STATE_NA;
    }

    /**
     * Marking a begin clears every other begin strictly after this day, up to this period's
     * recorded or default end. Each cleared begin also loses its end marker when that marker lies
     * within MAX_PERIOD_DURATION of this day. Unmarking clears this period's end marker and resets
     * quantity up to it. The record itself is saved last.
     */
    void checkInPeriodBeginAndSave(final Record record, final boolean isPeriodBegin, ActionCallback cb) {
        if (record == null) {
            return;
        }

        query(db -> {
            int depoch = record.depoch;
            int defaultDuration = Configs.getPeriodDuration();
            int end = getPeriodEnd(depoch);
            if (isPeriodBegin) {
                int e = end;
                if (STimestamp.isDepNull(e)) {
                    e = depoch + defaultDuration - 1;
                }
                // Walking downward keeps the unvisited lower indices valid when doSaveRecord
                // deletes an emptied record at index i or above.
                for (int i = mRecordList.size() - 1; i >= 0; i--) {
                    int d = mRecordList.keyAt(i);
                    Record anotherRecord = mRecordList.get(d);
                    if (anotherRecord == null) {
                        continue;
                    }
                    if (d > depoch
                            && d <= e
                            && anotherRecord.isPeriodBegin()) {
                        int anotherEnd = getPeriodEnd(d);
                        if (anotherEnd > 0 && anotherEnd < depoch + Configs.MAX_PERIOD_DURATION) {
                            Record anotherEndRecord = mRecordList.get(anotherEnd);
                            if (anotherEndRecord != null) {
                                anotherEndRecord.setPeriodEnd(false);
                                doSaveRecord(db, anotherEndRecord);
                            }
                        }
                        anotherRecord.setPeriodBegin(false);
                        doSaveRecord(db, anotherRecord);
                    }
                }
            } else {
                if (end > 0 && end < depoch + Configs.MAX_PERIOD_DURATION) {
                    Record endRecord = mRecordList.get(end);
                    endRecord.setPeriodEnd(false);
                    doSaveRecord(db, endRecord);
                }
                // With no end found, clearQuantity covers depoch through depoch + 13.
                clearQuantity(db, depoch, end);
            }

            doSaveRecord(db, record);
            return null;
        }, (d, err) -> {
            if (cb != null) {
                cb.onDone();
            }
        });
    }

    /**
     * Marking an end clears the old end marker of the same period and resets quantity from the
     * next day through the old end, or through begin + 13 when there was none. Example: begin 100,
     * old end 106, new end 103 clears 106 and resets days 104 to 106. Unmarking saves the record
     * with no other changes.
     */
    void checkInPeriodEndAndSave(final Record record, final boolean isPeriodEnd, ActionCallback cb) {
        if (record == null) {
            return;
        }

        query(db -> {
            int depoch = record.depoch;
            if (isPeriodEnd) {
                int begin = getPeriodBegin(depoch);
                if (begin > 0) {
                    int end = getPeriodEnd(begin);
                    if (end > 0) {
                        // A copy is saved, and editRecord then puts that copy into mRecordList in
                        // place of the stored object.
                        Record endRecord = new Record(mRecordList.get(end));
                        endRecord.setPeriodEnd(false);
                        doSaveRecord(db, endRecord);
                    } else {
                        end = begin + 13;
                    }
                    clearQuantity(db, depoch + 1, end);
                }
            }

            doSaveRecord(db, record);
            return null;
        }, (o, err) -> {
            if (cb != null) {
                cb.onDone();
            }
        });
    }

    /**
     * Sets quantity to 1 on rows from from through to, both inclusive, and then on the matching
     * in-memory records. Days without a row are skipped in both places. A null to means from + 13.
     */
    private void clearQuantity(SDbQuery db, int from, int to) {
        if (db == null) {
            return;
        }
        if (STimestamp.isDepNull(to)) {
            to = from + 13;
        }
        HashMap<String, String> item = new HashMap<>();
        item.put("quantity", "1");
        db.table(TBL_RECORDS)
                .where("depoch", ">=", "" + from)
                .where("depoch", "<=", "" + to)
                .update(item);
        for (int d = from; d <= to; d++) {
            Record r = mRecordList.get(d);
            if (r != null) {
                r.quantity = 1;
            }
        }
    }
    // endregion

    // region statistics
    private static final int MAX_STAT_DATA_SIZE = 5;
    /**
     * -1 marks that no average exists; only an empty record list sets it back to -1.
     */
    private float mAvgCircle = -1;
    private float mAvgDuration = -1;
    /**
     * Each array holds at most five values, newest first, because updateStatData walks the begins
     * backward from today. The totals behind the averages still include every cycle.
     */
    private final int[] mStatDepochArr = new int[MAX_STAT_DATA_SIZE];
    private int mStatDepochSize = 0;
    private final float[] mStatCircleArr = new float[MAX_STAT_DATA_SIZE];
    private int mStatCircleSize = 0;
    private final float[] mStatDurationArr = new float[MAX_STAT_DATA_SIZE];
    private int mStatDurationSize = 0;

    /**
     * Starts from the last begin on or before today and pairs each earlier begin with the one
     * after it, so the current unfinished cycle adds no entry. Duration uses the recorded end or
     * the default length.
     */
    void updateStatData() {
        mStatDepochSize = 0;
        mStatCircleSize = 0;
        mStatDurationSize = 0;

        if (mRecordList.size() <= 0) {
            mAvgCircle = -1;
            mAvgDuration = -1;
            return;
        }

        int cycle, dur;
        float totalCycle = 0;
        float totalDuration = 0;
        int count = 0;
        int begin, end, last;

        int defaultDuration = Configs.getPeriodDuration();
        // last starts at the newest begin so that the first cycle measured is the gap from the
        // previous begin to it.
        last = begin = getPeriodBegin(STimestamp.getDepoch());
        if (!STimestamp.isDepNull(begin)) {
            begin = getPeriodBegin(begin - 1);
        }
        while (!STimestamp.isDepNull(begin)) {
            end = getPeriodEnd(begin);
            if (STimestamp.isDepNull(end)) {
                end = begin + defaultDuration - 1;
            }
            // Example: begins 44, 72 and 100 give cycles 28 and 28, with count 2.
            cycle = last - begin;
            dur = end - begin + 1;
            if (mStatDepochSize < MAX_STAT_DATA_SIZE) {
                mStatDepochArr[mStatDepochSize++] = begin;
            }
            if (mStatCircleSize < MAX_STAT_DATA_SIZE) {
                mStatCircleArr[mStatCircleSize++] = cycle;
            }
            if (mStatDurationSize < MAX_STAT_DATA_SIZE) {
                mStatDurationArr[mStatDurationSize++] = dur;
            }
            totalCycle += cycle;
            totalDuration += dur;
            count++;

            last = begin;
            begin = getPeriodBegin(begin - 1);
            log("begin " + begin);
        }

        // With fewer than two begins count stays 0 and the averages keep their earlier values. Only
        // an empty record list resets them to -1.
        if (count > 0) {
            mAvgCircle = totalCycle / count;
            mAvgDuration = totalDuration / count;
        }
    }

    float getAvgCircle() {
        return mAvgCircle;
    }

    float getAvgDuration() {
        return mAvgDuration;
    }

    /**
     * Reverses the stored order so the oldest kept value comes first: stored 72, 44 becomes 44,
     * 72. The circle and duration getters below do the same.
     */
    int[] getDepochStat() {
        int[] out = new int[mStatDepochSize];
        for (int i = 0; i < out.length; i++) {
            out[i] = mStatDepochArr[mStatDepochSize - i - 1];
        }
        return out;
    }

    float[] getCircleStat() {
        float[] out = new float[mStatCircleSize];
        for (int i = 0; i < out.length; i++) {
            out[i] = mStatCircleArr[mStatCircleSize - i - 1];
        }
        return out;
    }

    float[] getDurationStat() {
        float[] out = new float[mStatDurationSize];
        for (int i = 0; i < out.length; i++) {
            out[i] = mStatDurationArr[mStatDurationSize - i - 1];
        }
        return out;
    }
    // endregion

    // region notification
    static void checkForNotification(Context context) {
        int last = Configs.getLastNotifyDate();
        Log.i(TAG, "checkForNotification last:" + last);
        int depoch = STimestamp.getDepoch();
        Log.i(TAG, "checkForNotification today:" + depoch);
        if (depoch <= last) {
            return;
        }
        int clock = STimestamp.getClock(STimestamp.getCurEpoch());
        Log.i(TAG, "checkForNotification clock:" + clock);
        if (clock < NOTIFY_TIME_CLOCK || clock > NOTIFY_TIME_BEFORE) {
            return;
        }
        int cycle = Configs.getPeriodCircle();
        DataController dc = DataController.major(context);
        int begin = dc.getPeriodBegin(depoch);
        Log.i(TAG, "checkForNotification begin:" + begin);
        // With no recorded begin on or before today, nothing is sent.
        if (begin > 0) {
            int todayBegin = dc.getTodayBegin(begin, depoch, cycle);
            Log.i(TAG, "checkForNotification todayBegin:" + todayBegin);
            int resId = 0;
            // The period notice fires only on a projected begin; the day of a recorded begin gets
            // none. Each notice also needs its own reminder switch on.
            if (depoch == todayBegin && begin != todayBegin) {
                if (Configs.needNotifyPeriod()) resId = R.string.period_notify_content;
            } else {
                int b = todayBegin + cycle;
                if (depoch == (b - FIRST_DAY_IN_FER_WINDOW - 1)) {// first day of fertility window
                    if (Configs.needNotifyAntiPreg()) resId = R.string.fertility_window_content;
                } else if (depoch == (b - OVL_DAY_IN_CYCLE - 1)) {// ovulation day
                    if (Configs.needNotifyEggDay()) resId = R.string.ovulation_content;
                }
            }
            Log.i(TAG, "checkForNotification resId:" + resId);

            // resId stays 0 when no day matches or when the matching reminder switch is off.
            if (resId != 0 && SNotification.isEnabled(context)) {
                SNotification notification = new SNotification(
                        context,
                        R.drawable.ic_notification,
                        R.mipmap.ic_launcher_round,
                        true,
                        true);
                notification.send(
                        context.getString(R.string.app_name),
                        context.getString(resId),
                        MainActivity.class);
                // The date is stored only after a notice is sent, so a day without one is checked
                // again on later calls.
                Configs.setLastNotifyDate(depoch);
            }

        }
    }
    // endregion

    static void share(Context context) {
        SShare.shareApp(context, R.string.app_name);
    }

    /**
     * Days until the ovulation day at daySeq cycle - 15. Example: cycle 28, daySeq 4 gives 9. The
     * result turns negative once ovulation has passed, and callers then show cycle - daySeq, the
     * days to the next begin.
     */
    private int getNextEggDays(int daySeq, int cycle) {
        return cycle - OVL_DAY_IN_CYCLE - 1 - daySeq;
    }
}
