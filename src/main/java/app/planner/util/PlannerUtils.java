/*
 * Gathers the planner's static helpers: colour maths on the CIE scales, category, timer and
 * activity-log actions, bookkeeping of links between events and tasks, and view refreshes, plus
 * three interface methods reached through the shared instances. Many actions follow one order:
 * fetch a model from ReminderHelper, change the in-memory registries (ModeRegistry, IdMultiMap,
 * EventIdSet, the logging task list), persist through a repository, then ask each presenter
 * AppContext currently holds to refresh, usually skipping null ones. Link updates first work out
 * which ids were dropped and which are new, and only then unlink and link. Forms open through
 * DialogHost with named Pair arguments and ClearMode.KEEP.
 */
package app.planner.util;

import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.IInterface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.brariria.timeplanner.R;

import app.presenter.AppStartup;
import app.presenter.DetailPresenter2;
import app.presenter.EditorPresenter;
import app.presenter.ItemListPresenter2;
import app.presenter.SchedulePresenterProxy;
import app.presenter.ReminderHelper;
import app.presenter.ReminderPresenter;
import app.presenter.SchedulePresenter;
import app.presenter.TagDialogs;
import app.presenter.TaskListPresenter;

import app.dateformat.DateRangeFormatter;
import app.assetpack.StateMarker;
import app.assetpack.TaskUtils;

import app.tasks.DispatchedCoroutine;
import app.tasks.FinishStep;
import app.tasks.UndispatchedJob;
import app.tasks.UndispatchedKey;

import app.settings.SettingsKeys;

import app.schedule.ActLogCache;
import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.schedule.Caches;
import app.schedule.CategoryEntry;
import app.schedule.DailyTimeEntry;
import app.schedule.EntryList;
import app.schedule.EventIdSet;
import app.schedule.IdMultiMap;
import app.schedule.ModeRegistry;
import app.schedule.PendingItem;
import app.schedule.SlotScheduler;
import app.schedule.EntryRegistry;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import app.schedule.SingleEntryItem;
import app.schedule.ItemRegistry;

import app.export.ActivityLogService;
import app.export.PendingEntryBatcher;
import app.export.TaskActions;
import app.export.TaskPinManager;
import app.export.TaskScheduler;
import app.export.TimerStore;

import app.ui3.MenuView;
import app.ui3.SortView;

import app.format.RegexHelper;
import app.format.DateFormatHelper;

import app.collections.LongSparseMap;

import appupdate.AppUpdateService;
import appupdate.AppUpdateServiceProxy;
import appupdate.BinderFactory;

import app.text.BidiUtils;
import androidx.core.graphics.ColorUtils;
import context.Continuation;
import context.CoroutineContext;
import app.core.AppContext;
import app.screen.ClearMode;
import app.dialogs.DialogType;
import app.icons.IconLoader;
import frames.StackFrame;
import functions.IdentityFunction;
import app.mvp.ActivityHolder;
import listeners.PrintingErrorHandler;
import app.dialogs.DialogHost;
import app.ui4.AppConfigurator;
import kotlin.Pair;
import app.drawable.AppSpannable;
import util.UrlClickSpan;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Holds no instance fields, so every instance behaves the same; apply, formatRange and create are
 * reached through instance or alternateInstance, while everything else is static.
 */
