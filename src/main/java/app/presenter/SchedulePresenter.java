/*
 * Backs a calendar schedule screen. It holds the active activity filter, the view mode, the
 * selection and two per-day caches, and it fills those caches with day data. The static helpers
 * read the selected day start and minute of day from transient settings and open forms for new
 * entries; two of them first check a feature flag. The load methods share one sequence: get or
 * create the cache entry for a date, remove whatever the item registry holds under that date's
 * key, then register a new load task that carries a callback. A filter change is persisted and
 * then either reopens the screen, clears caches or asks for a page refresh.
 */
package app.presenter;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.collections.IntKeyMap;
import app.db.repository.DbRepository;
import app.screen.ClearMode;
import app.dialogs.DialogType;
import app.export.AttachmentController;
import app.export.DatesActivitiesTask;
import app.export.DistributeByDayTask;
import app.export.DistributeTasksByDayTask;
import app.export.ItemRegistry;
import app.export.PrefsObserver;
import app.export.ScheduleDateTask;
import app.function.Supplier;
import kotlin.Pair;
import kotlin.Unit;
import app.planner.util.PlannerUtils;
import app.dialog.DialogHelper;
import app.ui.ScreenNavigator;
import app.dialogs.DialogHost.DialogLauncher;
import app.prefs.PrefItem;
import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.schedule.ActivityFilter;
import app.schedule.AttachedFile;
import app.schedule.BaseItem;
import app.schedule.CategoryEntry;
import app.schedule.EntryRegistry;
import app.schedule.Event;
import app.schedule.ModeRegistry;
import app.schedule.NoteEntry2;
import app.schedule.Recurrence;
import app.schedule.SlotScheduler;
import app.schedule.TimedNoteEntry;
import app.settings.AppSettings;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import app.core.AppContext;
import app.lang.StringUtils;
import app.tutorial.NavHelper;
import app.ui3.CalendarView;
import app.collections.ArrayUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;
import util.ResourceHelper;

import java.util.List;

public final class SchedulePresenter extends app.mvp.BasePresenter<CalendarView, Object> {
   public static final SchedulePresenterFactory FACTORY = new SchedulePresenterFactory();
   /**
    * Starts from the persisted schedule filter; applyFilter replaces it and writes it back to the
    * same setting.
    */
   public ActivityFilter filter = new ActivityFilter(SettingsKeys.schedFilter.get());
   /**
    * Set by removeItemFromDate to the removed item's position in its date list, or -1 when the
    * item was not in that list.
    */
   public Integer selectedIndex;
   public Event selectedItem;
   public Event currentItem;
   public LocalDate selectedDate;
   /**
    * noteCache is cleared by refreshNotes, and dateCache is cleared by clearCaches and used by
    * every load method; clearAllCaches empties both.
    */
   public DayEventCache noteCache = new DayEventCache();
   public DayEventCache dateCache = new DayEventCache();
   /**
    * These three range fields are reset to null on every mode change.
    */
   public LocalDate rangeDate;
   public BaseItem rangeEnd;
   public BaseItem rangeStart;
   /**
    * Set to true by applyFilter when any enabled entry type differs between the old and new
    * filter; it is never reset here.
    */
   public boolean changed;
   /**
    * -1 matches no real mode, so the first setMode call always runs its setup branch.
    */
   public int mode = -1;
   public boolean showTags = true;

   /**
    * Returns the result of the feature check for 4, and opens the task form only when it passes.
    * With preferToday the minute offset passed on is -1 rather than the selected minute of day.
    */
   public static boolean addActivityRecord(boolean preferToday) {
      boolean flag = AppStartup.isFeatureActive(4);
      if (flag) {
         NavHelper.openNewTask("", null, null, getStartMillis(), preferToday ? -1 : getOffsetMinutes(), AppSettings.schedSelPartOfDayTransPref.get());
      }
      return flag;
   }

