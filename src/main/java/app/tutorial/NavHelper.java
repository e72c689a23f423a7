package app.tutorial;

import android.content.Context;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.activities.MainActivityAcore;

import java.util.ArrayList;
import java.util.Stack;

import app.core.AppContext;
import app.dialogs.DialogType;
import app.function.TriFunction;
import app.presenter.AppStartup;
import app.presenter.ReminderHelper;
import app.settings.DateCache;
import app.schedule.ActSchEntry;
import app.schedule.AttachedFile;
import app.schedule.CategoryEntry;
import app.schedule.EntryRegistry;
import app.schedule.ModeRegistry;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import app.presenter.SchedulePresenter;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;
import androidx.activity.m_2;
import kotlin.Pair;

/** Opens the task and scheduled-activity forms from lists, the schedule, the FAB and shares. */
public final class NavHelper {

  private NavHelper() {
  }

  /** Opens the form of an existing task with its attachments. */
  public static void openTaskInput(final TaskEntry task) {
    AppContext.show("TASK_INPUT_VIEW", DialogType.FORM,
        new Pair<>("INITIAL", task),
        new Pair<>("POS", -1),
        new Pair<>("TAGS", EntryRegistry.getNames()),
        new Pair<>("INITIAL_ATTACHMENTS",
            ReminderHelper.getAttachmentModel().getAttachmentsFor(task.id)));
  }

  /**
   * Opens the form of a new task with the title and note, in category (null: the current one),
   * at position (null: by the add-to-end setting) and indent offset (null: 0).
   */
  public static void openNewTaskInput(final String title, final String note,
                                      final CategoryEntry category, final Integer position,
                                      final Integer offset) {
    final CategoryEntry parent = category == null ? ModeRegistry.currentMode() : category;
    final TaskEntry task = new TaskEntry(parent.id, title, note);
    task.offset = offset == null ? 0 : offset;
    AppContext.show("TASK_INPUT_VIEW", DialogType.FORM,
        new Pair<>("INITIAL", task),
        new Pair<>("POS", position == null ? -1 : position),
        new Pair<>("TAGS", EntryRegistry.getNames()),
        new Pair<>("INITIAL_ATTACHMENTS", new ArrayList<AttachedFile>()));
  }

  /** Opens the form of a new task with shared text. */
  public static void addTask(final String title, final String note, final CategoryEntry category,
                             final Integer position, final Integer offset) {
    openNewTaskInput(title, note, category, position, offset);
  }

  /**
   * Opens the form of a new scheduled activity for today, from the screen named by caller.
   * defaults bit 4 takes the current category.
   */
  public static void openNewTaskSimple(final String caller, final CategoryEntry category,
                                       final int defaults) {
    if (AppStartup.canCreate(4)) {
      openNewTask("", null, (defaults & 4) != 0 ? null : category,
          LocalMillis.of(DateCache.getToday()), -1, -1);
    }
  }

  /**
   * Opens the form of a new scheduled activity on the day of dateMillis, starting at startMinute
   * (-1: by the measure setting), in the part of day partOfDay (-1: none).
   */
  public static void openNewTask(final String title, final String label,
                                 final CategoryEntry category, final long dateMillis,
                                 final int startMinute, final int partOfDay) {
    final CategoryEntry parent = category == null ? ModeRegistry.currentMode() : category;
    openActSchInput(new ActSchEntry(title, label, parent, dateMillis, startMinute, partOfDay), null);
  }

  /** Opens the form of a new scheduled activity parsed from shared text. */
  public static void addSchAct(final ActSchEntry entry) {
    openActSchInput(entry, null);
  }

  /**
   * Opens the form of a scheduled activity. With linkedTask it opens in the simple mode, naming
   * the task it is linked to.
   */
  public static void openActSchInput(final ActSchEntry entry, final TaskEntry linkedTask) {
    final boolean isNew = entry.id < 0;
    AppContext.show("ACT_SCH_INPUT_VIEW", DialogType.FORM,
        new Pair<>("TYPE", 4),
        new Pair<>("SIMPLE_INPUT_MODE", linkedTask != null),
        new Pair<>("LINKED_NAME", linkedTask != null ? linkedTask.getNonNullTitle() : null),
        new Pair<>("INITIAL", entry),
        new Pair<>("TAGS", EntryRegistry.getNames()),
        new Pair<>("INITIAL_ATTACHMENTS", isNew ? new ArrayList<AttachedFile>()
            : ReminderHelper.getAttachmentModel().getAttachmentsFor(entry.id)));
  }

