/*
 * Loads the app's in-memory models at startup and on a day change, and holds static gates and
 * helpers for entry creation. loadAll fills the category, tag, unit, exclusion, pin, timer, event
 * and daily-entry tables from their repositories, but only while the category model is not ready;
 * initialize runs it and then restores running timers. refreshData reloads day-dependent models
 * when the stored day stamp differs from today, then writes the new stamp. canCreate and
 * checkPremium gate creation, and several aliases delegate to them. The rest parses bounded system
 * properties, maps creation keys to type codes and places imported files into the open attachment
 * form.
 */
package app.presenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import app.assetpack.TaskUtils;
import app.dateformat.DateFormatter;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.dao.RangeSink;
import app.dao.RangeStore;
import app.export.ActivityLogService;
import app.export.AttachmentController;
import app.export.CatManager;
import app.export.MaintenanceTask;
import app.export.PeriodicAction;
import app.export.RefreshAction;
import app.export.PendingEntryBatcher;
import app.export.ResetRecordsAction;
import app.export.RunningTimerTracker;
import app.export.ScheduleController;
import app.export.SearchHighlighter;
import app.export.TaskActions;
import app.export.TaskPinManager;
import app.export.TaskScheduler;
import app.export.TimerStore;
import app.export.UnitResolver;
import app.schedule.AttachedFile;
import app.schedule.BaseItem;
import app.schedule.Caches;
import app.schedule.CategoryEntry;
import app.schedule.EntryRegistry;
import app.schedule.EventIndex;
import app.schedule.ExcludedDates;
import app.schedule.IdMultiMap;
import app.schedule.ModeRegistry;
import app.schedule.NameTable;
import app.schedule.NoteEntry;
import app.schedule.NoteEntry2;
import app.schedule.DailyTimeEntry;
import app.schedule.ScheduleItem;
import app.dialog.DialogHelper;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import comparators.AttachmentComparator;
import app.ui3.RefreshListener;

public class AppStartup implements com.google.android.gms.tasks.OnFailureListener, DateFormatter {

    public static boolean sLightTheme = true;

    public static boolean sRtl;

    public static int sRetryCount;

    public static final AppStartup INSTANCE = new AppStartup();

    /** Reloads day-dependent data when the saved day is no longer today. */
    public static boolean refreshData(boolean forceRefresh, boolean isUpdate) {
        // Both values are start-of-day millis, so any difference counts as a new day, including a
        // clock set back. The method returns true only on that path and false when the day is
        // unchanged.
        long savedDay = SettingsKeys.saverTimeStamp.get();
        long today = DateTime.now().withTimeAtStartOfDay().getMillis();
        boolean result = true;
        if (savedDay != today) {
            ReminderHelper.getLoggingModel().resetDay();
            if (forceRefresh) {
                ResetRecordsAction b = new ResetRecordsAction();
                // removedIds is read from this same action object further down, after runSync
                // returns.
                TaskUtils.getCallbackManager().runSync(b);
                // What the reset logged is written on the database's worker: the reloads below read it back.
                AppContext.getDatabase().awaitQueued();

                ReminderHelper.getActSchModel().reload();
                ScheduleController.loadAllCaches();

                ReminderHelper.getActLogModel();
                ActivityLogService.reloadAll();

                ReminderHelper.getRemActModel().reload();

                ReminderHelper.getRemSmpModel().reload();

                TaskUtils.getCallbackManager().runSync(new PeriodicAction(0));

                // For each id in removedIds, the logging model's item list is walked from its end
                // down to index 0. Every inactive item whose getEndTime equals that id is passed
                // to reportRunBubble. The running and update restarts follow only when removedIds
                // is non-null; a null set skips the whole block.
                TaskScheduler model = ReminderHelper.getLoggingModel();
                HashSet ids = b.removedIds;
                if (ids != null) {
                    for (Number id : (HashSet<Number>) ids) {
                        long taskId = id.longValue();
                        ArrayList<ScheduleItem> events = model.taskList.itemList;
                        for (int i = androidx.activity.m_2.d0(events); -1 < i; --i) {
                            ScheduleItem event = events.get(i);
                            if (event.isInactive() && event.getEndTime() == taskId) {
                                TaskScheduler.reportRunBubble(event);
                            }
                        }
                    }
                    // The reset's recount found nothing running: the restarted bubbles are counted again and tick on.
                    model.restartRunning();
                    model.restartUpdates();
                }

                // Maintenance is queued asynchronously, after all the reloads above have run.
                TaskUtils.getCallbackManager().runAsync(new MaintenanceTask(0));
            } else {
                // Without forceRefresh nothing is reloaded; only the date cache is cleared, and
                // the steps below still run.
                DateCache.resetCache();
            }

            // The refresh is posted to the main thread only for updates, and only while a
            // presenter is registered under MAIN_VIEW_PRES.
            if (isUpdate && androidx.activity.m_2.o0().peek("MAIN_VIEW_PRES", null) != null) {
                TaskUtils.getCallbackManager().runOnMain(new RefreshAction(0));
            }

            if (AppContext.getSchedulePresenter() != null) AppContext.getSchedulePresenter().clearCaches();

            ReminderHelper.notifyNoteChanged();

            // The stamp written is the cached start of today when one is present; otherwise it is
            // computed now and cached.
            DateTime startOfToday = DateCache.startOfTodayCache;
            if (startOfToday == null) {
                startOfToday = DateTime.now().withTimeAtStartOfDay();
                DateCache.startOfTodayCache = startOfToday;
            }

            SettingsKeys.saverTimeStamp.set(startOfToday.getMillis());
        } else {
            result = false;
        }

        return result;
    }