   /**
    * The creation time is the selected day start plus minutes converted to milliseconds; for
    * example, minute 90 adds 5,400,000 ms.
    */
   public static void openNewEvent() {
      NoteEntry2 note = new NoteEntry2("", null, ModeRegistry.currentMode());
      note.createdAt = getStartMillis() + 60000L * (long)getOffsetMinutes();
      ReminderHelper.openNoteForm(note, null);
   }

   /**
    * Returns false only when feature 9 is active, the selected moment is in the future and
    * forceInactive is false; otherwise it returns the feature flag.
    */
   public static boolean scheduleReminder(boolean forceInactive) {
      boolean active = AppStartup.isFeatureActive(9);
      if (active) {
         // The selected moment is the day start plus minutes times 60000, compared with the
         // current time truncated to the minute. A selection of 10:00 while the clock reads 09:30
         // takes this branch; one at 09:30 itself does not, because the test is strictly greater.
         if (getStartMillis() + 60000L * (long)getOffsetMinutes() > LocalMillis.of((new LocalDateTime()).withSecondOfMinute(0))) {
            if (!forceInactive) {
               DialogHelper.showDialog(TaskUtils.getToastPresenter(), m_2.E0().getCityText(), null, 6);
               return false;
            }

            PlannerUtils.addEventLog(null, null, 15);
         } else {
            // Past or current moments open a log-entry form prefilled with that minute offset and
            // day start.
            long startLong = getStartMillis();
            int offset = getOffsetMinutes();
            ActLogEntry event0 = new ActLogEntry(offset, startLong);
            PlannerUtils.openNewEventForm(event0);
         }
      }
      return active;
   }

   public static long getStartMillis() {
      return AppSettings.schedSelLdMillisTransPref.get();
   }

   public static int getOffsetMinutes() {
      return AppSettings.schedSelMinOfDayTransPref.get();
   }

   /**
    * Every enabled type leads to mode 0, checked in the order scheduled, logged, reminders, notes;
    * with no type enabled the mode is left as it is. Only the notes branch also posts an
    * attachment-count load, and only when the counts have not been loaded yet.
    */
   @Override
   public final void onActivate() {
      if (this.filter.scheduled.enabled) {
         this.setMode(0);
      } else if (this.filter.logged.enabled) {
         this.setMode(0);
      } else if (this.filter.reminders.enabled) {
         this.setMode(0);
      } else if (this.filter.notes.enabled) {
         this.setMode(0);
         if (ReminderHelper.getAttachmentModel().counts == null) {
            AttachmentController model = ReminderHelper.getAttachmentModel();
            DbRepository repository = m_2.P();
            Unit unit = Unit.INSTANCE;
            repository.post(new PrefsObserver(model, unit));
         }
      }
   }

   /**
    * The refresh goes through the app-level schedule presenter, not this instance, and only for
    * mode 4 with a scheduled filter or mode 9 with a logged filter.
    */
   public final void onModeChanged(int newMode) {
      this.rangeStart = null;
      this.rangeEnd = null;
      this.rangeDate = null;
      if (newMode == 4) {
         if (SettingsKeys.schedFilter.isScheduledFilter()) {
            SchedulePresenter pres = AppContext.getSchedulePresenter();
            if (pres != null) {
               pres.refreshNotes();
            }
         }
      } else if (newMode == 9 && SettingsKeys.schedFilter.isLoggedFilter()) {
         SchedulePresenter pres = AppContext.getSchedulePresenter();
         if (pres != null) {
            pres.refreshNotes();
         }
      }
   }

   public final void clearAllCaches() {
      this.noteCache.cache.clear();
      this.dateCache.cache.clear();
   }

