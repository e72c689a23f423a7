/*
 * Batches updates for category entries added to the user mode list. Each enqueue or schedule call
 * records the lowest changed index for one EntryList and restarts a ten-second delayed flush.
 * flush then hands that index and list to the "CAT_REP" reporter, either on a background task or
 * inline. A call for a different list forces the earlier list's update out first. A pendingIndex
 * of Integer.MAX_VALUE means nothing is waiting, and reset clears both the pending state and the
 * registry lists.
 */
package app.export;

import app.assetpack.TaskUtils;
import app.dao.TaskPinDao;
import app.presenter.ReminderHelper;
import app.schedule.CategoryEntry;
import app.schedule.DailyTimeEntry;
import app.schedule.EntryList;
import app.schedule.ModeRegistry;
import androidx.activity.m_2;
import app.base.BaseDao;
import app.task.Task;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;

public final class PendingEntryBatcher extends BaseDao {

    public static final ReporterFactory FACTORY = new ReporterFactory();
    /**
     * Integer.MAX_VALUE marks that no update is pending, and it also lets Math.min in schedule
     * take the first real index unchanged.
     */
    public volatile int pendingIndex = Integer.MAX_VALUE;
    public volatile EntryList pendingGroup;
    /**
     * schedule posts this with a ten-second delay and cancels and reposts it on every call, so the
     * timer restarts with each change.
     */
    public final FragmentTask flushTask = new FragmentTask(this, 0);
    public volatile boolean scheduled;

    public static final void applyEnabled(
            boolean enabled
    ) {
        // Sets the custom flag on every user mode, walking from the back, and then expands or
        // collapses every category in the reporter to match.
        for (int i = ModeRegistry.userModes.lastIndex(); -1 < i; --i) {
            ModeRegistry.userModes.get(i).custom = enabled;
        }
        getCatReporter().setAllExpanded(enabled);
    }

    public static final TaskPinDao getCatReporter() {
        // Looks up the object registered under "CAT_REP" and casts it, so an object of another
        // type throws ClassCastException.
        return (TaskPinDao) m_2.m0().get("CAT_REP", null);
    }

    public final void reset() {
        this.scheduled = false;
        this.ready = false;

        ModeRegistry.userModes.entries.clear();
        ModeRegistry.systemModes.entries.clear();
        ModeRegistry.modes.clear();

        this.pendingIndex = Integer.MAX_VALUE;

        this.pendingGroup = null;
    }

    public final void schedule(
            int index, EntryList group
    ) {
        // restart the delayed flush
        TaskUtils.getCallbackManager().cancel(this.flushTask);
        TaskUtils.getCallbackManager().postDelayed(10000L, this.flushTask);
        // When a different list is pending, its update is pushed out in the background first. That
        // also resets pendingIndex, so the new list starts from its own index.
        if (this.pendingGroup != null && !kotlin.jvm.internal.Intrinsics.areEqual(group, this.pendingGroup)) {
            this.flush(true);
        }

        this.pendingGroup = group;
        // Keeps the lowest index seen for the current list. For example, schedule(5, g) then
        // schedule(2, g) leaves 2 pending, and a following schedule(7, h) flushes g at 2 and
        // leaves 7 pending for h.
        this.pendingIndex = Math.min(index, this.pendingIndex);
    }

    public final void enqueue(
            final CategoryEntry entry
    ) {
        entry.createdAt = LocalMillis.of(LocalDateTime.now());
        EntryList group = ModeRegistry.userModes;
        // The entry is added to the user mode list, but the update is scheduled from its parent's
        // index rather than from its own.
        int index = group.addEntry(entry, -1, 3);
        int parentIndex = group.findParentIndex(index);
        this.schedule(parentIndex, group);

        // The id comes from the reporter's countTasks and is then used as the entry's key in
        // ModeRegistry.modes.
        entry.id = getCatReporter().countTasks(entry);
        ModeRegistry.modes.put(entry.id, entry);

        DailyTimeEntry parent = entry.parent;
        if (parent != null) {
            ReminderHelper.getRemCatModel();
            CatManager.addCat(parent);
        }
    }

    public final void flush(
            boolean inBackground
    ) {
        // The pending index and list are copied and cleared before any dispatch, so schedule calls
        // made in the meantime start a new batch.
        if (this.pendingIndex != Integer.MAX_VALUE) {
            int index = this.pendingIndex;
            EntryList group = this.pendingGroup;

            this.pendingIndex = Integer.MAX_VALUE;

            this.pendingGroup = null;
            // A null list, or an index outside 0 to lastIndex, is dropped without any update.
            if (group != null && index >= 0 && index <= group.lastIndex()) {
                if (inBackground) {
                    m_2.P().post(new Task() {
                        @Override
                        public final void doInBackground() {
                            getCatReporter().updateUnit(index, group);
                        }
                    });
                }
                else {
                    getCatReporter().updateUnit(index, group);
                }
            }
        }
    }

    /**
     * Returns a new PendingEntryBatcher on each invoke.
     */
    public static final class ReporterFactory implements kotlin.jvm.functions.Function0<Object> {
        @Override
        public final Object invoke() {
            return new PendingEntryBatcher();
        }

    }

    /** Set once the categories are loaded; loadAll runs again only while it is clear. */
    public volatile boolean ready;
}