    /** Without categories, the listed entry types cannot be created yet. */
    public static final boolean canCreate(int category) {
        // Types 3, 4, 5, 9 and 11 are refused only while no category exists, and each refusal also
        // posts PeriodicAction(1) after 400 ms. For example, typeFromKey("NEW_TASK") gives 5,
        // which is refused with zero categories, while "NEW_REM" gives 7, which always passes.
        if (ModeRegistry.modeCount() <= 0
                && (category == 3 || category == 4 || category == 5 || category == 9 || category == 11)) {
            TaskUtils.getCallbackManager().postDelayed(400L, new PeriodicAction(1));
            return false;
        }
        return true;
    }

    public static final boolean checkPremium(int count) {
        boolean allowed = true;
        // Counts of 0 or 1 always pass. A count of 2 or more fails only for unpaid users, who are
        // shown the pro-version message.
        if (count > 1 && TaskUtils.isUnpaid()) {
            DialogHelper.showMessage(TaskUtils.getToastPresenter(),
                    androidx.activity.m_2.E0().getProVersionToast(), null, 6);
            allowed = false;
        }
        return allowed;
    }

    public static final void initialize() {
        loadAll();
        // Running timers are restored, and then restarted on the logging model, only when the
        // logging model reports something running after loading.
        if (ReminderHelper.getLoggingModel().hasRunning()) {
            ReminderHelper.getRunningBubModel().restore();
            ReminderHelper.getLoggingModel().restartRunning();
        }
    }

    public static void attachFile(AttachedFile file) {
        // With a note input form open, the file joins that form's edited list. Otherwise it goes
        // to the schedule presenter's current item, and with neither presenter nothing happens.
        AttachmentInputPresenter notePresenter = AppContext.getNotePresenter();
        if (notePresenter != null) {
            notePresenter.setEditMode(false);
            ItemListPresenter editPresenter = notePresenter.getInputPresenter();
            List attachments = editPresenter.state.currList;
            attachments.add(file);
            // The list is sorted with AttachmentComparator(1) before the file is stamped with the
            // form state's eid and pid and inserted into the attachment repository.
            kotlin.collections.CollectionsKt.sortWith(attachments, new AttachmentComparator(1));
            AttachmentState state = editPresenter.state;
            file.lastModified = state.eid;
            file.typeId = state.pid;
            ReminderHelper.getAttachmentModel();
            AttachmentController.getAttachmentRepository().insert(file);
            RefreshListener view = editPresenter.getView();
            if (view != null) {
                view.refreshAttachments();
            }
        } else {
            SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
            if (schedulePresenter != null) {
                app.schedule.Event current = schedulePresenter.currentItem;
                // Only a current item of type NoteEntry2 takes the file, stamped with its id and
                // getMaxIndex. refresh(3) below runs whether or not a file was added.
                if (current != null && current instanceof NoteEntry2) {
                    file.lastModified = current.id;
                    file.typeId = current.getMaxIndex();
                    ReminderHelper.getAttachmentModel().add(file);
                    androidx.activity.m_2.t0().showAttachment(file);
                }
                schedulePresenter.refresh(3);
            }
        }
    }

