/*
 * Keeps Caches.eventCache in step with the reminder repository registered as REM_SMP_REP.
 * reloadReminders rebuilds the cache from the repository's pending list, and updateReminder merges
 * a changed reminder into the cache and schedules a refresh. cancelReminder removes a reminder
 * from both cache and repository. updateReminder keeps a reminder cached only while isInWindow
 * holds.
 */
package app.export;

import androidx.activity.m_2;
import app.collections.LongSparseMap;
import app.dao.EventStore;
import app.function.Supplier;
import app.base.BaseDao;
import app.presenter.ReminderHelper;
import app.schedule.Caches;
import app.schedule.ReminderEntry;
import java.util.Iterator;
import java.util.List;

public final class ReminderManager extends BaseDao {

    public static final ReminderFactory factory;

    static {
        factory = new ReminderFactory();
    }

    public static final class ReminderFactory implements Supplier<Object> {
        @Override
        public final Object get() {
            return new ReminderManager();
        }
    }

    public final void reloadReminders() {
        LongSparseMap cache = Caches.eventCache;

        // Clearing first drops reminders that are no longer pending before the cache is refilled.
        cache.clear();

        List pending = getReminderRepo().getPending();
        cache.ensureCapacity(pending.size());

        Iterator iter = pending.iterator();

        while (iter.hasNext()) {
            ReminderEntry entry = (ReminderEntry) iter.next();

            long idx = entry.id;

            Caches.eventCache.putInternal(idx, entry);
        }
    }

    public static final void updateReminder(ReminderEntry prev) {
        LongSparseMap cache = Caches.eventCache;

        ReminderEntry entry = (ReminderEntry) cache.get(prev.id);

        if (entry == null) {
            // An uncached reminder outside its window is not cached and does not trigger a
            // refresh.
            if (prev.isInWindow()) {
                cache.putInternal(prev.id, prev);

                ReminderHelper.scheduleRefresh();
            }
        } else {
            entry.copyFrom(prev);

            // The snoozes are cleared for the cached instance, not the passed one.
            m_2.v0().saveLog(entry);

            // The window is checked after the copy, so the new values decide whether the entry
            // stays cached.
            if (!entry.isInWindow()) {
                cache.remove(Long.valueOf(entry.id));
            }

            ReminderHelper.scheduleRefresh();
        }
    }

    public static final void cancelReminder(ReminderEntry prev) {
        // The id is saved before being overwritten with -3, so the repository seek and the status
        // update use the reminder's real id.
        long id = prev.id;

        int removed = !(Caches.eventCache.remove(Long.valueOf(id)) == null) ? 1 : 0;

        prev.id = -3;

        getReminderRepo().seek(id);

        // Its snoozes are cleared only when the cache really held the reminder.
        if (removed != 0){
            m_2.v0().setStatus(7, id);
        }
    }

    public static final EventStore getReminderRepo() {
        return (EventStore) m_2.m0().get("REM_SMP_REP", null);
    }

    public final void reload() {
        reloadReminders();
    }

    public static final void deleteReminder(ReminderEntry reminder) {
        cancelReminder(reminder);
    }

    /** The simple reminder repository ("REM_SMP_REP"). */
    public static final EventStore getRepository() {
        return getReminderRepo();
    }
}