   /**
    * Queues a task that spreads tasks over the cached days of the date, with TaskRunnable as its
    * callback.
    */
   public final void loadDateTasks(LocalDate date) {
      ItemRegistry reg = ReminderHelper.getItemRegistry();
      ActivityFilter filter = this.filter;
      MonthDays days = this.dateCache.getOrCreateDay(date);
      TaskRunnable task = new TaskRunnable(0, this, date);
      // Pending loads are keyed by the negated hash of the requested date
      int key = date.hashCode() * -1;
      // Removing the key before putting the new task leaves one registered load per date, even
      // when the same date is requested twice.
      reg.removeItem(key);
      LocalDate[] dayList = days.dates;
      // The task receives the requested date together with the last date in the cache entry's date
      // array.
      LocalDate lastDay = ArrayUtils.getLast(dayList);
      DistributeTasksByDayTask loadTask = new DistributeTasksByDayTask(days, reg, dayList, filter, date, lastDay, key, task);
      reg.putItem(key, loadTask);
   }

   /**
    * Returns true when there is no view or when the component is not the activity log view; only
    * scheduleReminder can make it false. The view is refreshed after every branch, including the
    * default one.
    */
   public final boolean handleMenuAction() {
      boolean handled = true;
      CalendarView view = this.getView();
      if (view != null) {
         switch(view.getComponentId()) {
         case "SCHEDULE_ACT_LOG_VIEW":
            handled = scheduleReminder(false);
            break;
         case "SCHEDULE_NOTE_VIEW":
            openNewEvent();
            break;
         case "SCHEDULE_ACT_SCH_VIEW":
            addActivityRecord(false);
            break;
         case "SCHEDULE_REM_VIEW":
            long startMillis = getStartMillis();
            int offsetMinutes = getOffsetMinutes();
            // Reminders are opened through a listener that carries the selected minute offset and
            // day start.
            m_2.n0().setListener(new OpenReminderTask(offsetMinutes, startMillis, null));
            break;
         default:
            break;
         }
         view.refresh();
      }
      return handled;
   }

   /**
    * Only a scheduled activity entry, and only while the TASK_INPUT_LIST_VIEW flag is set,
    * switches the current mode to the entry's kind, falling back to a default mode.
    */
   public final void setCurrentItem(Event item) {
      this.currentItem = item;
      if (item instanceof ActSchEntry && AppContext.getSettings().hasFlag("TASK_INPUT_LIST_VIEW")) {
         int modeId = ((ActSchEntry)item).kind;
         AppContext.getSettings().setCurrentMode(ModeRegistry.modeOrDefault(modeId));
      }
   }

   /**
    * Clears only dateCache and keeps noteCache, unlike clearAllCaches.
    */
   public final void clearCaches() {
      this.dateCache.cache.clear();
      CalendarView view = this.getView();
      if (view != null) {
         view.invalidate();
      }
   }

   /**
    * An entry that is not enabled opens nothing and only shows a toast dialog.
    */
   public final void saveEditedItem(ActSchEntry entry) {
      boolean enabled = entry.isEnabled();
      if (enabled) {
         NavHelper.openLinkedInput(entry, null);
         CalendarView view = this.getView();
         if (view != null) {
            view.refresh();
         }
      } else {
         DialogHelper.showDialog(TaskUtils.getToastPresenter(), m_2.E0().getLanguage(), null, 6);
      }
   }

   /**
    * Without a passing billing check, a premium hint is shown instead of the dialog. The dialog
    * receives the initial filter, the mode, the tag-visibility flag and the current tag names.
    */
   public final void openFilterDialog(int mode, ActivityFilter initialFilter) {
      boolean status = TaskUtils.verifyBilling();
      if (status) {
         ScreenNavigator host = AppContext.getDialogHost();
         Pair[] args = new Pair[]{new Pair("INITIAL", initialFilter), new Pair("MODE", mode), new Pair("MODE_2", this.showTags), new Pair("TAGS", EntryRegistry.getNames())};
         DialogLauncher.launch(host, "FILTER_SCH_VIEW", DialogType.FORM, args, null, 8);
      } else {
         TaskUtils.getSnackPresenter().showPremiumHint();
      }
   }

