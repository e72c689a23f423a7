package app.export;

import androidx.activity.m_2;
import app.collections.LongSparseMap;
import app.dao.RangeStore;
import app.base.BaseDao;
import app.presenter.ReminderHelper;
import app.schedule.ScheduleItem;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;

public final class RunningTimerTracker extends BaseDao {

    public final LongSparseMap<Long> runningTimers;

    {
        this.runningTimers = new LongSparseMap(null);
    }

    /**
     * Timers whose schedule item is gone are dropped and also deleted from the store. Timers whose
     * item is inactive reactivate it.
     */
    public final void refreshRunningTimers() {

        LongSparseMap timers = this.runningTimers;
        LongSparseMap<ScheduleItem> mainItems = ReminderHelper.getLoggingModel().taskList.itemsById;
        long localMillis = LocalMillis.of(LocalDateTime.now());

        for (int i = m_2.e0(timers); -1 < i; --i) {
            Number key = (Number) timers.keyAt(i);

            if (key == null) continue;

            long itemId = key.longValue();

            ScheduleItem item = mainItems.get(itemId);

            if (item == null) {
                // The store is touched only when the map really held the timer.
                if (!(this.runningTimers.remove(Long.valueOf(itemId)) == null)) {
                    ((RangeStore) m_2.m0().get("RUN_BUB_REP", null)).seek(itemId);
                }
            } else if (item.isInactive()) {
                // Restore the elapsed time from the stored start when the item has none
                if (item.getPosition() <= 0L) {
                    Long start = (Long) timers.valueAt(i);
                    if (start == null) continue;
                    // A start 90,000 ms ago sets the position to 90,000; a start at or after now
                    // leaves the position unchanged.
                    long diff = localMillis - start;
                    if (diff > 0L) item.setPosition(diff);
                }

                item.activate();
            }
        }
    }

    /** Puts the stored running timers back on their schedule items (see refreshRunningTimers). */
    public final void restore() {
        refreshRunningTimers();
    }

    /** Clears out the timers whose schedule item is gone after a reload (see refreshRunningTimers). */
    public final void clear() {
        refreshRunningTimers();
    }
}
