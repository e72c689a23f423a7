package actions;

import org.joda.time.LocalDate;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.dialogs.DialogType;
import app.export.TaskActions;
import app.presenter.ReminderHelper;
import app.presenter.TagDialogs;
import app.schedule.ActSchEntry;
import app.schedule.CategoryEntry;
import app.schedule.EntryRegistry;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import app.tutorial.NavHelper;
import kotlin.Pair;

/**
 * Item actions of the schedule and task menus.
 */
public final class ScheduleActions {

    /** Marks the tasks of the category with the given ids done (or not done) as of date. */
    public static void setTasksDone(final CategoryEntry category, final long[] ids, final boolean done,
                                    final LocalDate date) {
        final TaskEntryList list = category.children;
        final TaskActions actions = ReminderHelper.getTaskModel();
        for (final long id : ids) {
            final int idx = list.indexOfId(id);
            if (idx < 0) continue;
            final TaskEntry entry = list.items.get(idx);
            if (entry.done != done) {
                actions.toggleActWithSiblings(list, entry, idx, date);
            }
        }
    }

    public static void openTaskInput(final TaskEntry task) {
        NavHelper.openTaskInput(task);
    }

    public static void openLinkedInput(final ActSchEntry entry, final TaskEntry linkedTask) {
        NavHelper.openLinkedInput(entry, linkedTask);
    }

    /**
     * Opens the form on a copy of the scheduled activity, with the original's attachments; from a
     * task's pinned list (simpleInput) in the simple mode. Copying is a paid feature, as for
     * events and tasks.
     */
    public static void openReminderInput(final ActSchEntry entry, final boolean simpleInput) {
        if (TaskUtils.isUnpaid()) {
            TaskUtils.getSnackPresenter().showPurchasePrompt();
            return;
        }
        final ActSchEntry copy = entry.copy();
        copy.id = -1L;
        TagDialogs.addTags(copy.title, copy.label);
        AppContext.show("ACT_SCH_INPUT_VIEW", DialogType.FORM,
                new Pair<>("TYPE", 4),
                new Pair<>("SIMPLE_INPUT_MODE", simpleInput),
                new Pair<>("INITIAL", copy),
                new Pair<>("TAGS", EntryRegistry.getNames()),
                new Pair<>("INITIAL_ATTACHMENTS", ReminderHelper.getAttachmentModel().getAttachmentsFor(entry.id)));
    }
}