   /**
    * Calling it with the current mode does nothing, not even hiding the snack bar.
    */
   public final void setMode(int mode) {
      if (this.mode != mode) {
         TaskUtils.getSnackPresenter().hide();
         // Mode 1 needs a part of day, so a stored -1 is replaced with the app default.
         if (mode != 0) {
            if (mode == 1) {
               PrefItem.IntPref partOfDayPref = AppSettings.schedSelPartOfDayTransPref;
               int partOfDay = partOfDayPref.get();
               if (partOfDay == -1) {
                  partOfDayPref.set(AppContext.getDefaultPartOfDay());
               }
            }
         } else {
            // Mode 0 needs a minute of day. A stored -1 is replaced with the start of the next
            // hour; if that is 14:00, the stored value becomes 840.
            int minOfDay = getOffsetMinutes();
            if (minOfDay == -1) {
               LocalDateTime timeOfDay = DateCache.getNextHour();
               minOfDay = ResourceHelper.minutesOfDay(timeOfDay);
               AppSettings.schedSelMinOfDayTransPref.set(minOfDay);
            }
         }
         this.mode = mode;
      }
   }

   /**
    * Whether the note may be edited depends on the mode of its category, using the default mode
    * when the id is unknown.
    */
   public final void saveEvent(NoteEntry2 note) {
      int catId = note.categoryId;
      IntKeyMap<CategoryEntry> modes = ModeRegistry.modes;
      boolean active = ModeRegistry.modeOrDefault(catId).isActive();
      if (active) {
         if (note instanceof TimedNoteEntry) {
            TimedNoteEntry timedNote = (TimedNoteEntry)note;
            List<AttachedFile> files = ReminderHelper.getAttachmentModel().getAttachmentsFor(timedNote.id);
            int sortOrder = timedNote.entryType;
            long noteId = timedNote.id;
            int category = timedNote.categoryId;
            String title = timedNote.title;
            boolean isEmpty;
            // A null or empty title is shown as timestamp text in the attachment form instead.
            if (title != null && !StringUtils.isEmpty(title)) {
               isEmpty = false;
            } else {
               isEmpty = true;
            }

            String displayTitle;
            if (isEmpty) {
               displayTitle = m_2.E0().getTimestampText();
            } else {
               displayTitle = title;
            }

            ReminderHelper.openAttachmentForm(sortOrder, noteId, category, displayTitle, timedNote.content, files, m_2.v1(files));
         } else {
            ReminderHelper.openNoteInputForm(note);
         }

         CalendarView view = this.getView();
         if (view != null) {
            view.refresh();
         }
      } else {
         DialogHelper.showDialog(TaskUtils.getToastPresenter(), m_2.E0().getLanguage(), null, 6);
      }
   }

   /**
    * Actions of 3 or more first empty both caches so the page reloads from scratch; smaller
    * actions only redraw the page.
    */
   public final void refreshView(int action) {
      if (action >= 3) {
         this.clearAllCaches();
      }
      CalendarView view = this.getView();
      if (view != null) {
         view.refreshPage(action);
      }
   }

   public final void refreshNotes() {
      this.noteCache.cache.clear();
      CalendarView view = this.getView();
      if (view != null) {
         view.invalidateNotes();
      }
   }

   /**
    * The item, its date and its former index are kept in the selection fields. indexOf is read
    * before removal, so the index is the position the item held.
    */
   public final void removeItemFromDate(Event item, LocalDate date) {
      this.selectedItem = item;
      this.selectedDate = date;
      DayEventCache cache = this.dateCache;
      // A date with no cached list leaves selectedIndex unchanged and removes nothing.
      List<Event> list = cache.getItemsForDate(date);
      if (list != null) {
         this.selectedIndex = list.indexOf(item);
         list.remove(item);
      }
      CalendarView view = this.getView();
      if (view != null) {
         view.updateView();
      }
      // The delete dialog (MODE 11) opens even when nothing was removed.
      m_2.Q().setTitleRes(11);
   }