    public static final void loadAll() {
        // The whole load runs only while the category model is not ready, so repeated calls do
        // nothing until ready is false again.
        if (!ReminderHelper.getCatModel().ready) {
            androidx.activity.m_2.x0().showEmpty();
            androidx.activity.m_2.x0().hideKeyboard();

            PendingEntryBatcher model = ReminderHelper.getCatModel();
            model.reset();
            // Archived categories go to systemModes and the rest to userModes, and every category
            // is also keyed by id in modes. A null result adds none.
            CategoryEntry[] categories = PendingEntryBatcher.getCatReporter().loadAllLists();
            if (categories != null) {
                for (CategoryEntry category : categories) {
                    ModeRegistry.modes.put(category.id, category);
                    if (category.isArchived()) {
                        ModeRegistry.systemModes.append2(category);
                    } else {
                        ModeRegistry.userModes.append2(category);
                    }
                }
            }

            // ready becomes true right after the categories load, before the remaining tables are
            // loaded.
            model.ready = true;

            ReminderHelper.getTagModel();
            // Both tag tables are cleared first, so a reload replaces them rather than duplicating
            // them. pendingIds maps each tag id to its title.
            EntryRegistry.entries.clear();
            EntryRegistry.pendingIds.clear();
            Collection collection = SearchHighlighter.getTagRep().loadAll();

            for (NoteEntry varModel : (Collection<NoteEntry>) collection) {
                EntryRegistry.pendingIds.append(varModel.id, varModel.title);
            }

            EntryRegistry.entries.addAll(collection);

            ReminderHelper.getUnitModel();
            NameTable.firstList.clear();
            NameTable.secondList.clear();

            for (kotlin.Triple row : UnitResolver.getRepository().loadAll()) {
                int key = ((Number) row.getFirst()).intValue();
                String name = (String) row.getSecond();
                int type = ((Number) row.getThird()).intValue();

                // Rows of type 2 go to firstList and rows of type 3 to secondList, keyed by the
                // first value; every other type is dropped.
                if (type != 2) {
                    if (type == 3) {
                        NameTable.secondList.append(key, name);
                    }
                } else {
                    NameTable.firstList.append(key, name);
                }
            }

            ReminderHelper.getRecExclModel();
            // Exclusions start as an empty map and are replaced only by a non-null result from the
            // REC_EXCL_REP repository.
            ExcludedDates.excludedDatesById = new LongSparseMap<>(0);
            RangeSink dao = (RangeSink) androidx.activity.m_2.m0().get("REC_EXCL_REP", null);

            LongSparseMap excluded = dao.getRanges();
            if (excluded != null) {
                ExcludedDates.excludedDatesById = excluded;
            }

            ReminderHelper.getTaskPinModel();
            // The empty pin index is then replaced by whatever getLevels() returns.
            IdMultiMap.index = new LongSparseMap<>(0);
            IdMultiMap.index = TaskPinManager.getTaskPinRepo().getLevels();

            ReminderHelper.getActSchModel().reload();
            ScheduleController.loadAllCaches();

            ReminderHelper.getActLogModel();
            ActivityLogService.reloadAll();

            TimerStore timerModel = ReminderHelper.getTimerModel();
            timerModel.timerStates.clear();
            // The old timer states are cleared, and the field then points at the repository's
            // items.
            timerModel.timerStates = TimerStore.getTimerRepo().getItems();

            RunningTimerTracker tracker = ReminderHelper.getRunningBubModel();
            tracker.runningTimers.clear();
            RangeStore runBubDao =
                    (RangeStore) androidx.activity.m_2.m0().get("RUN_BUB_REP", null);
            // The pair holds parallel arrays of start ids and ends. Each start id is appended with
            // the end at the same index, so the end array must be at least as long. A null pair
            // leaves the tracker empty.
            kotlin.Pair ranges = runBubDao.getRanges();
            if (ranges != null) {
                Object starts = ranges.getFirst();
                long[] ends = (long[]) ranges.getSecond();
                long[] startIds = (long[]) starts;
                tracker.runningTimers.ensureCapacity(startIds.length);

                for (int index = 0; index < startIds.length; ++index) {
                    tracker.runningTimers.append(startIds[index], ends[index]);
                }
            }

            TaskActions actions = ReminderHelper.getTaskModel();
            EventIndex.index = new LongSparseMap<>(0);
            LongSparseMap eventRep = TaskActions.getTaskRep().loadAll();
            if (eventRep != null) {
                EventIndex.index = eventRep;
            }
            // pendingDay is set to -1 after the event index is reloaded, and the repository is
            // then told the mode table is loaded.
            actions.pendingDay = -1;
            TaskActions.getTaskRep().setLoaded(ModeRegistry.modes, true);

            ReminderHelper.getRemActModel().reload();

            ReminderHelper.getRemSmpModel().reload();

            CatManager remCatManager = ReminderHelper.getRemCatModel();
            // loaded stays false while the daily-entry cache is cleared and refilled by id, and
            // becomes true only after every entry is appended.
            remCatManager.loaded = false;
            LongSparseMap<DailyTimeEntry> entryCache = Caches.entryCache;
            entryCache.clear();
            List mappedRaw = CatManager.catRepository().loadList();
            entryCache.ensureCapacity(mappedRaw.size());
            Iterator iterator = mappedRaw.iterator();

            while (iterator.hasNext()) {
                DailyTimeEntry entry = (DailyTimeEntry) iterator.next();
                Caches.entryCache.append(entry.id, entry);
            }

            remCatManager.loaded = true;
        }
    }

