package app.tutorial;

import java.util.ArrayList;

import app.core.AppContext;
import app.dialogs.DialogType;
import app.presenter.ReminderHelper;
import app.schedule.ActSchEntry;
import app.schedule.AttachedFile;
import app.schedule.CategoryEntry;
import app.schedule.EntryRegistry;
import app.schedule.ModeRegistry;
import app.schedule.TaskEntry;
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
   * Opens the short dialog for a new task. defaults bit 1 clears the title, 4 takes the current
   * category.
   */
  public static void openNewTaskSimple(final String title, final CategoryEntry category,
                                       final int defaults) {
    final String name = (defaults & 1) != 0 || title == null ? "" : title;
    final CategoryEntry parent = (defaults & 4) != 0 || category == null
        ? ModeRegistry.currentMode() : category;
    AppContext.show("INPUT_TASK_DLG", DialogType.DIALOG,
        new Pair<>("NEW", true),
        new Pair<>("PID", parent.id),
        new Pair<>("NAME", name),
        new Pair<>("TAGS", EntryRegistry.getNames()));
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
}