  public static void openLinkedInput(final ActSchEntry entry, final TaskEntry linkedTask) {
    openActSchInput(entry, linkedTask);
  }

  public static void openEntry(final ActSchEntry entry, final TaskEntry linkedTask) {
    openActSchInput(entry, linkedTask);
  }

  /* === Tutorial helpers === */

  /**
   * Puts the steps under the step being run, so they come next in their order once it is popped;
   * with repeatCurrent the running step comes again after them.
   */
  public static void pushScreens(final Stack<Step> stack, final boolean repeatCurrent,
                                 final Step... steps) {
    for (final Step step : steps) {
      m_2.c1(stack, step);
    }
    if (repeatCurrent && !stack.isEmpty()) {
      m_2.c1(stack, stack.peek());
    }
  }

  /** A hint that stays until the user moves on; see newBackNav(boolean, TriFunction). */
  public static TriFunction<Step, MainActivityAcore, Stack<Step>, Boolean> newBackNav(
      final boolean endOnLeave) {
    return newBackNav(endOnLeave, null);
  }

  /**
   * Skip condition of a hint: holds when condition (none: never) holds, or, with endOnLeave, once
   * the user has left the screen of the hint's view.
   */
  public static TriFunction<Step, MainActivityAcore, Stack<Step>, Boolean> newBackNav(
      final boolean endOnLeave,
      final TriFunction<? super Step, ? super MainActivityAcore, ? super Stack<Step>, ?> condition) {
    return (step, activity, stack) -> {
      if (condition != null && Boolean.TRUE.equals(condition.test(step, activity, stack))) {
        return true;
      }
      return endOnLeave && step instanceof TutorialSpotlight
          && activity.findViewById(((TutorialSpotlight) step).getFeatureId()) == null;
    };
  }

  /**
   * The content but its end edge: the category rows' bodies, a tap on which opens the category's
   * task list in the drawer. SpotlightDummyLayout takes the end inset first, then the start inset;
   * a negative inset keeps that many pixels from the other side.
   */
  public static SpotlightDummyLayout buildLeftButton(final Context context) {
    final int edge = context.getResources().getDimensionPixelSize(R.dimen.tut_drawer_edge);
    return new SpotlightDummyLayout(R.id.content_container, R.id.content_container, edge, 0, 0, 0);
  }

  /**
   * The end (right) edge of the content: the category rows' menu buttons, a tap on which opens the
   * category's page in the drawer.
   */
  public static SpotlightDummyLayout buildRightButton(final Context context) {
    final int edge = context.getResources().getDimensionPixelSize(R.dimen.tut_drawer_edge);
    return new SpotlightDummyLayout(R.id.content_container, R.id.content_container, 0, -edge, 0, 0);
  }

  public static SpotlightDummyLayout spotlightArea(final int anchorId, final int viewId,
                                                   final int left) {
    return new SpotlightDummyLayout(anchorId, viewId, left, 0, 0, 0);
  }

  public static SpotlightDummyLayout spotlightArea(final int anchorId, final int viewId,
                                                   final int left, final int top,
                                                   final int right) {
    return new SpotlightDummyLayout(anchorId, viewId, left, top, right, 0);
  }

  /**
   * spotlightArea with defaults: bit 2 takes the anchor as the view, bits 4, 8 and 16 zero the
   * left, top and right offsets; the bottom offset is 0.
   */
  public static SpotlightDummyLayout createButton(final int anchorId, final int viewId,
                                                  final int left, final int top,
                                                  final int right, final int defaults) {
    return new SpotlightDummyLayout(anchorId, (defaults & 2) != 0 ? anchorId : viewId,
        (defaults & 4) != 0 ? 0 : left, (defaults & 8) != 0 ? 0 : top,
        (defaults & 16) != 0 ? 0 : right, 0);
  }

  /**
   * Marks the tasks linked to a scheduled activity done for the date, or not done when all of
   * them already are, and redraws the schedule.
   */
  public static void toggleDone(final ActSchEntry entry, final LocalDate date) {
    final CategoryEntry category = entry.mode();
    final long[] ids = entry.ids();
    if (category == null || ids == null || ids.length == 0) return;
    final TaskEntryList children = category.children;
    final boolean done = !children.allCompleted(ids);
    for (final long id : ids) {
      final TaskEntry task = children.findById(id);
      if (task != null && task.done != done) {
        ReminderHelper.getTaskModel().toggleActWithSiblings(children, task, category.id, date);
      }
    }
    final SchedulePresenter schedule = AppContext.getSchedulePresenter();
    if (schedule != null) schedule.refreshView(0);
  }