   /**
    * Applies one of three outcomes in priority order: a change in any enabled type reopens the
    * main screen; otherwise a change in allowsNone or hasScheduledType clears caches; otherwise
    * the page refreshes with caches cleared when the persisted filter matches the first enabled
    * type.
    */
   public final void applyFilter(ActivityFilter newFilter) {
      ActivityFilter oldFilter = this.filter;
      boolean filterChanged = oldFilter.scheduled.enabled != newFilter.scheduled.enabled || oldFilter.logged.enabled != newFilter.logged.enabled || oldFilter.reminders.enabled != newFilter.reminders.enabled || oldFilter.notes.enabled != newFilter.notes.enabled;
      // Both comparisons read the old filter, because this.filter is reassigned only after them.
      ActivityFilter current = this.filter;
      boolean typeChanged;
      if (current.allowsNone() == newFilter.allowsNone() && this.filter.hasScheduledType() == newFilter.hasScheduledType()) {
         typeChanged = false;
      } else {
         typeChanged = true;
      }
      this.filter = newFilter;
      // The new filter's clauses are read again from its title text before it is serialized and persisted.
      newFilter.parseClauses(newFilter.title2);
      SettingsKeys.SchedFilterKey filterKey = SettingsKeys.schedFilter;
      String serialized = this.filter.serialize();
      filterKey.set(serialized);
      CalendarView view = this.getView();
      if (view != null) {
         view.onFilterChanged();
      }
      if (filterChanged) {
         this.changed = true;
         current = this.filter;
         String type;
         // The screen is chosen by the first enabled type, in the order scheduled, logged,
         // reminders, notes. When none is enabled no screen opens, but changed is still set.
         if (current.scheduled.enabled) {
            type = "SCHEDULE_ACT_SCH_VIEW";
         } else if (current.logged.enabled) {
            type = "SCHEDULE_ACT_LOG_VIEW";
         } else if (current.reminders.enabled) {
            type = "SCHEDULE_REM_VIEW";
         } else if (current.notes.enabled) {
            type = "SCHEDULE_NOTE_VIEW";
         } else {
            type = null;
         }
         if (type != null) {
            ScreenNavigator host = AppContext.getDialogHost();
            Pair[] args = new Pair[]{new Pair("TYPE", -1)};
            // The screen is opened with TYPE -1 and a forced clear.
            DialogLauncher.launchWithFlags(host, type, DialogType.MAIN, args, ClearMode.FORCE_CLEAR);
         }
      } else if (typeChanged) {
         this.clearAllCaches();
         CalendarView stateView = this.getView();
         if (stateView != null) {
            stateView.onStateChanged();
         }
      } else {
         current = this.filter;
         SchedulePresenter presenter;
         if (current.scheduled.enabled) {
            if (filterKey.isScheduledFilter()) {
               presenter = AppContext.getSchedulePresenter();
               if (presenter != null) {
                  // refreshView(3) empties both caches before the page is redrawn.
                  presenter.refreshView(3);
               }
            }
         } else if (current.logged.enabled) {
            if (filterKey.isLoggedFilter()) {
               presenter = AppContext.getSchedulePresenter();
               if (presenter != null) {
                  presenter.refreshView(3);
               }
            }
         } else if (current.reminders.enabled) {
            if (filterKey.isReminderFilter()) {
               presenter = AppContext.getSchedulePresenter();
               if (presenter != null) {
                  presenter.refreshView(3);
               }
            }
         } else if (current.notes.enabled && filterKey.getFilterPath().startsWith("//notes/")) {
            presenter = AppContext.getSchedulePresenter();
            if (presenter != null) {
               presenter.refreshView(3);
            }
         }
      }
   }