    public boolean isSyncing() {
        return false;
    }

    public void onSyncStarted(boolean fullSync) {
    }

    public void onSyncFinished(boolean success) {
    }

    @Override
    public void onFailure(Exception e) {
        // Failures are logged with the exception text and otherwise ignored.
        android.util.Log.e("PlayCore", String.format("Could not sync active asset packs. %s", e));
    }

    @Override
    public String format(LocalDate date) {
        // Only the month of the date is used, formatted by ReminderHelper.formatNumber; day and
        // year are ignored.
        return ReminderHelper.formatNumber(date.getMonthOfYear());
    }

    /** Reads a long system property; returns the default when it is not set. */
    public static final long parseLongProperty(long default_, long min, long max, String name) {
        String value = null;
        try {
            // A SecurityException is treated like an unset property, so the default is returned.
            value = System.getProperty(name);
        } catch (SecurityException e) {
        }

        // Each of these throws IllegalStateException naming the property: an empty value, a lone
        // sign, any other leading non-digit, a later non-digit, or a number outside long range.
        // For example, " 5" fails on its leading space.
        if (value != null) {
            androidx.activity.m_2.w(10);
            int length = value.length();
            Long parsed;
            parse: {
                invalid: {
                    if (length != 0) {
                        char firstChar = value.charAt(0);
                        // The bound is -Long.MAX_VALUE for positive input and Long.MIN_VALUE for
                        // negative input, so "-9223372036854775808" parses while
                        // "9223372036854775808" fails.
                        long limit = -9223372036854775807L;
                        boolean isNegative;
                        int index;
                        if (kotlin.jvm.internal.Intrinsics.compare(firstChar, 48) < 0) {
                            if (length == 1) {
                                break invalid;
                            }
                            if (firstChar == '-') {
                                limit = Long.MIN_VALUE;
                                isNegative = true;
                            } else {
                                if (firstChar != '+') {
                                    break invalid;
                                }
                                isNegative = false;
                            }
                            index = 1;
                        } else {
                            isNegative = false;
                            index = 0;
                        }

                        // Digits are accumulated as a negative number to detect overflow
                        long result = 0L;
                        long multmin = -256204778801521550L;
                        while (true) {
                            if (index >= length) {
                                // With "-42" the loop builds -4, then -42, and keeps the sign.
                                // With "+7" it builds -7 and negates it to 7.
                                parsed = isNegative ? result : -result;
                                break parse;
                            }
                            int digit = Character.digit((int) value.charAt(index), 10);
                            if (digit < 0) {
                                break;
                            }
                            // The first time the running value falls below the starting multmin,
                            // multmin is recomputed as limit / 10. A value still below that bound,
                            // or below it on a later pass, cannot take another digit and fails.
                            if (result < multmin) {
                                if (multmin != -256204778801521550L) {
                                    break;
                                }
                                multmin = limit / 10;
                                if (result < multmin) {
                                    break;
                                }
                            }
                            long multiplied = result * 10;
                            // This rejects the last digit when result * 10 - digit would pass the
                            // bound.
                            if (multiplied < limit + digit) {
                                break;
                            }
                            result = multiplied - digit;
                            index++;
                        }
                    }
                }
                parsed = null;
            }

            if (parsed == null) {
                throw new IllegalStateException(("System property '" + name
                        + "' has unrecognized value '" + value + "'").toString());
            }

            default_ = parsed;
            // A parsed value outside min..max, both ends inclusive, throws instead of being
            // clamped. An unset property returns the default without this check.
            if (!(min <= default_ && default_ <= max)) {
                throw new IllegalStateException(("System property '" + name
                        + "' should be in range " + min + ".." + max + ", but is '"
                        + default_ + "'").toString());
            }
        }

        return default_;
    }

