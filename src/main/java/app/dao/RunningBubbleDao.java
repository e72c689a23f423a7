/*
 * Keeps running_bubble rows that pair a bid with a start time. setRange inserts a pair, seek
 * deletes every row with a given bid, and getRanges reads all pairs back as two index-aligned
 * arrays.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.base.BaseDao;
import app.core.AppContext;
import app.db.repository.DbRepository;
import kotlin.Pair;
import kotlin.Unit;

public final class RunningBubbleDao extends BaseDao implements RangeStore {

    @Override
    public final Pair<long[], long[]> getRanges() {
        Pair<long[], long[]> filterKey;
        try {
            Cursor c = AppContext.getRepository().rawQuery2("SELECT bid,start_date_time FROM running_bubble ORDER BY bid ASC");
            try {
                int cnt = c.getCount();
                if (cnt == 0) {
                    filterKey = null;
                } else {
                    filterKey = new Pair<>(new long[cnt], new long[cnt]);
                    for (int idx = 0; idx < cnt; idx++) {
                        // The cursor starts before the first row, so each moveToNext reaches row
                        // idx, and the loop runs exactly getCount() times.
                        c.moveToNext();
                        ((long[]) filterKey.getFirst())[idx] = c.getLong(0);
                        ((long[]) filterKey.getSecond())[idx] = c.getLong(1);
                    }
                }
            } catch (Throwable e) {
                m_2.y(c, e);
                throw e;
            }
            m_2.y(c, null);
            return filterKey;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    @Override
    public final void setRange(long bid, long startTime) {
        DbRepository repository = AppContext.getRepository();
        ContentValues values = new ContentValues();
        values.put("bid", Long.valueOf(bid));
        values.put("start_date_time", Long.valueOf(startTime));
        Unit unit = Unit.INSTANCE;
        repository.insertAsync("running_bubble", values);
    }

    @Override
    public final void seek(long bid) {
        // Deletes every row with this bid, whatever its start time.
        TaskUtils.getDbRepository().deleteWhere("running_bubble", "bid = " + bid);
    }
}
