/*
 * Holds the in-memory timerStates map from id to PendingItem and reaches the time repository
 * registered as TIMER_REP. resetTimer first resets the given item. When a state exists for its
 * entry id, resetTimer then clears that state's start, end and summary and writes the same empty
 * window to the repository under the state's own id. Without a state, only reset runs.
 */
package app.export;

import androidx.activity.m_2;
import app.collections.LongSparseMap;
import app.dao.TimeStore;
import app.function.Supplier;
import app.base.BaseDao;
import app.schedule.PendingItem;
import app.schedule.SingleEntryItem;

public final class TimerStore extends BaseDao {

    public LongSparseMap<PendingItem> timerStates;

    public static final TimerStoreFactory factory;

    static {
        factory = new TimerStoreFactory();
    }

    {
        this.timerStates = new LongSparseMap(0);
    }

    public final PendingItem getTimerState(long idx) {
        return (PendingItem) this.timerStates.get(idx);
    }

    public final void resetTimer(SingleEntryItem repo) {
        repo.reset();

        PendingItem state = getTimerState(repo.entry.id);

        if (state != null) {
            state.startTime = 0L;
            state.endTime = 0L;
            state.summary = null;
            getTimerRepo().setWindow(state.id, 0L, 0L, null);
        }
    }

    public static final TimeStore getTimerRepo() {
        return (TimeStore) m_2.m0().get("TIMER_REP", null);
    }

    public static final class TimerStoreFactory implements Supplier<Object> {
        @Override
        public final Object get() {
            return new TimerStore();
        }
    }

}
