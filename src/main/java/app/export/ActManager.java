package app.export;

import androidx.activity.m_2;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.base.BaseDao;
import app.dao.ActivityReminderDaoContract;
import app.presenter.ListPresenter;
import app.presenter.ReminderHelper;
import app.schedule.ActSchEntry;
import app.schedule.Caches;
import app.schedule.ReminderEntry;
import app.schedule.SlotScheduler;
import app.schedule.TimerSchedule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ActManager extends BaseDao {

    public static void saveAct(TimerSchedule act) {
        // The act is stored and joins the group cache, which the reminder scheduler reads, when its
        // entry is in the visible range (as SlotScheduler.register keeps activeBlocks and
        // reloadActs caches their acts). The presenter, when present, is told either way.
        actRepository().removeEntry(act);
        if (act.current.occursInVisibleRange()) Caches.groupCache.append(act.id, act);
        ListPresenter p = AppContext.getListPresenter();
        if (p != null) p.onItemDeleted(act);
    }

    public static void deleteAct(TimerSchedule act) {
        // Acts without an id are ignored.
        if (!act.hasId()) {
            return;
        }
        // oldId is captured before id is overwritten with -3L, so seek and the notification still
        // use the real id.
        final long oldId = act.id;
        boolean wasRemoved = Caches.groupCache.remove(oldId) != null;
        act.id = -3L;
        actRepository().seek(oldId);
        // Its snoozes are cleared only if the act was actually in the group cache.
        if (wasRemoved) {
            m_2.v0().setStatus(6, oldId);
        }
    }

    public static void setCategoryActive(final int categoryId, final boolean zero) {
        LongSparseMap<TimerSchedule> cache = Caches.groupCache;
        for (final TimerSchedule t : cache.values()) {
            if (t.current.kind == categoryId) {
                // Only acts whose active state differs from the requested one change.
                // Snoozes are cleared only for those active before the change. The flag
                // becomes 1 when zero is true, else 0.
                if (t.isFlagSet() != zero) {
                    if (t.isFlagSet()) m_2.v0().saveLog(t);
                    t.flag = zero ? 1 : 0;
                }
            }
        }
        // The repository is updated for the whole category even when no cached act changed.
        actRepository().setEnabled(categoryId, zero);
    }

    public static void upsertAct(TimerSchedule timerSchedule) {
        final LongSparseMap<TimerSchedule> cache = Caches.groupCache;
        final TimerSchedule act = cache.get(timerSchedule.id);
        // An uncached act is cached only if its entry is in the visible range (see saveAct). A
        // cached one is updated in place so existing holders see the change, and it is evicted
        // once its entry leaves that range.
        if (act == null) {
            if (timerSchedule.current.occursInVisibleRange()) {
                cache.append(timerSchedule.id, timerSchedule);
                ReminderHelper.scheduleRefresh();
            }
        } else {
            act.copyFrom(timerSchedule);
            m_2.v0().saveLog(act);
            if (!act.current.occursInVisibleRange()) cache.remove(act.id);
            ReminderHelper.scheduleRefresh();
        }
    }

    public static ActivityReminderDaoContract actRepository() {
        return (ActivityReminderDaoContract) m_2.m0().get("REM_ACT_REP", null);
    }

    public static boolean hasActiveAct(long id) {
        for (TimerSchedule ts : Caches.groupCache.values()) {
            // Matching is on current.id, not on the act's own id.
            if (ts.current.id == id && ts.isFlagSet()) return true;
        }
        return false;
    }

    public final void removeActsOfCategory(int i) {
        LongSparseMap<ReminderEntry> eventCache = Caches.eventCache;
        LongSparseMap<TimerSchedule> groupCache = Caches.groupCache;
        // Indices are walked downward, so removeAt only shifts entries that have already been
        // visited.
        for (int index = m_2.e0(groupCache); -1 < index; index--) {
            TimerSchedule act = groupCache.valueAt(index);
            if (act == null) {
                continue;
            }
            if (act.current.kind == i) {
                groupCache.removeAt(index);
                m_2.v0().saveLog(act);
            }
        }
    }

    public final void reloadActs() {
        LongSparseMap<TimerSchedule> cache = Caches.groupCache;
        // The cache is cleared first so acts no longer returned by the repository do not linger.
        cache.clear();
        List<TimerSchedule> list = actRepository().findList(SlotScheduler.activeBlocks);
        cache.ensureCapacity(list.size());
        for (TimerSchedule act : list) {
            Caches.groupCache.append(act.id, act);
        }
    }

    public final List<TimerSchedule> getActsFor(ActSchEntry entry) {
        // Repeating entries are served from the cache as fresh copies bound to entry, so callers
        // never modify cached instances. Non-repeating entries are read from the repository.
        if (entry.isRepeating()) {
            List<TimerSchedule> tmp = new ArrayList<>();
            Iterator<TimerSchedule> iterator = Caches.groupCache.valueIterator();
            while (iterator.hasNext()) {
                TimerSchedule t = iterator.next();
                if (t.entryId == entry.id) {
                    TimerSchedule time = new TimerSchedule(entry);
                    time.copyFrom(t);
                    tmp.add(time);
                }
            }
            return tmp;
        } else {
            return actRepository().getList(entry);
        }
    }

    public final void reload() {
        reloadActs();
    }

    public final void deleteForCategory(int categoryId) {
        removeActsOfCategory(categoryId);
    }

    /**
     * Stores an act that was drafted before its entry had an id, now that the entry is saved
     * (saveAct inserts it through removeEntry and caches it for the reminder scheduler).
     */
    public static void update(TimerSchedule act) {
        saveAct(act);
    }

    /** The acts of the entry, as the schedule form loads them (see getActsFor). */
    public final List<TimerSchedule> loadTimers(ActSchEntry entry) {
        return getActsFor(entry);
    }

    /** The activity reminder repository ("REM_ACT_REP"). */
    public static ActivityReminderDaoContract getInstance() {
        return actRepository();
    }

    /** Brings the cached copy of a saved act up to date (see upsertAct). */
    public static void notifyActChanged(TimerSchedule act) {
        upsertAct(act);
    }
}