   /**
    * Only a fixed recurrence is posted as an update; any other shows a toast dialog.
    */
   public final void saveTask(Recurrence rec) {
      boolean fixed = rec.isFixed();
      if (fixed) {
         ReminderHelper.postUpdate(rec);
         CalendarView view = this.getView();
         if (view != null) {
            view.refresh();
         }
      } else {
         DialogHelper.showDialog(TaskUtils.getToastPresenter(), m_2.E0().getLanguage(), null, 6);
      }
   }

   /**
    * Follows the same cancel-and-register sequence as loadDateTasks, with a date activities task
    * and a DateSelectionRunnable callback.
    */
   public final void loadDateItems(LocalDate date) {
      ItemRegistry reg = ReminderHelper.getItemRegistry();
      ActivityFilter filter = this.filter;
      MonthDays days = this.dateCache.getOrCreateDay(date);
      DateSelectionRunnable task = new DateSelectionRunnable(this, date);
      int key = date.hashCode() * -1;
      reg.removeItem(key);
      LocalDate[] dayList = days.dates;
      LocalDate lastDay = ArrayUtils.getLast(dayList);
      DatesActivitiesTask loadTask = new DatesActivitiesTask(days, reg, dayList, filter, date, lastDay, key, task);
      reg.putItem(key, loadTask);
   }

   /**
    * Unlike the other load methods, this one may finish synchronously, without registering a task.
    */
   public final void loadDateRange(LocalDate date) {
      ItemRegistry reg = ReminderHelper.getItemRegistry();
      ActivityFilter filter = this.filter;
      MonthDays days = this.dateCache.getOrCreateDay(date);
      DeferredCall task = new DeferredCall(this, date, 1);
      int key = date.hashCode() * -1;
      reg.removeItem(key);
      LocalDate[] dayList = days.dates;
      LocalDate lastDay = ArrayUtils.getLast(dayList);
      // Both branches fill the same cache entry; only the timing and the registry use differ.
      boolean withinRange = AppContext.isWithinRange(date, lastDay);
      if (withinRange) {
         // The range is computed right away instead of being queued
         days.items = ItemRegistry.groupByDates(dayList, filter, SlotScheduler.activeBlocks);
         days.durations = ItemRegistry.computeDurations(dayList);
         // No task was registered in this branch, so the callback is called here directly.
         task.onDismiss();
      } else {
         ScheduleDateTask loadTask = new ScheduleDateTask(days, reg, dayList, filter, date, lastDay, key, task);
         reg.putItem(key, loadTask);
      }
   }

   /**
    * Uses the shared load sequence with a per-day distribution task and a DayDetailRunnable
    * callback.
    */
   public final void loadDateHistory(LocalDate date) {
      ItemRegistry reg = ReminderHelper.getItemRegistry();
      ActivityFilter filter = this.filter;
      MonthDays days = this.dateCache.getOrCreateDay(date);
      DayDetailRunnable task = new DayDetailRunnable(this, date);
      int key = date.hashCode() * -1;
      reg.removeItem(key);
      LocalDate[] dayList = days.dates;
      LocalDate lastDay = ArrayUtils.getLast(dayList);
      DistributeByDayTask loadTask = new DistributeByDayTask(days, reg, dayList, filter, date, lastDay, key, task);
      reg.putItem(key, loadTask);
   }

   /**
    * Supplies a new presenter instance on each get call.
    */
   public static final class SchedulePresenterFactory implements Supplier<Object> {
      @Override
      public final Object get() {
         return new SchedulePresenter();
      }
   }

   /**
    * showPage, selectPage and refresh all forward the action unchanged to refreshView.
    */
   public final void showPage(int action) {
      refreshView(action);
   }

   public final void selectPage(int action) {
      refreshView(action);
   }

   public final void refresh(int action) {
      refreshView(action);
   }
}
