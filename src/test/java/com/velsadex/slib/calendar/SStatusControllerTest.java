/*
 * Checks that SStatusController, fed from an in-memory SQLite table of statuses keyed by sub_id
 * and depoch, answers the main set after prepare and loads another sub set when it is first read;
 * rows for sub sets 0, 1 and 2 hold 3, 5 and 7.
 */
package com.velsadex.slib.calendar;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import com.velsadex.slib.db.SDbQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SStatusControllerTest {
    private static final int DAY = STimestamp.getDepoch(2026, 3, 10);

    /** The statuses of one sub set from depBegin up to depEnd. */
    private static SparseIntArray load(SDbQuery db, int subId, int depBegin, int depEnd) {
        SparseIntArray pool = new SparseIntArray();
        // The depoch range is half-open, depBegin inclusive and depEnd exclusive, and every bound
        // is passed as a string.
        for (HashMap<String, String> row : db.table("statuses").where("sub_id", "=", "" + subId)
                .where("depoch", ">=", "" + depBegin).where("depoch", "<", "" + depEnd).get()) {
            pool.put(Integer.parseInt(row.get("depoch")), Integer.parseInt(row.get("status")));
        }
        return pool;
    }

    @Test
    public void statusesLoadForTheMainSetAndForAnotherSubSetAskedFor() {
        // A null path gives a fresh in-memory database, so each run starts with no table.
        SDbQuery db = new SDbQuery(SQLiteDatabase.create(null));
        db.db().execSQL("CREATE TABLE statuses (sub_id int NOT NULL, depoch int NOT NULL, status int NOT NULL)");
        int[][] rows = {{0, DAY, 3}, {1, DAY, 5}, {2, DAY, 7}};
        for (int[] r : rows) {
            Map<String, String> item = new HashMap<>();
            item.put("sub_id", "" + r[0]);
            item.put("depoch", "" + r[1]);
            item.put("status", "" + r[2]);
            db.table("statuses").insert(item);
        }

        SStatusController sc = SStatusController.major();
        // The callback answers at once on the calling thread, so a load is complete before the
        // next get.
        sc.setUpdateCallback((subId, depBegin, depEnd, callback) -> callback.onDone(load(db, subId, depBegin, depEnd)),
                SStatusControllerTest::load);
        sc.prepare(DAY);
        assertEquals(3, sc.get(DAY));
        // No row exists for the following day, so the empty value comes back.
        assertEquals(SStatusController.DEF_EMPTY_VALUE, sc.get(DAY + 1));

        sc.prepare(1, DAY, null);
        assertEquals(5, sc.get(1, DAY));
        // another sub set: empty at first, and it loads
        assertEquals(SStatusController.DEF_EMPTY_VALUE, sc.get(2, DAY));
        // The load started by the previous read has already finished, so the stored 7 is returned.
        assertEquals(7, sc.get(2, DAY));
    }
}