  /* === Item actions of the schedule and task lists === */

  /** Marks the tasks of the category with the given ids done (or not done) as of date. */
  public static void setTasksDone(final CategoryEntry category, final long[] ids, final boolean done,
                                  final org.joda.time.LocalDate date) {
    final app.schedule.TaskEntryList list = category.children;
    final app.export.TaskActions actions = ReminderHelper.getTaskModel();
    for (final long id : ids) {
      final int idx = list.indexOfId(id);
      if (idx < 0) continue;
      final TaskEntry entry = list.items.get(idx);
      if (entry.done != done) {
        actions.toggleActWithSiblings(list, entry, category.id, date);
      }
    }
  }

  /**
   * Opens the form on a copy of the scheduled activity, with the original's attachments; from a
   * task's pinned list (simpleInput) in the simple mode. Copying is a paid feature, as for events
   * and tasks.
   */
  public static void openReminderInput(final ActSchEntry entry, final boolean simpleInput) {
    if (app.assetpack.TaskUtils.isUnpaid()) {
      app.assetpack.TaskUtils.getSnackPresenter().showPurchasePrompt();
      return;
    }
    final ActSchEntry copy = entry.copy();
    copy.id = -1L;
    app.presenter.TagDialogs.addTags(copy.title, copy.label);
    AppContext.show("ACT_SCH_INPUT_VIEW", DialogType.FORM,
        new Pair<>("TYPE", 4),
        new Pair<>("SIMPLE_INPUT_MODE", simpleInput),
        new Pair<>("INITIAL", copy),
        new Pair<>("TAGS", EntryRegistry.getNames()),
        new Pair<>("INITIAL_ATTACHMENTS", ReminderHelper.getAttachmentModel().getAttachmentsFor(entry.id)));
  }

  /** Toggles a task's done state from a list check box, with its sound, and redraws the schedule. */
  public static void toggleTaskState(final TaskEntry task) {
    final CategoryEntry category = ModeRegistry.modeOrDefault(task.day);
    final boolean idsChanged = app.export.TaskActions.toggleActAtNow(
        ReminderHelper.getTaskModel(), category.children, task, category.id);
    m_2.x0().setEnabledState(task.done);
    final SchedulePresenter schedule = AppContext.getSchedulePresenter();
    if (idsChanged && schedule != null) schedule.refreshView(0);
  }

  /**
   * The edit button of a selected block in the day schedule: opens the entry's form as the block
   * popup's edit item does (the schedule presenter refuses archived entries).
   */
  public static void showEntry(final ActSchEntry entry, final LocalDate date) {
    final SchedulePresenter schedule = AppContext.getSchedulePresenter();
    if (schedule != null) schedule.saveEditedItem(entry);
  }

  /** Marks the task at index in the category's list done as of today. */
  public static void completeTask(final int index, final CategoryEntry category) {
    final TaskEntry task = category.children.items.get(index);
    if (!task.done) {
      app.export.TaskActions.toggleActAtNow(ReminderHelper.getTaskModel(), category.children, task, category.id);
    }
  }

  /** Deletes the scheduled activity with all its occurrences, then refreshes the schedule. */
  public static void onTaskUpdated(final ActSchEntry entry) {
    app.presenter.ReminderHelper.getScheduleController();
    app.export.ScheduleController.deleteItem(entry, false);
    refreshScheduled();
  }

  /**
   * Option 0 skips the occurrence on date (deleting the schedule when no other occurrence is
   * left), 2 deletes the whole schedule; any other option deletes nothing.
   */
  public static void onTaskSchedule(final ActSchEntry entry, final long date, final int option) {
    app.presenter.ReminderHelper.getScheduleController();
    if (option == 0) {
      app.export.ScheduleController.deleteOrSkip(entry, date);
    } else if (option == 2) {
      app.export.ScheduleController.deleteItem(entry, false);
    }
    refreshScheduled();
  }

  private static void refreshScheduled() {
    if (app.settings.SettingsKeys.schedFilter.isScheduledFilter()) {
      app.presenter.SchedulePresenter schedulePresenter = app.core.AppContext.schedulePresenter();
      if (schedulePresenter != null) {
        schedulePresenter.refreshView(0);
      }
    }
  }
}