public final class PlannerUtils implements
    BinderFactory,
    DateRangeFormatter,
    IdentityFunction {


  /**
   * Named CAT02 adaptation matrix; cat02InverseMatrix below is its inverse and maps the result
   * back.
   */
  public static final float[][] cat02Matrix = {
      {0.401288f, 0.650173f, -0.051461f},
      {-0.250268f, 1.204414f, 0.045854f},
      {-0.002079f, 0.048952f, 0.953127f}
  };

  public static final float[][] cat02InverseMatrix = {
      {1.8620678f, -1.0112547f, 0.14918678f},
      {0.38752654f, 0.62144744f, -0.00897398f},
      {-0.0158415f, -0.03412294f, 1.0499644f}
  };

  /**
   * The D65 white point in XYZ, scaled so that Y is 100. This matches the 0 to 100 luminance scale
   * used by channelToLuminance and middleGrayLuminance.
   */
  public static final float[] whitePointD65 = {95.047f, 100f, 108.883f};

  /**
   * The sRGB to XYZ conversion matrix.
   */
  public static final float[][] rgbToXyzMatrix = {
      {0.41233894f, 0.35762063f, 0.18051042f},
      {0.2126f, 0.7152f, 0.0722f},
      {0.01932141f, 0.11916382f, 0.9503448f}
  };

  /**
   * Inverts the L* formula for L* = 50: (66 / 116)^3 * 100, which is about 0.5690^3 * 100 = 18.42.
   * That is the Y of a mid grey on the 0 to 100 scale.
   */
  public static float middleGrayLuminance() {
    return (float)Math.pow((50f + 16.0) / 116.0, 3.0) * 100f;
  }

  /**
   * Linearises one 0 to 255 sRGB channel and scales it to 0 to 100. For example, 255 gives x = 1
   * and ((1 + 0.055) / 1.055)^2.4 * 100 = 100. Channel 10 gives x = 0.0392, which is at or below
   * 0.04045, so it takes the linear branch: 0.0392 / 12.92 * 100 = 0.30.
   */
  public static float channelToLuminance(int channel) {
    float x = channel / 255f;
    return (x <= 0.04045f ? x / 12.92f : (float)Math.pow((x + 0.055f) / 1.055f, 2.4f)) * 100f;
  }

  /**
   * Converts a CIELAB L* color value to an ARGB color value.
   *
   * @param lstar The CIELAB L* color value.
   * @return The ARGB color value.
   */
  public static int labToArgb(final float lstar) {
    // Values outside 1 to 99 are clamped: below 1 gives opaque black and above 99 gives opaque
    // white. Both keep alpha at FF, so the formula below only runs for L* from 1 to 99.
    if (lstar < 1) {
      return 0xFF000000;
    } else if (lstar > 99) {
      return 0xFFFFFFFF;
    } else {
      // Inverts the L* formula. For L* = 50, y = 66 / 116 = 0.5690, and cubing it gives 0.1842.
      final float y = (lstar + 16f) / 116f;
      // Above L* = 8 the cube is used; at or below it, the linear segment L* / 903.2963 is used.
      // For example, L* = 5 gives 0.005535.
      final float x = (lstar > 8f ? y * y * y : lstar / 903.2963f);
      boolean ziCondition = (y * y * y) > 0.008856452f;

      final float zi = ziCondition ? y * y * y : (y * 116f - 16f) / 903.2963f;
      final float xi = ziCondition ? y * y * y : (y * 116f - 16f) / 903.2963f;
      // Each component is multiplied by the D65 entry in its position, which puts it on the 0 to
      // 100 scale ColorUtils.XYZToColor takes.
      return ColorUtils.XYZToColor(zi * whitePointD65[0], x * whitePointD65[1], xi * whitePointD65[2]);
    }
  }

  /**
   * Two distinct but interchangeable objects, since the class keeps no per-instance state.
   */
  public static final PlannerUtils instance = new PlannerUtils();
  public static final PlannerUtils alternateInstance = new PlannerUtils();

  public static final StateMarker COMPLETING_ALREADY_STATE =
      new StateMarker(2, "COMPLETING_ALREADY");

  public static final StateMarker COMPLETING_WAITING_CHILDREN_STATE =
      new StateMarker(2, "COMPLETING_WAITING_CHILDREN");

  public static final StateMarker COMPLETING_RETRY_STATE =
      new StateMarker(2, "COMPLETING_RETRY");

  public static final StateMarker TOO_LATE_TO_CANCEL_STATE =
      new StateMarker(2, "TOO_LATE_TO_CANCEL");

  public static final StateMarker SEALED_STATE =
      new StateMarker(2, "SEALED");

  static {
    new FinishStep(false);
  }

  public static final FinishStep TRUE_VALUE = new FinishStep(true);

  public static final StateMarker CONDITION_FALSE_STATE =
      new StateMarker(2, "CONDITION_FALSE");

  /**
   * COLUMN_NAMES near the end refers to this same array object, so changing an element through
   * either name changes both.
   */
  public static final String[] reminderColumns = {"event_id", "minutes"};

  /**
   * Bit 1 of intent discards the title. For example, intent 3 opens an empty form and intent 2
   * keeps the title. The form always gets a null key.
   */
  public static void openCategoryForm(final String title, final int intent) {
    final String _title = (intent & 1) != 0 ? "" : title;
    openNewCategoryForm(_title, null);
  }

  /**
   * Applies the given flags to the color of a category.
   *
   * @param firstModeId the id of the category (-1 for the category being edited)
   */
  public static final void setCategoryLinkage(final int firstModeId, final int lastModeId) {
    // An id of -1 targets the category open in the editor and only refreshes its menu. Any other
    // id updates the stored category, its pin order, and the sort, logging and detail views.
    if (firstModeId == -1) {
      final EditorPresenter editorPresenter = AppContext.getEditorPresenter();
      if (editorPresenter != null) {
        final CategoryEntry editModeAttr = editorPresenter.state.target;
        // The result of withFlags replaces the colour; a category with no colour keeps null.
        editModeAttr.color = editModeAttr.color != null
                             ? editModeAttr.color.withFlags(lastModeId) : null;

        final MenuView menuView = editorPresenter.getView();
        if (menuView != null) menuView.refreshMenu();
      }
    } else {
      ReminderHelper.getCatModel();
      // modeOrDefault may still give null, in which case only the view refreshes below run.
      final CategoryEntry category = ModeRegistry.modeOrDefault(firstModeId);
      if (category != null) {
        category.color = category.color != null
                         ? category.color.withFlags(lastModeId) : null;
        // The reporter gets the same two ids, so the stored pin order follows the in-memory colour
        // change.
        PendingEntryBatcher.getCatReporter().setPinOrder(firstModeId, lastModeId);
      }

      final ActivityHolder activityHolder = AppContext.getActivityHolder();
      if (activityHolder != null) {
        // Casts the holder's view to SortView; bindCategory then redraws it with the new colour.
        final SortView sortView = (SortView)activityHolder.getView();
        if (sortView != null) sortView.bindCategory();
      }

      ReminderHelper.getLoggingModel().scheduleRefresh();

      final DetailPresenter2 detailPresenter = AppContext.getDetailPresenter();
      // Reselecting the page of the changed category makes the detail view re-read it.
      if (detailPresenter != null) detailPresenter.onPageSelected(firstModeId);
    }
  }

  /** Menu item has inactive style */
  public static final void setMenuItemDisabledStyle(final MenuItem menuItem) {
    // The item is disabled first; the span then covers the whole title, from 0 to its length, so
    // all of it shows the disabled style.
    menuItem.setEnabled(false);
    final CharSequence name = menuItem.getTitle();
    final SpannableString sName = new SpannableString(name);
    sName.setSpan(AppSpannable.DISABLED_SPAN, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Set modified title
    menuItem.setTitle(sName);
  }

  /**
   * Moves the task links of an event from the old task ids to the new ones
   * and refreshes the affected views.
   */
  public static final void updateEventTasks(final long[] oldIds, final long[] newIds, final long eventId,
                                            final int oldModeId, final int newModeId) {
    // Works out the two differences with nested scans costing oldLen times newLen. For example,
    // old {1, 2, 3} and new {2, 4} give removed [3, 1], collected from the end, and added [task
    // 4].
    final int oldLen = oldIds.length;
    final int newLen = newIds.length;
    final ArrayList<Long> removedIds = new ArrayList<>(oldLen);
    final ArrayList<TaskEntry> addedTasks = new ArrayList<>(newLen);
    // Added tasks are looked up only among the new mode's children; an id with no task there is
    // dropped at the null check below.
    final TaskEntryList newTasks = ModeRegistry.modeOrDefault(newModeId).children;
    // Ids that are no longer present
    removed_loop:
    for (int i = oldLen - 1; i > -1; i--) {
      final long id = oldIds[i];
      for (int j = newLen - 1; j > -1; j--) {
        if (newIds[j] == id) continue removed_loop;
      }
      // An old id that appears twice and is absent from newIds is collected twice.
      removedIds.add(id);
    }
    // Tasks whose ids are new
    added_loop:
    for (int j = newLen - 1; j > -1; j--) {
      final long id = newIds[j];
      for (int i = oldLen - 1; i > -1; i--) {
        if (oldIds[i] == id) continue added_loop;
      }
      // An id whose task is missing from the new mode is not linked at all.
      final TaskEntry task = newTasks.findById(id);
      if (task != null) addedTasks.add(task);
    }
    boolean unpinned = false;
    if (removedIds.size() > 0) {
      ReminderHelper.getTaskPinModel();
      final TaskEntryList oldTasks = ModeRegistry.modeOrDefault(oldModeId).children;
      if (!removedIds.isEmpty()) {
        for (final Long id : removedIds) {
          final long taskId = id;
          // The && order matters. The IdMultiMap link is removed for every id, but the EventIdSet
          // lookup and unpinning only happen when that removal reports true. One successful unpin
          // is enough to set unpinned.
          if (IdMultiMap.remove(eventId, taskId) && EventIdSet.INSTANCE.contains(taskId)
              && TaskPinManager.unpinTask(oldTasks.findById(taskId), (LongSparseMap) SlotScheduler.bufferedBlocks)) {
            unpinned = true;
          }
        }
        // The full removed list is stored, whether or not any unpin happened.
        TaskPinManager.getTaskPinRepo().setSegments(eventId, removedIds);
      }
    }
    boolean linked = false;
    if (addedTasks.size() > 0) {
      ReminderHelper.getTaskPinModel();
      // The boolean passed in tells pinTasks whether eventId already has an entry in
      // bufferedBlocks.
      linked = TaskPinManager.pinTasks(eventId, SlotScheduler.bufferedBlocks.indexOfKey(eventId) >= 0, addedTasks);
    }
    // The detail pages reload only for the side whose pins changed: the old mode after an unpin
    // and the new mode after a link.
    if (unpinned || linked) {
      final DetailPresenter2 detailPresenter = AppContext.getDetailPresenter();
      if (detailPresenter != null) {
        if (unpinned) detailPresenter.onPageSelected(oldModeId);
        if (linked) detailPresenter.onPageSelected(newModeId);
      }
      final TaskListPresenter taskListPresenter = AppContext.getTaskListPresenter();
      if (taskListPresenter != null) taskListPresenter.reloadView();
      final ItemListPresenter2 itemListPresenter = AppContext.getItemListPresenter();
      if (itemListPresenter != null) itemListPresenter.refresh();
    }
    // The schedule refreshes whenever any link changed, even if nothing was pinned. The alternate
    // view uses code 3, the normal one code 0, and either one only when the view is enabled.
    if (removedIds.size() > 0 || addedTasks.size() > 0) {
      final SettingsKeys.SchedFilterKey scheduleView = SettingsKeys.scheduleView;
      if (scheduleView.isAlternate()) {
        if (scheduleView.isEnabled()) {
          final SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
          if (schedulePresenter != null) schedulePresenter.refreshView(3);
        }
      } else if (scheduleView.isEnabled()) {
        final SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
        if (schedulePresenter != null) schedulePresenter.refreshView(0);
      }
    }
  }

  /**
   * Checks that both arrays hold the same ids, ignoring ids of the first array
   * that are contained in the given list.
   */
  public static final boolean hasSameIds(final long[] ids, final long[] otherIds, final List<Long> ignoredIds) {
    // Compares the ids as sets: duplicates and order do not matter, and two empty arrays match.
    // For example, ids {1, 2}, otherIds {2} and ignored [1] give true. Ids {1} against {1, 5} give
    // false, because 5 has no partner in ids.
    first_loop:
    for (int i = ids.length - 1; i > -1; i--) {
      final long id = ids[i];
      // A null ignoredIds ignores nothing. The long is boxed to a Long, so contains compares it by
      // value.
      if (ignoredIds == null || !ignoredIds.contains(id)) {
        for (int j = otherIds.length - 1; j > -1; j--) {
          if (otherIds[j] == id) continue first_loop;
        }
        return false;
      }
    }
    // The reverse check does not consult ignoredIds, so an ignored id that appears in otherIds
    // must still appear in ids.
    second_loop:
    for (int j = otherIds.length - 1; j > -1; j--) {
      final long id = otherIds[j];
      for (int i = ids.length - 1; i > -1; i--) {
        if (ids[i] == id) continue second_loop;
      }
      return false;
    }
    return true;
  }

  /**
   * Sets a colored search hint with a leading search icon
   */
  public static final void setSearchHint(final EditText edit, final int resId) {
    // The hint starts with four spaces; the ImageSpan replaces the one at index 1, which leaves a
    // space before and two spaces after the icon.
    final int iconIdx = 1;
    final int defColor = TaskUtils.unselectedColor;
    edit.setHintTextColor(defColor);
    // Search icon
    final Drawable icon = IconLoader.load(edit.getContext(), IconLoader.iconSet, R.drawable.icb_search, defColor, 0);
    // If the icon fails to load, only the hint colour changes and the existing hint text is kept.
    if (icon != null) {
      // The icon is a square 1.25 times the text size; a 16 px text gives a 20 px icon.
      final int boundSize = (int)(edit.getTextSize() * 1.25);
      icon.setBounds(0, 0, boundSize, boundSize);
    // Create hint template
      final SpannableStringBuilder hintB = new SpannableStringBuilder("    ");
      hintB.setSpan(new ImageSpan(icon), iconIdx, iconIdx + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      hintB.append(edit.getContext().getString(resId));
      edit.setHint(hintB);
    }
  }

  public static final void openTimerInputForm(final PendingItem ch) {
    // Opens the timer form for an existing timer; startTimer opens the same form with NEW set to
    // true.
    DialogHost.DialogLauncher.show(AppContext.getReminderPresenter(), "TIMER_INPUT_VIEW", DialogType.FORM,
      new Pair[] {
          new Pair<>("INITIAL", ch),
          new Pair<>("TAGS", EntryRegistry.getNames()),
          new Pair<>("NEW", Boolean.FALSE)
      },
      ClearMode.KEEP
    );
  }

  /** Stops the timer, logs its elapsed time and removes it */
  public static final void finishTimer(final PendingItem ch) {
    // Fetching the timer model first keeps the order used in removeTimer, which fetches it again
    // at the end.
    ReminderHelper.getTimerModel();
    // Complete timer
    final TaskScheduler loggingModel = ReminderHelper.getLoggingModel();
    // Timers are updated before the entry is read, so its duration includes the running time.
    loggingModel.updateTimers();
    // Cache log
    final SingleEntryItem entry = (SingleEntryItem)loggingModel.findTaskById(ch.id);
    // A log is written only when the entry still exists, has run for more than zero, and
    // verifyBilling passes. Otherwise the timer is removed without logging.
    if (entry != null && entry.getTotalDuration() > 0L && TaskUtils.verifyBilling()) {
      ReminderHelper.getActLogModel();
      // The log is built from the entry before reset clears it; swapping these two lines would log
      // the cleared entry.
      final ActLogEntry log = new ActLogEntry(entry);
      entry.reset();
      // Compiling activity log task
      ActivityLogService.cacheActivity(log);
    }
    // Cache latest preferences
    SettingsKeys.timerLastMeasure.set(ch.reminderMode);
    // Only mode -2 stores a time, in whole minutes. For example, snoozeMillis 5400000 stores 90,
    // and any remainder below a minute is cut off.
    if (ch.reminderMode == -2)
      SettingsKeys.timerLastTime.set((int)(ch.snoozeMillis / 60000));
    // Remove from service and db
    removeTimer(ch);
  }

  public static final void removeTimer(final PendingItem ch) {
    // Removes the timer from the repository, from timerStates and from the logging list's itemList
    // and itemsById. The last two are kept in step so neither keeps a stale slot.
    final TimerStore tm = ReminderHelper.getTimerModel();
    final long id = ch.id;
    // Remove from db
    TimerStore.getTimerRepo().seek(id);
    // Boxing the id makes the removal by key value.
    tm.timerStates.remove(Long.valueOf(id));
    AppContext.cleanup();
    // Remove the timed operation
    final TaskScheduler loggingModel = ReminderHelper.getLoggingModel();
    final ItemRegistry timers = loggingModel.taskList;
    // The logging list may no longer hold this timer; in that case only the repository and
    // timerStates entries are removed.
    final SingleEntryItem slot = (SingleEntryItem)timers.itemsById.get(ch.id);
    if (slot != null) {
      timers.itemList.remove(slot);
      timers.itemsById.remove(Long.valueOf(ch.id));
    }
    // The logging view refreshes even when no slot was found.
    loggingModel.scheduleRefresh();
  }

  /**
   * Delete specified activity log items from service and db.
   */
  public static final void deleteEvents(final List<ActLogEntry> items) {
    // Each entry is deleted through ActivityLogService on its own. An empty list deletes nothing
    // but still runs the refreshes below.
    for (final ActLogEntry ch : items) {
      // Delete activity
      ReminderHelper.getActLogModel();
      ActivityLogService.deleteActivity(ch);
    }
  // Refresh view
    if (AppContext.getCurrentSelection() != null)
      AppContext.getHomePresenter().refreshState(true);

    // The home view refreshes only while something is selected; the main presenter refreshes only
    // if it is visible.
    final SchedulePresenterProxy mainPresenter = AppContext.getMainPresenter();
    if (mainPresenter != null) mainPresenter.refreshIfVisible();
  }

  public static final void openEventCopyForm(final ActLogEntry log) {
    // An unpaid state opens no form and only reloads the snack presenter.
    if (TaskUtils.isUnpaid()) {
      TaskUtils.getSnackPresenter().reloadView();
      return;
    }
    // The copy's id is set to -1, so saving the form cannot overwrite the source log.
    final ActLogEntry logCopy = log.copy();
    logCopy.id = -1L;
    TagDialogs.addTags(logCopy.title, logCopy.label);

    // Attachments are read for the source log's id, which the copy no longer carries.
    DialogHost.DialogLauncher.show(AppContext.getReminderPresenter(), "ACT_LOG_INPUT_VIEW", DialogType.FORM,
        new Pair[] {
            new Pair<>("TYPE", Integer.valueOf(9)),
            new Pair<>("INITIAL", logCopy),
            new Pair<>("TAGS", EntryRegistry.getNames()),
            new Pair<>("INITIAL_ATTACHMENTS",
                ReminderHelper.getAttachmentModel().getAttachmentsFor(log.id))
        },
        ClearMode.KEEP
    );
  }

  public static final void openEventEditForm(final ActLogEntry log) {
    // Passes the log itself, not a copy, along with its stored attachments; the same TYPE 9 is
    // used as in the copy and new-log forms.
    DialogHost.DialogLauncher.show(AppContext.getReminderPresenter(), "ACT_LOG_INPUT_VIEW", DialogType.FORM,
        new Pair[] {
            new Pair<>("TYPE", Integer.valueOf(9)),
            new Pair<>("INITIAL", log),
            new Pair<>("TAGS", EntryRegistry.getNames()),
            new Pair<>("INITIAL_ATTACHMENTS",
                ReminderHelper.getAttachmentModel().getAttachmentsFor(log.id))
        },
        ClearMode.KEEP
    );
  }

  public static final void openNewEventForm(final ActLogEntry log) {
    // With no modes registered, no form opens and the call does nothing. A new log starts with an
    // empty attachment list.
    if (ModeRegistry.modeCount() > 0) {
      DialogHost.DialogLauncher.show(AppContext.getReminderPresenter(), "ACT_LOG_INPUT_VIEW", DialogType.FORM,
          new Pair[] {
              new Pair<>("TYPE", Integer.valueOf(9)),
              new Pair<>("INITIAL", log),
              new Pair<>("TAGS", EntryRegistry.getNames()),
              new Pair<>("INITIAL_ATTACHMENTS", new ArrayList<>())
          },
          ClearMode.KEEP
      );
    }
  }

  public static void addEventLog(final String title, CategoryEntry mode, final int intent) {
    String _text = title;
    // Bit 1 clears the title and bit 4 discards the given mode, which then falls back to the
    // current mode. For example, intent 5 does both.
    if ((intent & 1) != 0) {
      _text = "";
    }
    if ((intent & 4) != 0) mode = null;

    // When canCreate(9) refuses, nothing happens at all, not even tag registration.
    if (AppStartup.canCreate(9)) {
      TagDialogs.addTags(_text, null);
      // Use current mode
      if (mode == null) mode = ModeRegistry.currentMode();
      // Form for adding activity
      final ActLogEntry log = new ActLogEntry(_text, null, mode, null);
      openNewEventForm(log);
    }
  }

  public static final void openNewCategoryForm(final String title, final String key) {
    // The new category gets the configured default icon. Its parent id is the last used category
    // when that still exists among the user modes.
    final ReminderPresenter presenter = AppContext.getReminderPresenter();
    final ArrayList<String> tags = EntryRegistry.getNames();
    final CategoryEntry category = new CategoryEntry(title, key,
        ((AppConfigurator)androidx.activity.m_2.m0().get("RES_MNG", null)).getDefaultIcon());
    new DailyTimeEntry(category);
  // Default PID
    int pid = SettingsKeys.lastCatId.get().intValue();
    // A last id no longer found among user modes falls back to -3.
    if (ModeRegistry.userModes.findById(pid) == null)
      pid = -3;

    // Form adding new category
    DialogHost.DialogLauncher.show(presenter, "CAT_INPUT_VIEW", DialogType.FORM,
        new Pair[] {
            new Pair<>("TAGS", tags),
            new Pair<>("INITIAL", category),
            new Pair<>("PID", Integer.valueOf(pid))
        },
        ClearMode.KEEP
    );
  }

  public static final void startTimer(final String title) {
    // Registers the title as a tag before the timer exists; the timer belongs to the current mode.
    TagDialogs.addTags(title, null);
    final TimerStore tm = ReminderHelper.getTimerModel();
    final CategoryEntry mode = ModeRegistry.currentMode();
    final PendingItem ch = new PendingItem(mode);
    ch.title = title;
    // Store in db
    final long id = ch.id = TimerStore.getTimerRepo().indexOf(ch);
    // The repository supplies the id and ch.id takes it before the map insert, so the timerStates
    // key equals ch.id. removeTimer relies on that match.
    tm.timerStates.put(id, ch);
    AppContext.cleanup();
    final TaskScheduler loggingModel = ReminderHelper.getLoggingModel();
    // The marker appears in the logging list before the form opens, so the running timer shows at
    // once.
    loggingModel.taskList.addMarker(ch);
    loggingModel.scheduleRefresh();
    DialogHost.DialogLauncher.show(AppContext.getReminderPresenter(), "TIMER_INPUT_VIEW", DialogType.FORM,
      new Pair[] {
          new Pair<>("INITIAL", ch),
          new Pair<>("TAGS", EntryRegistry.getNames()),
          new Pair<>("NEW", Boolean.TRUE)
      },
      ClearMode.KEEP
    );
  }

  /**
   * Updates the event links of a task from the given event ids and schedule entries.
   *
   * @return whether the task was unpinned or pinned again
   */
  public static final boolean updateEventTags(
      final long[] remTags, final List<ActSchEntry> newTags,
      final List<Long> consistTags,
      final TaskEntry task) {
    // Compares the task's stored event ids with the new entries. For example, remTags {7, 8},
    // newTags ids {8, 9} and consistTags [7] give no stale ids (7 is kept, 8 is still present) and
    // one new entry, 9.
    final int srcLen = remTags.length;
    final int newTlen = newTags.size();
    final ArrayList<Long> staleIds = new ArrayList<>(srcLen);
    final ArrayList<ActSchEntry> newEntries = new ArrayList<>(newTlen);
    // Ids without a matching entry
    stale_loop:
    for (int i = srcLen - 1; i > -1; i--) {
      final long pid = remTags[i];
      // Ids in consistTags are never treated as stale, but they do not count as present when new
      // entries are checked.
      if (!consistTags.contains(pid)) {
        for (int j = newTlen - 1; j > -1; j--) {
          if (newTags.get(j).id == pid) continue stale_loop;
        }
        staleIds.add(pid);
      }
    }
    // Entries without a matching id
    new_loop:
    for (int j = newTlen - 1; j > -1; j--) {
      final long pid = newTags.get(j).id;
      for (int i = srcLen - 1; i > -1; i--) {
        if (remTags[i] == pid) continue new_loop;
      }
      newEntries.add(newTags.get(j));
    }
  // Remove existing pids
    boolean unpinned = false;
    if (staleIds.size() > 0) {
      ReminderHelper.getTaskPinModel();
      if (!staleIds.isEmpty()) {
        boolean unlinked = false;
        for (final Long pid : staleIds) {
          // Every stale link is removed, even after one removal has already succeeded; unlinked
          // records whether any of them did.
          if (IdMultiMap.remove(pid, task.id)) unlinked = true;
        }
        // The task is unpinned at most once, and only if a link was actually removed and the task
        // is in EventIdSet.
        unpinned = unlinked && EventIdSet.INSTANCE.contains(task.id)
            && TaskPinManager.unpinTask(task, (LongSparseMap) SlotScheduler.bufferedBlocks);
        TaskPinManager.getTaskPinRepo().removeSegments(staleIds, task.id);
      }
    }
  // Add new pids
    boolean pinned = false;
    if (newEntries.size() > 0) {
      ReminderHelper.getTaskPinModel();
      if (!newEntries.isEmpty()) {
        for (final ActSchEntry ae : newEntries) {
          // Every new entry is linked in IdMultiMap. Only an entry in the current period whose
          // EventIdSet.add reports true also adds a record to the logging list.
          IdMultiMap.add(ae.id, task.id);
          if (ae.occursInCurrentPeriod() && EventIdSet.INSTANCE.add(task.id)) {
            AppContext.cleanup();
            final long eventId = ae.id;
            final TaskScheduler loggingModel = ReminderHelper.getLoggingModel();
            loggingModel.taskList.addRecord(task, eventId, null);
            loggingModel.scheduleRefresh();
            pinned = true;
          }
        }
        // Store new event links
        TaskPinManager.getTaskPinRepo().addSegments(newEntries, task.id);
      }
    }
    // True if this call unpinned or pinned the task, so the caller knows whether pinned views need
    // a reload.
    return unpinned || pinned;
  }

  public static final void setLinkifiedText(final TextView view, final SpannableStringBuilder text,
                                            final PrintingErrorHandler listener) {
    // Without a listener the spans are left as they are. With one, each URLSpan is replaced in
    // place, so the builder passed in is changed.
    if (listener == null)
      view.setText(text);
    else {
    // Get url spans
      final URLSpan[] spanArr = text.getSpans(0, text.length(), URLSpan.class);
      for (final URLSpan span : spanArr) {
      // Set new span
        final int spanStart = text.getSpanStart(span);
        final int spanEnd = text.getSpanEnd(span);
        final int spanFlags = text.getSpanFlags(span);
        final UrlClickSpan urlSpan = new UrlClickSpan(listener, span);
        text.setSpan(urlSpan, spanStart, spanEnd, spanFlags);
      // Remove old span
        text.removeSpan(span);
      }
      view.setText(text);
    }
    // The movement method is set on both paths so that links receive taps.
    view.setMovementMethod(LinkMovementMethod.getInstance());
  }

  public static final void refreshModePages(final int firstModeId, final int secondModeId) {
    // Unlike updateEventTasks, both pages always reload; passing the same id twice selects that
    // page twice.
    final DetailPresenter2 detailPresenter = AppContext.getDetailPresenter();
    if (detailPresenter != null) {
      detailPresenter.onPageSelected(firstModeId);
      detailPresenter.onPageSelected(secondModeId);
    }
    final TaskListPresenter taskListPresenter = AppContext.getTaskListPresenter();
    if (taskListPresenter != null) taskListPresenter.reloadView();
    final ItemListPresenter2 itemListPresenter = AppContext.getItemListPresenter();
    if (itemListPresenter != null) itemListPresenter.refresh();
    if (SettingsKeys.scheduleView.isAlternate()) {
      if (SettingsKeys.scheduleView.isEnabled()) {
        final SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
        if (schedulePresenter != null) schedulePresenter.refreshView(3);
      }
    } else if (SettingsKeys.scheduleView.isEnabled()) {
      final SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
      if (schedulePresenter != null) schedulePresenter.refreshView(0);
    }
  }

  public static final UndispatchedJob findUndispatchedJob(final Continuation continuation,
                                                          final CoroutineContext coroutineContext) {
    // Returns null unless the continuation is a StackFrame and the context holds an
    // UndispatchedKey entry.
    if (!(continuation instanceof StackFrame)) return null;
    if (coroutineContext.get(UndispatchedKey.INSTANCE) == null) return null;
    StackFrame frame = (StackFrame)continuation;
    UndispatchedJob job;
    // Walk up the caller frames until a dispatched job or an undispatched one is met
    while (true) {
      // Walks the callers, not testing the starting frame as an UndispatchedJob. The walk stops
      // with null at a DispatchedCoroutine or when the chain ends. For example, frame A with
      // caller B, where B is an UndispatchedJob, returns B.
      if (!(frame instanceof DispatchedCoroutine)) {
        frame = frame.getCaller();
        if (frame != null) {
          if (frame instanceof UndispatchedJob) {
            job = (UndispatchedJob)frame;
            break;
          }
          continue;
        }
      }
      job = null;
      break;
    }
    // Returns the undispatched job when one is found
    if (job != null) return job;
    return job;
  }

  public static final void deleteCategoryTree(final CategoryEntry record) {
    // A drawer pane showing the category closes.
    if (Integer.valueOf(record.id).equals(AppContext.getMainPresenter().getSelectedCategoryId()))
      AppContext.getMainPresenter().setLoading(true);
    // Archived categories are removed from systemModes; others are removed from userModes. The
    // user branch also clears timers, caches, logs and the pending-day setting.
    if (record.isArchived()) {
    // Service model
      final PendingEntryBatcher catModel = ReminderHelper.getCatModel();
      final int offset = record.id;
      // Find tree in system container
      final EntryList list = ModeRegistry.systemModes;
      // The reporter is scheduled with the index before removeSubtree changes the list.
      final int idx = list.indexOfId(offset);
      // Refresh
      catModel.schedule(idx, list);
      // Begin the deleting process
      final ArrayList<CategoryEntry> removed = list.removeSubtree(idx);
    // Delete from index
      for (int i = removed.size() - 1; i >= 0; i--) {
        // Each removed category leaves the id map, the slot groups and the break list. Its
        // children are then cleared and its parent detached, so the subtree holds no references.
        final CategoryEntry r = removed.get(i);
        final int pid = r.id;
        // Remove from id map
        ModeRegistry.modes.remove(Integer.valueOf(pid));
        // Remove group slots
        SlotScheduler.removeGroup(pid);
        // Remove breaks
        ReminderHelper.getRemActModel().removeActsOfCategory(pid);
        r.children.items.clear();
        r.setParent(null);
      }
      // All removed categories are reported to the reporter in one call after the loop.
      PendingEntryBatcher.getCatReporter().deleteTasks(removed);
      // Refresh view
      ReminderHelper.getLoggingModel().refreshState(true);
      // The archived branch refreshes the secondary detail presenter; the user branch refreshes
      // the primary one.
      final DetailPresenter2 presenter = AppContext.getSecondaryDetailPresenter();
      if (presenter != null) presenter.refreshView();
    } else {
    // Clear view
      AppContext.getHomePresenter().refreshState(true);
    // Service model
      final PendingEntryBatcher catModel = ReminderHelper.getCatModel();
      final int offset = record.id;
    // Find tree in user container
      final EntryList list = ModeRegistry.userModes;
      // The home view refreshes before the tree is looked up and removed.
      final int idx = list.indexOfId(offset);
      // Refresh
      catModel.schedule(idx, list);
      // Begin the deleting process
      final ArrayList<CategoryEntry> removed = list.removeSubtree(idx);
    // Delete from index
      for (int i = removed.size() - 1; i >= 0; i--) {
        final CategoryEntry r = removed.get(i);
        final int pid = r.id;
        // Remove from id map
        ModeRegistry.modes.remove(Integer.valueOf(pid));
        // Remove timerStates where groupId is pid
        ReminderHelper.getLoggingModel().removeTasksOfType(pid);
        // Remove cat from cache
        final DailyTimeEntry node = r.parent;
        if (node != null) {
          ReminderHelper.getRemCatModel();
          // The parent node's cache entry is dropped and its log is saved, so the node is
          // persisted after losing this child.
          Caches.entryCache.remove(Long.valueOf(node.id));
          androidx.activity.m_2.v0().saveLog(node);
        }
        // Remove group slots
        SlotScheduler.removeGroup(pid);
        // Remove ActLogTasks from pool
        final LongSparseMap<ActLogEntry> recCache = ActLogCache.cache;
        // The walk runs backward, so removeAt never shifts an entry that has not yet been checked.
        for (int j = androidx.activity.m_2.e0(recCache); j > -1; j--) {
          final ActLogEntry aItem = recCache.valueAt(j);
          if (aItem != null && aItem.kind == pid)
            recCache.removeAt(j);
        }
        // Remove breaks
        ReminderHelper.getRemActModel().removeActsOfCategory(pid);
        // Clear prefs
        final TaskActions autoModel = ReminderHelper.getTaskModel();
        // A pending day that pointed at the deleted category is reset to -1.
        if (autoModel.pendingDay == pid)
          autoModel.pendingDay = -1;
        r.children.items.clear();
        r.setParent(null);
      }
      PendingEntryBatcher.getCatReporter().deleteTasks(removed);
      // Update scheduled logging
      ReminderHelper.scheduleRefresh();
      // The scheduled refresh is queued first, then the logging state refreshes.
      ReminderHelper.getLoggingModel().refreshState(true);
      // Update remaining
      final DetailPresenter2 presenter = AppContext.getDetailPresenter();
      if (presenter != null) presenter.refreshView();
    }
  }

  @Override
  public int apply(final int value) {
    // Returns its argument unchanged.
    return value;
  }

  @Override
  public String formatRange(final LocalDate start, final LocalDate end) {
    // Formats into a shared static buffer that is cleared on every call; the text is copied out by
    // toString at the end.
    final StringBuilder sb = DateFormatHelper.buffer;
    sb.setLength(0);
    final int startYear = start.getYear();
    final int endYear = end.getYear();
    // Opening directional isolate for each date
    final int isolate;
    if (AppStartup.sRtl) {
      isolate = 8295;
    } else {
      isolate = 8294;
    }
    String endMonth = "";
    // When the years differ, both parts show a month and a year, as in "Month A - Month B". When
    // they are equal, the year appears only after the end month.
    if (startYear != endYear) {
      sb.append((char)isolate);
      final String[] months = TaskUtils.monthNames;
      String startMonth;
      // Month names are indexed directly by getMonthOfYear, which runs from 1 to 12. A missing
      // array or a null name gives an empty month.
      if (months == null || (startMonth = months[start.getMonthOfYear()]) == null) {
        startMonth = "";
      }
      sb.append(startMonth);
      sb.append(' ');
      sb.append(startYear);
      sb.append('\u2069');
      RegexHelper.appendChars(sb, ' ', '-', ' ', (char)isolate);
      final String[] endMonths = TaskUtils.monthNames;
      if (endMonths != null) {
        final String month = endMonths[end.getMonthOfYear()];
        if (month != null) {
          endMonth = month;
        }
      }
      sb.append(endMonth);
      sb.append(' ');
      sb.append(endYear);
      sb.append('\u2069');
    } else {
      // In the same-year case the start part holds only the month, followed by " - " and the
      // isolated end month and year.
      sb.append((char)isolate);
      final String[] months = TaskUtils.monthNames;
      String startMonth;
      if (months == null || (startMonth = months[start.getMonthOfYear()]) == null) {
        startMonth = "";
      }
      sb.append(startMonth);
      sb.append('\u2069');
      sb.append(' ');
      sb.append('-');
      sb.append(' ');
      sb.append((char)isolate);
      final String[] endMonths = TaskUtils.monthNames;
      if (endMonths != null) {
        final String month = endMonths[end.getMonthOfYear()];
        if (month != null) {
          endMonth = month;
        }
      }
      sb.append(endMonth);
      sb.append(' ');
      sb.append(endYear);
      sb.append('\u2069');
    }
    // The buffer is post-processed in place before being copied out.
    BidiUtils.postProcess(sb, AppStartup.sRetryCount);
    return sb.toString();
  }

  @Override
  public Object create(final IBinder binder) {
    final AppUpdateService service;
    // A null binder gives a null service.
    if (binder == null) {
      service = null;
    } else {
      // A binder in the same process returns its local object, which is used directly; any other
      // binder is wrapped in AppUpdateServiceProxy for calls across processes.
      final IInterface local = binder.queryLocalInterface("com.google.android.play.core.appupdate.protocol.IAppUpdateService");
      service = local instanceof AppUpdateService ? (AppUpdateService)local : new AppUpdateServiceProxy(binder);
    }
    return service;
  }

  /* The names other classes call these helpers by. */

  /** The reminder columns read from the calendar, as the calendar sync names them. */
  public static final String[] COLUMN_NAMES = reminderColumns;

  public static final void setDisabled(final MenuItem menuItem) {
    setMenuItemDisabledStyle(menuItem);
  }

  /** The links of an entry as ActSchEntry.ids() gives them: null when it has none. */
  public static final void updateLinks(final long[] oldIds, final long[] newIds, final long eventId,
                                       final int oldModeId, final int newModeId) {
    // A null old array counts as empty, so every new id is treated as added.
    updateEventTasks(oldIds != null ? oldIds : new long[0], newIds, eventId, oldModeId, newModeId);
  }

  public static final boolean linksEqual(final long[] ids, final long[] otherIds, final List<Long> ignoredIds) {
    // A null first array counts as empty, so the result is true only when otherIds is also empty.
    return hasSameIds(ids != null ? ids : new long[0], otherIds, ignoredIds);
  }

  public static final void refreshAfterChange(final int firstModeId, final int secondModeId) {
    refreshModePages(firstModeId, secondModeId);
  }

  public static final void startNewTimer(final String title) {
    startTimer(title);
  }

  public static final void openEventInputForm(final ActLogEntry log) {
    openNewEventForm(log);
  }

  /** Makes the log the schedule's current item. */
  public static final void selectItem(final ActLogEntry log) {
    final SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
    if (schedulePresenter != null) schedulePresenter.setCurrentItem(log);
  }

  public static final void completeEntry(final PendingItem ch) {
    // Runs the whole finish path: logging when there is time to log, storing preferences, then
    // removal.
    finishTimer(ch);
  }

  public static final void closeEntry(final PendingItem ch) {
    // Removes the timer without writing any activity log.
    removeTimer(ch);
  }

  /**
   * Opens the help: the tutorials dialog in its in-app mode. The arguments are Kotlin defaults,
   * replaced by the set mask bits.
   */
  public static void showHelp(Object topic, int mask) {
    androidx.activity.m_2.Q().setEnabled(true);
  }

  public static final boolean containsAllEventIds(final long[] ids, final long[] otherIds, final List<Long> ignoredIds) {
    // Passes ids as given, with no null handling like the one in linksEqual.
    return hasSameIds(ids, otherIds, ignoredIds);
  }
}
