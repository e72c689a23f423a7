/*
 * Data-access contract for activities, adding range queries, inserts with start and end times,
 * status updates, conflict checks, refresh and log saving to BaseDao.
 */
package app.export;

import app.model2.Segment;
import app.schedule.BaseEntry;
import app.data.BaseDao;

public interface ActivityDataSource extends BaseDao {

   Segment queryRange(long start, long end);

   long insertActivity(int actId, int taskId, long start, long end);

   void setStatus(int status, long id);

   boolean hasConflict(long start, long end, int status);

   void refresh();

   void saveLog(BaseEntry entry);
}
