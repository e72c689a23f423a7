/*
 * Records an exclusion for a day in ExcludedDates and passes the same pair to the REC_EXCL_REP
 * store's setRange.
 */
package app.export;

import androidx.activity.m_2;
import app.base.BaseDao;
import app.dao.RangeSink;
import app.schedule.ExcludedDates;

public final class RecordExclusions extends BaseDao {

    public static void excludeRecord(long day, long old) {
        ExcludedDates.addExclusion(day, old);
        ((RangeSink) m_2.m0().get("REC_EXCL_REP", null)).setRange(day, old);
    }

}
