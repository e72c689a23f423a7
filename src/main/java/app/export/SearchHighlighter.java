/*
 * Runs one query against every searchable store, then pushes the matches into cached objects and
 * back to each repository. A single NameFilter is shared by all sections. Each section asks its
 * repository for an id-to-text map and passes that map to loadItems with the query and input. It
 * then copies each value onto the cached object with the same id and returns the map to the
 * repository. Names go to title fields, with false given to loadItems, and descriptions go to
 * label or note fields, with true. The sections run in a fixed order, timers first and reminder
 * entries last.
 */
package app.export;

import androidx.activity.m_2;

import app.dao.ItemCache;

import app.presenter.ReminderHelper;

import app.format.RegexHelper;

import app.filter.NameFilter;

import app.base.BaseDao;

import app.collections.LongSparseMap;

import app.schedule.ActLogCache;
import app.schedule.ActLogEntry;
import app.schedule.SlotScheduler;
import app.schedule.BaseItem;
import app.schedule.Caches;
import app.schedule.CategoryEntry;
import app.schedule.Record;
import app.schedule.ReminderEntry;
import app.schedule.TimerSchedule;
import app.schedule.DailyTimeEntry;
import app.schedule.ModeRegistry;
import app.schedule.PendingItem;
import app.schedule.TaskEntry;

import app.function.Supplier;

import java.util.Iterator;
import java.util.Map;

public final class SearchHighlighter extends BaseDao {

	public static final Factory factory = new Factory();

	public static final void highlightMatches(SearchHighlighter searchHighlighter, String query, String input) {
		// The second argument is a regex alternation matching either the end of input or one
		// non-word character.
		NameFilter nameFilter = new NameFilter(RegexHelper.buildPattern(query, "($|\\W)"), 0);

		// Timers
		TimerStore timerModel = ReminderHelper.getTimerModel();
		LongSparseMap<String> timerMap = TimerStore.getTimerRepo().findByName(query, nameFilter);
		// loadItems runs before the copy loop, so the timers receive the map's values as they
		// stand after that call.
		m_2.E0().loadItems(timerMap, query, input, nameFilter, false);
		Iterator<Map.Entry<Long, String>> iterator = (Iterator) timerMap.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, String> entry = iterator.next();
			long id = entry.getKey();
			String value = entry.getValue();
			// Ids with no timerStates entry are skipped, and setKeys afterwards receives the whole
			// map either way.
			Record item = (PendingItem) timerModel.timerStates.get(id);
			if (item != null) {
				item.title = value;
			}
		}
		TimerStore.getTimerRepo().setKeys(timerMap);

