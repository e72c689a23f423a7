/*
 * Presents search results by sorting matching records into tile buckets, one per record type, with
 * categories in bucket 0 and tasks in bucket 1. reload cancels any running load, installs empty
 * buckets and posts a LoadTask that queries each wanted record type in turn. It hands each result
 * list with its type code (0 categories through 7 attachments) to postResults. Single-record
 * callbacks add, replace or remove one record and recompute nesting depths in categoryCounts and
 * taskCounts. requestId and pendingLoad track the running load; cancelLoad clears them and flags
 * the task, which checks that flag between queries.
 */
package app.presenter;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import kotlin.Unit;
import app.collections.CollectionSort;
import java.util.Collections;
import kotlin.collections.EmptyList;
import app.core.AppContext;
import app.collections.IntKeyMap;
import app.export.AttachmentController;
import app.export.ScheduleController;
import app.export.SearchFragment;
import app.export.TaskActions;
import app.function.Supplier;
import app.lang.StringUtils;
import app.mvp.BasePresenter;
import app.planner.util.PlannerUtils;
import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.schedule.AttachedFile;
import app.schedule.Caches;
import app.schedule.CategoryEntry;
import app.schedule.DailyTimeEntry;
import app.schedule.EntryList;
import app.schedule.FilterRule;
import app.schedule.ModeRegistry;
import app.schedule.NoteEntry2;
import app.schedule.PendingItem;
import app.schedule.Record;
import app.schedule.Recurrence;
import app.schedule.ReminderEntry;
import app.schedule.SearchFilter;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import app.schedule.TileBuckets;
import app.schedule.TimerSchedule;
import app.settings.SettingsKeys;
import app.task.LoadTask;
import app.tutorial.NavHelper;
import app.ui3.ListView2;
import app.ui4.ActionTask;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ListPresenter extends BasePresenter<ListView2, FilterState2> {

    public static final ListPresenterFactory factory = new ListPresenterFactory();
    /**
     * The load started by reload; onPostExecute clears it only while it is still this task, so
     * tracking for a newer load is kept.
     */
    public LoadTask<String, Unit> pendingLoad;
	public FilterState2 state;
    /**
     * -1 means no load is outstanding; otherwise it holds the id the load was posted under, which
     * cancelLoad later cancels.
     */
    public int requestId;

    public ListPresenter() {
		super();
		state = new FilterState2(new SearchFilter(0));
        requestId = -1;
    }

    /**
     * Wraps the list and its type code in a RemoveItemsCommand and posts it through the callback
     * manager, so each batch from the background load arrives as a separate command.
     */
    public static final void postResults(ListPresenter presenter, List result, int type) {
		TaskUtils.getCallbackManager().post(new RemoveItemsCommand(presenter, result, type));
	}

    @Override
    public final void onAttachView() {
    	super.onAttachView();
    }

    @Override
    public final void onDestroy() {
        // cancelLoad runs before the buckets are cleared, so the background task stops at its next
        // cancelled check instead of posting more batches.
        super.onDestroy();
        cancelLoad();
        for(ArrayList<Record> bucket : state.tileBuckets.buckets)
        	bucket.clear();
        ReminderHelper.getSearchModel().onDestroy();
    }

    /**
     * Despite the name, this adds the record when the filter accepts it; addEntry and onEntryAdded
     * both call it. A record is accepted if the filter is enabled for it and either it is a task
     * matching the filter against state.events or FilterRule accepts it. After adding, the depth
     * of a category or task is recomputed, and the header refreshes only when a view is attached.
     */
    public final void onItemDeleted(Record item) {
    	FilterState2 state = this.state;
    	TileBuckets tileBuckets = state.tileBuckets;
		if(state.filter.isEnabledFor(item) && ((item instanceof TaskEntry && state.filter.matchesTask((TaskEntry)item, state.events)) || FilterRule.accepts(state.filter, item))) {
			tileBuckets.add(item);
	        if(item instanceof CategoryEntry) {
	        	CategoryEntry category = (CategoryEntry)item;
	        	List<Record> visible = state.tileBuckets.buckets[0];
	        	// Active categories live in userModes and the rest in systemModes, so index is the
	        	// category's position in the list it belongs to.
	        	EntryList reg2 = category.isActive() ? ModeRegistry.userModes : ModeRegistry.systemModes;
	        	// subcount starts at the category's level (iconId), and the scan walks back from
	        	// its position to the nearest entry at each lower level. For example, a level-2
	        	// category whose level-1 parent is hidden but whose level-0 root is visible ends
	        	// with depth 1.
	        	int index = reg2.indexOfId(category.id), subcount = category.iconId;
	        	// each ancestor level that is not among the visible items lowers the shown depth
	        	for(int i = subcount - 1; 0 <= i; --i)
	        		for(int j = index; 0 <= j; --j) {
	        			CategoryEntry sub = reg2.get(j);
	        			if(sub.iconId == i) {
	        				if(!visible.contains(sub))
	        					--subcount;
	        				// The next lower level is searched from the ancestor just found, so
	        				// each ancestor is looked for above the previous one.
	        				index = j;
	        				break;
	        			}
	        		}
	        	state.categoryCounts.put(category.id, subcount);
	        }
	        else if(item instanceof TaskEntry) {
	        	TaskEntry task = (TaskEntry)item;
	        	IntKeyMap<CategoryEntry> modes = ModeRegistry.modes;
	        	CategoryEntry category = ModeRegistry.modeOf(task.day);
	        	List<Record> visible = state.tileBuckets.buckets[1];
	        	// Nothing is stored when the task's mode is unknown or the task bucket is null.
	        	if(category != null && visible != null) {
	        		// Same depth scan as for categories, with the task's offset as its level and
	        		// its mode's children as the list.
	        		int index = category.children.indexOfId(task.id), subcount = task.offset;
	        		for(int i = subcount - 1; 0 <= i; --i)
	        			for(int j = index; 0 <= j; --j)
	        				if(category.children.itemAt(j).offset == i) {
	        					if(!visible.contains(category.children.itemAt(j)))
	            					--subcount;
	            				index = j;
	            				break;
	        				}
	            	state.taskCounts.put(task.id, subcount);
	        	}
	        }
	        ListView2 view = getView();
	        if(view != null)
				view.refreshHeader();
		}
    }

	/**
	 * Re-evaluates a changed record. If it is accepted, it is added when absent from its bucket,
	 * or else replaced in place and its bucket re-sorted. If it is not accepted, it is removed
	 * from its bucket. Depths are then recomputed: for a category over bucket 0, limited to its
	 * own archived state, and for a task over bucket 1, limited to its day.
	 */
	public final void onItemUpdated(Record item) {
		FilterState2 state = this.state;
		TileBuckets tileBuckets = state.tileBuckets;
		long id = item.getId();
		int type = item.getMaxIndex();
		if(state.filter.isEnabledFor(item) && ((item instanceof TaskEntry && state.filter.matchesTask((TaskEntry)item, state.events)) || FilterRule.accepts(state.filter, item))) {
			// A bucket of -1 makes the lookup below yield null, so an accepted record then goes
			// through tileBuckets.add, and a rejected one is left alone.
			int bucket = TileBuckets.BucketRules.bucketFor(type);
			int index = tileBuckets.indexOf(bucket, id);
			if((bucket != -1 && index != -1 ? tileBuckets.buckets[bucket].get(index) : null) == null)
				tileBuckets.add(item);
			else {
				bucket = TileBuckets.BucketRules.bucketFor(type);
				index = tileBuckets.indexOf(bucket, item.getId());
				if(bucket != -1 && index != -1) {
					tileBuckets.buckets[bucket].set(index, item);
					// The bucket is sorted again because the changed record may now belong at a
					// different position.
					tileBuckets.sortBucket(bucket);
				}
			}
		}
		else {
			int bucket = TileBuckets.BucketRules.bucketFor(type);
			int index = tileBuckets.indexOf(bucket, id);
			if(bucket != -1 && index != -1)
				tileBuckets.buckets[bucket].remove(index);
		}
		if(item instanceof CategoryEntry)
			updateCounts(state.tileBuckets.buckets[0], ((CategoryEntry)item).isArchived());
		else if(item instanceof TaskEntry)
            updateChildCounts(((TaskEntry)item).day, state.tileBuckets.buckets[1]);
		ListView2 view = getView();
        if(view != null)
			view.refreshHeader();
	}

	/**
	 * Recomputes taskCounts for each TaskEntry in visible whose getMinIndex equals date, or for
	 * every task when date is -1, measuring depth against visible itself. The parent mode is
	 * cached, starting as mode -3, and looked up again only when a task's day differs. If any
	 * lookup returns null, the method returns and the remaining tasks are not updated.
	 */
	public final void updateChildCounts(int date, ArrayList visible) {
    	CategoryEntry parent = ModeRegistry.modeOf(-3);
    	if(parent == null)
    		return;
    	for(Record child : (ArrayList<Record>)visible)
    		if(date == -1 || date == child.getMinIndex()) {
    			TaskEntry column = (child instanceof TaskEntry ? (TaskEntry)child : null);
    			if(column != null) {
    				if(parent.id != column.day) {
    					parent = ModeRegistry.modeOf(column.day);
    					if(parent == null)
    						return;
    				}
    				// For example, a task at offset 1 whose offset-0 ancestor is not in visible
    				// gets depth 0.
    				int index = parent.children.indexOfId(column.id), subcount = column.offset;
    				// each ancestor level that is not among the visible items lowers the shown depth
    				for(int i = subcount - 1; 0 <= i; --i)
    					for(int j = index; 0 <= j; --j)
    						if(parent.children.itemAt(j).offset == i) {
    							if(!visible.contains(parent.children.itemAt(j)))
    		            			--subcount;
    		            		index = j;
    		            		break;
    						}
    		        state.taskCounts.put(column.id, subcount);
    			}
    		}
    }

	/**
	 * Removes the selected record, together with what it carries, from its bucket. A category
	 * takes its whole registry subtree, a task takes its sibling group including itself, and
	 * anything else takes only itself. state.pendingAdds keeps the selected records that were in
	 * the bucket or pinned, and anchorIndex keeps where the item stood.
	 */
	public final void onItemSelected(Record item) {
		List selection;
		FilterState2 state = this.state;
		if(item instanceof CategoryEntry) {
        	CategoryEntry category = (CategoryEntry)item;
			EntryList reg = category.isActive() ? ModeRegistry.userModes : ModeRegistry.systemModes;
			selection = reg.getSubtree(reg.indexOfId(category.id));
        }
		else if(item instanceof TaskEntry) {
			selection = getSiblings((TaskEntry)item, true, false);
		}
		else
			selection = Collections.singletonList(item);
		state.selection = selection;
		TileBuckets tileBuckets = state.tileBuckets;
		int bucket = TileBuckets.BucketRules.bucketFor(item.getMaxIndex());
		ArrayList<Record> buck = bucket != -1 ? tileBuckets.buckets[bucket] : null;
		if(buck != null) {
			ArrayList pendingAdds = new ArrayList();
			for(Object rec : selection)
				if(buck.contains(rec) || state.pinned != null && state.pinned.contains(rec))
					pendingAdds.add(rec);
			state.pendingAdds = pendingAdds;
			// anchorIndex must be read before removeAll takes the item out of the bucket;
			// afterwards indexOf would return -1.
			state.anchorIndex = buck.indexOf(item);
			buck.removeAll(selection);
		}
		ListView2 view = getView();
		if(view != null)
			view.refreshHeader();
		m_2.Q().setTitleRes(5);
    }

    /**
     * Returns the task's group from its mode's children via childrenOf. A false flag drops the
     * task itself, and a true filter keeps only members present in bucket 1. When the mode or its
     * children are missing, the shared EmptyList is returned.
     */
    public final List<TaskEntry> getSiblings(TaskEntry task, boolean flag, boolean filter) {
    	IntKeyMap<CategoryEntry> modes = ModeRegistry.modes;
		CategoryEntry reg2 = ModeRegistry.modeOf(task.day);
		List result;
		if(reg2 != null) {
			TaskEntryList children = reg2.children;
			if(children != null) {
				ArrayList<TaskEntry> siblings = children.childrenOf(children.indexOfId(task.id), true);
				result = siblings;
				if(!flag)
					siblings.remove(task);
				if(filter) {
					ArrayList<Record> visible = state.tileBuckets.buckets[1];
					ArrayList<TaskEntry> filtered = new ArrayList<TaskEntry>();
					for(TaskEntry sibling : siblings)
						if(visible.contains(sibling))
							filtered.add(sibling);
					result = filtered;
				}
				return result;
			}
		}
		result = EmptyList.INSTANCE;
    	return result;
    }

    /**
     * Opens the editor or viewer for the record at a list position, chosen by type; a missing
     * record or an unlisted type does nothing. Reminders and timer schedules both go through
     * postUpdate as a Recurrence, and an attachment is first validated with an
     * AttachmentOpenAction callback.
     */
    public final void openItem(int position) {
    	Record item = state.tileBuckets.itemAt(position);
    	if(item != null)
			if(item instanceof CategoryEntry)
				AppContext.getCategoryActions().openCategory((CategoryEntry)item);
			else if(item instanceof TaskEntry)
				NavHelper.openTaskInput((TaskEntry)item);
			else if(item instanceof ActSchEntry)
				NavHelper.openActSchInput((ActSchEntry)item, null);
			else if(item instanceof ActLogEntry)
				PlannerUtils.openEventEditForm((ActLogEntry)item);
			else if(item instanceof ReminderEntry)
				ReminderHelper.postUpdate((Recurrence)item);
			else if(item instanceof TimerSchedule)
				ReminderHelper.postUpdate((Recurrence)item);
			else if(item instanceof DailyTimeEntry)
				ReminderHelper.dispatchTask((DailyTimeEntry)item);
			else if(item instanceof NoteEntry2)
				ReminderHelper.openNote((NoteEntry2)item);
			else if(item instanceof PendingItem)
				PlannerUtils.openTimerInputForm((PendingItem)item);
			else if(item instanceof AttachedFile) {
				AttachedFile attachment = (AttachedFile)item;
	            ReminderHelper.getAttachmentModel();
				AttachmentController.validateAttachments(Collections.singletonList(attachment), new AttachmentOpenAction(attachment));
			}
    }

	/**
	 * Maps the record at a position to the same type codes that reload posts with. Reminders,
	 * timer schedules and daily times share 4, matching the three batches reload posts under 4,
	 * and a missing or unlisted record gives -1.
	 */
	public final int getItemType(int position) {
        int type;
        Record item = state.tileBuckets.itemAt(position);
    	if(item instanceof CategoryEntry)
            type = 0;
        else if(item instanceof TaskEntry)
        	type = 1;
        else if(item instanceof ActSchEntry)
            type = 2;
        else if(item instanceof ActLogEntry)
            type = 3;
        else if(item instanceof ReminderEntry || item instanceof TimerSchedule || item instanceof DailyTimeEntry)
            type = 4;
        else if(item instanceof PendingItem)
            type = 5;
        else if(item instanceof NoteEntry2)
            type = 6;
        else if(item instanceof AttachedFile)
            type = 7;
        else
            type = -1;
        return type;
    }
    
    /**
     * Saves the chosen sort type and order for section 4 (activitySch keys), 9 (activityLog keys)
     * or 49 (attachment keys); other sections save nothing but are still sorted. The bucket and
     * comparator come from bucketFor(section), and no sort happens when comparatorFor returns
     * null.
     */
    public final void applySort(int section, int sortType, int sortOrder) {
		if(section != 4) {
			if(section != 9) {
				if(section == 49) {
					SettingsKeys.attachmentSortType.set(sortType);
					SettingsKeys.attachmentSortOrder.set(sortOrder);
				}
			}
			else {
				SettingsKeys.activityLogSortType.set(sortType);
				SettingsKeys.activityLogSortOrder.set(sortOrder);
			}
		}
		else {
			SettingsKeys.activitySchSortType.set(sortType);
			SettingsKeys.activitySchSortOrder.set(sortOrder);
		}
		TileBuckets tileBuckets = state.tileBuckets;
		int index = TileBuckets.BucketRules.bucketFor(section);
		Comparator<Record> comp = TileBuckets.BucketRules.comparatorFor(index, sortType, sortOrder);
		if(comp != null)
	        CollectionSort.sort(tileBuckets.buckets[index], comp);
		ListView2 view  = getView();
		if(view != null)
			view.refreshHeader();
	}
    
    /**
     * Starts a fresh search. The old load is cancelled and empty buckets are installed before the
     * new task is posted, so the new task's batches fill an empty set of buckets.
     */
    public final void reload() {
    	cancelLoad();
    	FilterState2 state = this.state;
    	state.tileBuckets = new TileBuckets();
    	LoadTask<String, Unit> task = new LoadTask<String, Unit>(state.filter.title2.toLowerCase()) {
    		@Override
    		public final Unit doInBackground(String query) {
    			ListPresenter presenter = ListPresenter.this;
    			SearchFilter filter = presenter.state.filter;
    			// When isAnyEnabled is false, no type is selected and every type is queried;
    			// otherwise only the enabled types are.
    			if(!filter.isAnyEnabled() || filter.categories.enabled) {
    				ReminderHelper.getSearchModel();
    				ArrayList<CategoryEntry> groupItems = new ArrayList<CategoryEntry>();
    				// An archived filter collects categories from userModes, and
    				// archived.isEnabled(0) adds those from systemModes; when both hold, both
    				// lists contribute.
    				if(filter.isArchived())
    					for(CategoryEntry category : ModeRegistry.userModes.entries)
        					if(FilterRule.accepts(filter, category))
        						groupItems.add(category);
	            	if(filter.archived.isEnabled(0))
    					for(CategoryEntry category : ModeRegistry.systemModes.entries)
	    	            	if(FilterRule.accepts(filter, category))
	    	            		groupItems.add(category);
	            	if(cancelled)
	            		return Unit.INSTANCE;
	            	// A null archived flag applies no restriction, so depths are measured against
	            	// the matched category list itself.
	            	presenter.updateCounts(groupItems, null);
	            	postResults(presenter, groupItems, 0);
    			}
    			Map indexMap;
    			// The scheduled-name map is used only by the logged and activity-reminder queries,
    			// so it is skipped when a type filter is set and neither of those types is
    			// enabled.
    			if(filter.isAnyEnabled() && !filter.logged.enabled && !filter.reminders.enabled)
    				indexMap = Collections.EMPTY_MAP;
    			else {
    				ReminderHelper.getSearchModel();
    				indexMap = SearchFragment.searchRepo().findScheduledNames(filter);
    			}
            	if(!filter.isAnyEnabled() || filter.tasks.enabled) {
            		FilterState2 state = presenter.state;
            		ReminderHelper.getSearchModel();
            		List events;
            		// Time-range events are gathered only when filterWithin(1, "within=") holds.
            		// They are kept in state.events, so matchesTask here and in the single-record
            		// callbacks checks against the same ranges.
            		if(filter.filterWithin(1, "within=")) {
            			ReminderHelper.getScheduleModel();
            			events = (List)ScheduleController.collectItemsInRange(m_2.F1(filter.tasks.timeUnit.mask), m_2.E1(filter.tasks.within.mask, filter.tasks.timeUnit.mask)).values();
            		}
            		else
            			events = EmptyList.INSTANCE;
            		state.events = events;
            		ReminderHelper.getSearchModel();
            		List<ActSchEntry> ranges = presenter.state.events;
                	ArrayList<TaskEntry> tasks = new ArrayList<TaskEntry>();
                	if(filter.isArchived())
                		for(CategoryEntry category : ModeRegistry.userModes.entries)
                			for(TaskEntry taskEntry : category.children.items)
                				if(filter.matchesTask(taskEntry, ranges))
                					tasks.add(taskEntry);
                	if(filter.archived.isEnabled(0)) {
                		// system modes' tasks have to be loaded before they can be filtered
                		if(!ReminderHelper.getTaskActions().loaded) {
                			TaskActions actions = ReminderHelper.getTaskActions();
                			actions.setSyncEnabled(false);
                			actions.loaded = false;
                			// Syncing is switched off for this load, and loaded is set true
                			// afterwards, so later reloads skip the step.
                			TaskActions.getInstance().loadTasks(ModeRegistry.modes, false);
                			actions.loaded = true;
                		}
                		for(CategoryEntry category : ModeRegistry.systemModes.entries)
                			for(TaskEntry taskEntry : category.children.items)
                				if(filter.matchesTask(taskEntry, ranges))
                					tasks.add(taskEntry);
                	}
                	// Depths are computed for every matched task against the matched list before
                	// that list is posted.
                	presenter.updateChildCounts(-1, tasks);
                	if(cancelled)
                		return Unit.INSTANCE;
                	postResults(presenter, tasks, 1);
            	}
            	if(!filter.isAnyEnabled() || filter.scheduled.enabled) {
            		ReminderHelper.getSearchModel();
                    ArrayList<ActSchEntry> events = SearchFragment.searchRepo().listScheduled(filter);
                    if(cancelled)
            			return Unit.INSTANCE;
            		postResults(presenter, events, 2);
            	}
            	if(!filter.isAnyEnabled() || filter.logged.enabled) {
            		// With the logging module off, an empty list is still posted under type 3.
            		if(SettingsKeys.actLoggingModule.isEnabled()) {
            			ReminderHelper.getSearchModel();
                        ArrayList<ActLogEntry> actLogEntries = SearchFragment.searchRepo().listLogged(filter, indexMap);
                        if(cancelled)
                			return Unit.INSTANCE;
                		postResults(presenter, actLogEntries, 3);
            		}
        			else
        				postResults(presenter, EmptyList.INSTANCE, 3);
            	}
            	// Reminders arrive as three batches, all under type 4: simple reminders, activity
            	// reminders, and daily time entries, the last only when the filter is archived.
            	if(!filter.isAnyEnabled() || filter.reminders.enabled) {
            		ReminderHelper.getSearchModel();
                    ArrayList<ReminderEntry> reminders = SearchFragment.searchRepo().listSimpleReminders(filter);
                    if(cancelled)
            			return Unit.INSTANCE;
                    postResults(presenter, reminders, 4);
                    ReminderHelper.getSearchModel();
                    ArrayList schedules = SearchFragment.searchRepo().listActivityReminders(filter, indexMap);
                    if(cancelled)
                		return Unit.INSTANCE;
                    postResults(presenter, schedules, 4);
                    ReminderHelper.getSearchModel();
                    ArrayList<DailyTimeEntry> dailyTimeEntries = new ArrayList<DailyTimeEntry>();
                    if(filter.isArchived()) {
                    	Iterator<DailyTimeEntry> iterator = Caches.entryCache.valueIterator();
                    	while(iterator.hasNext()) {
                    		DailyTimeEntry entry = iterator.next();
                    		if(FilterRule.accepts(filter, entry))
                    			dailyTimeEntries.add(entry);
                    	}
                    }
                    if(cancelled)
                		return Unit.INSTANCE;
                	postResults(presenter, dailyTimeEntries, 4);
            	}
            	if(!filter.isAnyEnabled() || filter.timers.enabled)
            		if(SettingsKeys.timerModule.isEnabled()) {
            			ReminderHelper.getSearchModel();
	                    ArrayList<PendingItem> items = new ArrayList<PendingItem>();
	                    Iterator<PendingItem> iterator = ReminderHelper.getTimerModel().timerStates.valueIterator();
	                	while(iterator.hasNext()) {
	                		PendingItem pendingItem = iterator.next();
	                		if(FilterRule.accepts(filter, pendingItem))
	                			items.add(pendingItem);
	                	}
	                	if(cancelled)
	                		return Unit.INSTANCE;
	                	postResults(presenter, items, 5);
	            	}
            		else
            			postResults(presenter, EmptyList.INSTANCE, 5);
            	if(!filter.isAnyEnabled() || filter.notes.enabled) {
            		ReminderHelper.getSearchModel();
                    ArrayList<NoteEntry2> items = SearchFragment.searchRepo().listNotes(filter);
                    if(cancelled)
            			return Unit.INSTANCE;
                	postResults(presenter, items, 6);
                }
            	if(!filter.isAnyEnabled() || filter.attachments.enabled) {
            		ReminderHelper.getSearchModel();
                    ArrayList<AttachedFile> attachments = SearchFragment.searchRepo().listAttachments(filter);
                    // This is the last query, so it only needs to skip posting when the load has
                    // been cancelled.
                    if(!cancelled)
                    	postResults(presenter, attachments, 7);
            	}
            	return Unit.INSTANCE;
    		}

    		// Tracking is cleared only while this task is still the pending one, so a load that
    		// ends after a newer reload cannot reset the newer load's requestId. Then the data
    		// store refreshes and ActionTask(2, presenter) is posted.
    		@Override
            public final void onPostExecute(Unit result) {
                if(StringUtils.areEqual(this, ListPresenter.this.pendingLoad)) {
                    ListPresenter.this.requestId = -1;
                    ListPresenter.this.pendingLoad = null;
                }
                AppContext.getDataStore().refresh();
                TaskUtils.getCallbackManager().post(new ActionTask(2, ListPresenter.this));
            }
        };
        // The uptime in tenths of a second is the job id that cancelLoad uses later.
        int id = requestId = m_2.C0().uptimeSeconds();
        // requestId is set before posting and pendingLoad right after, so cancelLoad can reach
        // both; the view shows progress only when one is attached.
        TaskUtils.getDbRepository().postNow(id, task);
        pendingLoad = task;
        ListView2 view = getView();
        if(view != null)
        	view.showProgress();
	}

	/**
	 * Recomputes categoryCounts for each category in metaGroups. Other records are skipped, and so
	 * are categories whose archived state differs from filterArchived when that is non-null. For
	 * example, a level-2 category whose level-1 ancestor is in metaGroups but whose level-0
	 * ancestor is not gets 1.
	 */
	public final void updateCounts(ArrayList metaGroups, Boolean filterArchived) {
    	for(Record group : (ArrayList<Record>)metaGroups) {
    		CategoryEntry category = (group instanceof CategoryEntry ? (CategoryEntry)group : null);
    		if(category != null && (filterArchived == null || StringUtils.areEqual(filterArchived, ((CategoryEntry)group).isArchived()))) {
	    		EntryList reg2 = category.isActive() ? ModeRegistry.userModes : ModeRegistry.systemModes;
	        	int index = reg2.indexOfId(category.id), subcount = category.iconId;
	        	// each ancestor level that is not among the given items lowers the shown depth
		   		for(int i = subcount - 1; 0 <= i; --i)
		   			for(int j = index; 0 <= j; --j) {
		   				CategoryEntry sub = reg2.get(j);
		   				if(sub.iconId == i) {
		   					if(!metaGroups.contains(sub))
		    					--subcount;
		    				index = j;
		    				break;
		   				}
		   			}
		   		state.categoryCounts.put(category.id, subcount);
    		}
    	}
   	}

    /**
     * Does nothing when no load is outstanding. Otherwise it cancels messages queued under the id,
     * flags the task so doInBackground returns at its next check, and refreshes the data store.
     */
    public final void cancelLoad() {
    	int id = requestId;
    	if(id != -1) {
    		requestId = -1;
            TaskUtils.getDbRepository().cancelMessages(id);
            if(pendingLoad != null)
				pendingLoad.cancelled = true;
			pendingLoad = null;
			AppContext.getDataStore().refresh();
		}
	}
	
	
    /**
     * Supplies a new presenter on every get.
     */
    public static final class ListPresenterFactory implements Supplier<Object> {
		
		@Override
		public final Object get() {
			return new ListPresenter();
		}
	}

	/** A new entry: shown when the current filter accepts it. */
	public final void addEntry(Record item) {
		onItemDeleted(item);
	}

	public final void onEntryAdded(Record item) {
		onItemDeleted(item);
	}

	/**
	 * Updates go through onItemUpdated, which, unlike the add path, also removes records the
	 * filter no longer accepts.
	 */
	public final void onEntryUpdated(Record item) {
		onItemUpdated(item);
	}
}