    public static int parseIntProperty(String name, int default_, int min, int max, int opts) {
        long var8 = default_;
        long var10;
        // Bit 4 of opts replaces the minimum with 1, and bit 8 lifts the maximum to
        // Integer.MAX_VALUE. For example, opts 4 with min 0 rejects a property of 0. Since both
        // bounds are ints, the cast below never truncates a returned parsed value.
        if ((opts & 4) != 0) {
            var10 = 1;
        } else {
            var10 = min;
        }

        if ((opts & 8) != 0) {
            max = Integer.MAX_VALUE;
        }

        return (int) parseLongProperty(var8, var10, max, name);
    }

    public static Integer typeFromKey(String key) {
        // Keys that match none of the seven cases return null.
        switch (key) {
            case "NEW_NOTE":
                return 3;
            case "NEW_TASK":
                return 5;
            case "NEW_CAT":
                return 0;
            case "NEW_REM":
                return 7;
            case "NEW_TIMER":
                return 11;
            case "NEW_ACT_LOG":
                return 9;
            case "NEW_ACT_SCH":
                return 4;
            default:
                break;
        }
        return null;
    }

    /**
     * The four methods below are aliases of canCreate, including its delayed PeriodicAction(1) on
     * refusal.
     */
    public static boolean isFeatureActive(int type) {
        return canCreate(type);
    }

    public static boolean isFeatureEnabled(int type) {
        return canCreate(type);
    }

    public static boolean isEnabled(int type) {
        return canCreate(type);
    }

    public static boolean isEnabledFor(int type) {
        return canCreate(type);
    }

    /**
     * Both aliases pass the value to checkPremium as its count, so any value above 1 fails for
     * unpaid users.
     */
    public static boolean isAllowedLevel(int level) {
        return checkPremium(level);
    }

    public static boolean isValidIndex(int level) {
        return checkPremium(level);
    }

    /**
     * Adds a file imported for the attachment form to its edited list, sorted as rebuildSelection
     * sorts it, and refreshes the form.
     */
    public static void addItem(final AttachedFile file) {
        // Unlike attachFile, this neither stamps the file with the form's ids nor inserts it into
        // the attachment repository; only the in-memory list and the view change. Nothing happens
        // when no attachment input presenter exists.
        final ItemListPresenter presenter = AppContext.attachmentInputPresenter();
        if (presenter != null) {
            final List<AttachedFile> list = presenter.state.currList;
            list.add(file);
            kotlin.collections.CollectionsKt.sortWith(list, new AttachmentComparator(1));
            final app.ui3.RefreshListener view = presenter.getView();
            if (view != null) {
                view.refreshAttachments();
            }
        }
    }
}