		// Activity log
		ReminderHelper.getActLogModel();
		// The log keeps two maps: names go to title and descriptions to label, and both reach
		// replaceObservers together after the loops.
		LongSparseMap<String> logNames = ActivityLogService.getActivityRepo().observeNames(query, nameFilter);
		LongSparseMap<String> logDescriptions = ActivityLogService.getActivityRepo().observeSearch(query, nameFilter);
		m_2.E0().loadItems(logNames, query, input, nameFilter, false);
		m_2.E0().loadItems(logDescriptions, query, input, nameFilter, true);
		iterator = (Iterator) logNames.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, String> entry = iterator.next();
			long id = entry.getKey();
			String value = entry.getValue();
			BaseItem item = (ActLogEntry) ActLogCache.cache.get(id);
			if (item != null) {
				item.title = value;
			}
		}
		iterator = (Iterator) logDescriptions.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, String> entry = iterator.next();
			long id = entry.getKey();
			String value = entry.getValue();
			BaseItem item = (ActLogEntry) ActLogCache.cache.get(id);
			if (item != null) {
				item.label = value;
			}
		}
		ActivityLogService.getActivityRepo().replaceObservers(logNames, logDescriptions);

		// Activity schedule
		ReminderHelper.getActSchModel();
		LongSparseMap<String> schNames = ScheduleController.getScheduleRepository().observeNames(query, nameFilter);
		LongSparseMap<String> schDescriptions = ScheduleController.getScheduleRepository().observeSearch(query, nameFilter);
		m_2.E0().loadItems(schNames, query, input, nameFilter, false);
		m_2.E0().loadItems(schDescriptions, query, input, nameFilter, true);
		iterator = (Iterator) schNames.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, String> entry = iterator.next();
			long id = entry.getKey();
			String value = entry.getValue();
			// findBlock can return null, and such matches stay only in the maps.
			Record item = SlotScheduler.findBlock(id);
			if (item == null) {
				continue;
			}
			item.title = value;
		}
		iterator = (Iterator) schDescriptions.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, String> entry = iterator.next();
			long id = entry.getKey();
			String value = entry.getValue();
			BaseItem item = SlotScheduler.findBlock(id);
			if (item == null) {
				continue;
			}
			item.label = value;
		}
		ScheduleController.getScheduleRepository().replaceObservers(schNames, schDescriptions);

		// Events
		ReminderHelper.getEventModel();
		// Events, groups and categories follow the timer pattern, using eventCache, groupCache and
		// entryCache for their write-back.
		LongSparseMap<String> eventNames = ReminderManager.getReminderRepo().findByName(query, nameFilter);
		m_2.E0().loadItems(eventNames, query, input, nameFilter, false);
		iterator = (Iterator) eventNames.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, String> entry = iterator.next();
			long id = entry.getKey();
			String value = entry.getValue();
			Record item = (ReminderEntry) Caches.eventCache.get(id);
			if (item == null) {
				continue;
			}
			item.title = value;
		}
		ReminderManager.getReminderRepo().setKeys(eventNames);

		// Groups
		ReminderHelper.getGroupModel();
		LongSparseMap<String> groupNames = ActManager.actRepository().findByName(query, nameFilter);
		m_2.E0().loadItems(groupNames, query, input, nameFilter, false);
		iterator = (Iterator) groupNames.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, String> entry = iterator.next();
			long id = entry.getKey();
			String value = entry.getValue();
			Record item = (TimerSchedule) Caches.groupCache.get(id);
			if (item == null) {
				continue;
			}
			item.title = value;
		}
		ActManager.actRepository().setKeys(groupNames);

		// Categories
		ReminderHelper.getCategoryModel();
		LongSparseMap<String> categoryNames = CatManager.catRepository().findByName(query, nameFilter);
		m_2.E0().loadItems(categoryNames, query, input, nameFilter, false);
		iterator = (Iterator) categoryNames.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, String> entry = iterator.next();
			long id = entry.getKey();
			String value = entry.getValue();
			Record item = (DailyTimeEntry) Caches.entryCache.get(id);
			if (item == null) {
				continue;
			}
			item.title = value;
		}
		CatManager.catRepository().setKeys(categoryNames);

		// Notes
		ReminderHelper.getNoteModel();
		// Notes have no cache write-back: both maps go from loadItems straight to replaceKeys.
		LongSparseMap<String> noteNames = NoteUpdater.getNoteRep().findByName(query, nameFilter);
		LongSparseMap<String> noteDescriptions = NoteUpdater.getNoteRep().findByKey(query, nameFilter);
		m_2.E0().loadItems(noteNames, query, input, nameFilter, false);
		m_2.E0().loadItems(noteDescriptions, query, input, nameFilter, true);
		NoteUpdater.getNoteRep().replaceKeys(noteNames, noteDescriptions);

		// Modes
		ReminderHelper.getModeModel();
		LongSparseMap<String> modeNames = PendingEntryBatcher.getCatReporter().searchByName(query, nameFilter);
		LongSparseMap<String> modeDescriptions = PendingEntryBatcher.getCatReporter().searchByNote(query, nameFilter);
		m_2.E0().loadItems(modeNames, query, input, nameFilter, false);
		m_2.E0().loadItems(modeDescriptions, query, input, nameFilter, true);
		iterator = (Iterator) modeNames.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, String> entry = iterator.next();
			long id = entry.getKey();
			String value = entry.getValue();
			// ModeRegistry.modes is keyed by int, so the long id is cast for the lookup.
			Record item = (CategoryEntry) ModeRegistry.modes.get((int) id);
			if (item != null) {
				item.title = value;
			}
		}
		iterator = (Iterator) modeDescriptions.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, String> entry = iterator.next();
			long id = entry.getKey();
			String value = entry.getValue();
			CategoryEntry mode = ModeRegistry.modes.get((int) id);
			if (mode != null) {
				mode.note = value;
			}
		}
		PendingEntryBatcher.getCatReporter().setSearchColumns(modeNames, modeDescriptions);

		// Tasks of every mode
		ReminderHelper.getTaskModel();
		LongSparseMap<String> taskNames = TaskActions.getTaskRep().findByName(query, nameFilter);
		LongSparseMap<String> taskDescriptions = TaskActions.getTaskRep().findByNote(query, nameFilter);
		m_2.E0().loadItems(taskNames, query, input, nameFilter, false);
		m_2.E0().loadItems(taskDescriptions, query, input, nameFilter, true);
		// Tasks live in each mode's children, so both maps are scanned once per mode. A task id is
		// written in every mode that holds it, and the work grows as modes times matches.
		Iterator<CategoryEntry> modeIterator = ModeRegistry.modes.valueIterator();
		while (modeIterator.hasNext()) {
			// The id read from the value is looked up again, and a mode missing at that point is
			// skipped.
			int modeId = modeIterator.next().id;
			CategoryEntry mode = ModeRegistry.modes.get(modeId);
			if (mode == null) {
				continue;
			}
			Iterator<Map.Entry<Long, String>> nameIterator = (Iterator) taskNames.iterator();
			while (nameIterator.hasNext()) {
				Map.Entry<Long, String> entry = nameIterator.next();
				long id = entry.getKey();
				String value = entry.getValue();
				Record item = mode.children.findById(id);
				if (item == null) {
					continue;
				}
				item.title = value;
			}
			Iterator<Map.Entry<Long, String>> descriptionIterator = (Iterator) taskDescriptions.iterator();
			while (descriptionIterator.hasNext()) {
				Map.Entry<Long, String> entry = descriptionIterator.next();
				long id = entry.getKey();
				String value = entry.getValue();
				TaskEntry task = mode.children.findById(id);
				if (task == null) {
					continue;
				}
				task.note = value;
			}
		}
		TaskActions.getTaskRep().replaceKeys(taskNames, taskDescriptions);

		// Reminder entries
		ReminderHelper.getReminderEntryModel();
		// Reminder entries have no cache write-back: the map, after loadItems, goes to deleteIds.
		LongSparseMap<String> reminderNames = AttachmentController.getAttachmentRepository().findIdsByName(query, nameFilter);
		m_2.E0().loadItems(reminderNames, query, input, nameFilter, false);
		AttachmentController.getAttachmentRepository().deleteIds(reminderNames);
	}

	/**
	 * Looks up the object stored under TAG_REP with a null default and casts it to ItemCache, so a
	 * value of another type makes the cast throw.
	 */
	public static ItemCache getTagRep() {
		return (ItemCache) m_2.m0().get("TAG_REP", null);
	}

	/** The tag repository, under the name the tag tasks use. */
	public static ItemCache tagRepository() {
		return getTagRep();
	}

	/**
	 * Each get call builds a new highlighter.
	 */
	public static final class Factory implements Supplier<Object> {
		@Override
		public final Object get() {
			return new SearchHighlighter();
		}
	}
}
