/*
 * Keeps Caches.entryCache in step with the REM_CAT_REP store. addCat writes to the store first and
 * then caches the entry. deleteCat removes an entry from both, but only if it is cached.
 * CatFactory supplies new CatManager instances.
 */
package app.export;

import androidx.activity.m_2;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.base.BaseDao;
import app.dao.TrackStore;
import app.function.Supplier;
import app.presenter.ListPresenter;
import app.presenter.ReminderHelper;
import app.schedule.Caches;
import app.schedule.DailyTimeEntry;

public final class CatManager extends BaseDao {
    public static final CatFactory factory = new CatFactory();

	public volatile boolean loaded;

    public static void deleteCat(DailyTimeEntry cat) {
		LongSparseMap<DailyTimeEntry> cache = Caches.entryCache;
		// An entry that is not in the cache is ignored, so its stored row stays.
		if (cache.containsKey(cat.id)) {
			cache.remove(cat.id);
			m_2.v0().saveLog(cat);
			catRepository().seek(cat.id);
		}
    }

    public static TrackStore catRepository() {
        return (TrackStore) m_2.m0().get("REM_CAT_REP", null);
    }

    public static void addCat(DailyTimeEntry cat) {
		catRepository().addTrack(cat);
		Caches.entryCache.put(cat.id, cat);
        // A reminder refresh is scheduled only when the logging model includes this entry's
        // category.
        if (ReminderHelper.getLoggingModel().hasCategory(cat.category.id)) {
            ReminderHelper.scheduleRefresh();
        }
		ListPresenter p = AppContext.getListPresenter();
		if (p != null) p.onItemDeleted(cat);
    }

    public static final class CatFactory implements Supplier<Object> {
        @Override
        public final Object get() {
            return new CatManager();
        }
    }

}
