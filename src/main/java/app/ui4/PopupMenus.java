/*
 * Builds the app's appcompat popup menus for attachments, schedule rows, notes and reminders, and
 * supplies the MenuBuilder.Callback listeners that act on the chosen entry. Each show method
 * creates a MenuBuilder on the anchor view's context and attaches a listener that captures the
 * item, and the day where one is given. It then inflates a menu resource, hides or retitles
 * entries according to the item's state, loads tinted icons, and shows the menu through
 * MenuPopupHelper with icons forced on. On selection, a listener fetches the presenter it needs
 * from AppContext at that moment rather than at construction, and many branches stop quietly when
 * it is null. Each listener returns true for the ids it handles, including when it does nothing,
 * and false for any other id.
 */
package app.ui4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;

import app.tutorial.NavHelper;

import app.mvp.ActivityHolder;

import app.base.BaseDao;

import app.settings.DateCache;
import app.settings.SettingsKeys;

import app.export.AttachmentController;
import app.export.TaskScheduler;

import app.icons.IconLoader;

import androidx.appcompat.view.SupportMenuInflater;

import kotlin.collections.EmptyList;

import app.core.AppContext;

import app.dialogs.DialogHost;
import app.presenter.SnackPresenter;

import display.DisplayLength;
import app.dialogs.DialogType;
import app.screen.ClearMode;

import kotlin.Pair;

import app.planner.util.PlannerUtils;

import app.presenter.DetailPresenter2;
import app.presenter.ItemListPresenter;
import app.presenter.AppState;
import app.presenter.AttachmentState;
import presenter.AttachmentShareCallback;
import app.presenter.CountCache;
import app.presenter.DeleteAction;
import app.presenter.EntryListPresenter;
import app.presenter.EventListEditor;
import app.presenter.FilterListState;
import app.presenter.AppStartup;
import app.presenter.ItemEditPresenter2;
import app.presenter.ItemListPresenter2;
import app.presenter.ListPresenter;
import app.presenter.ListPresenterBase;
import app.presenter.FilterableList;
import app.presenter.MarkReadTask;
import app.presenter.MoveItemsTask;
import app.presenter.RefreshPresenter;
import app.presenter.RemindTimeTask;
import app.presenter.ReminderHelper;
import app.presenter.ReminderListPresenter;
import app.presenter.ReminderPresenter;
import app.presenter.SchedulePresenter;
import app.presenter.SelectionState;
import app.presenter.StatsPresenter;
import app.presenter.TagDialogs;
import app.presenter.TagListState;
import app.presenter.TaskEditPresenter;
import app.presenter.TaskListPresenter;
import app.presenter.ViewModelState;

import app.assetpack.TaskUtils;

import app.ui3.RefreshListener;
import app.ui3.CalendarView;
import app.ui3.ScrollView2;
import app.ui3.ListView2;
import app.ui3.TaskEditView;
import app.ui3.ProgressView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.joda.time.LocalDate;

import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.schedule.ActivityFilter;
import app.schedule.AttachedFile;
import app.schedule.BaseItem;
import app.schedule.CategoryEntry;
import app.schedule.EntryList;
import app.schedule.DailyTimeEntry;
import app.schedule.EntryRegistry;
import app.schedule.EmptyEntry;
import app.schedule.Record;
import app.schedule.ModeRegistry;
import app.schedule.NameTable;
import app.schedule.NoteEntry;
import app.schedule.NoteEntry2;
import app.schedule.PendingItem;
import app.schedule.Recurrence;
import app.schedule.ScheduleGroup;
import app.schedule.ScheduleItem;
import app.schedule.SearchFilter;
import app.schedule.SingleEntryItem;
import app.schedule.TaskEntry;
import app.schedule.TaskGroup;

/**
 * Popup menus for list and schedule items, together with their item listeners.
 */
@SuppressLint("RestrictedApi")
public final class PopupMenus extends BaseDao {

    /**
     * Show popup menu for single attachment
     */
    public static void showAttachmentPopup(final AttachedFile attach,
                                           final View anchorView) {
        // Every resource lookup below (menu inflation, strings, drawables) goes through this
        // context, so the popup is built against the anchor's own context and theme.
        final Context context = anchorView.getContext();
        final MenuBuilder menuBuilder = new MenuBuilder(context);
        // The callback is attached before inflation and captures this attachment, so share, rename
        // and delete act on the file whose row was pressed, not on any current selection.
        menuBuilder.setCallback(new AttachmentMenuListener(attach));
        final SupportMenuInflater menuInflater = new SupportMenuInflater(context);
        // Inflation must come before the findItem calls below. findItem returns null for an id
        // that is not in the inflated resource, so popup_attachment has to contain all three ids
        // or the setIcon chains throw a NullPointerException.
        menuInflater.inflate(R.menu.popup_attachment, menuBuilder);
        /* Update menu icons */
        menuBuilder.findItem(R.id.delete_button).setIcon(
                IconLoader.load(context.getResources(),
                                R.drawable.icb_delete,
                                TaskUtils.attachmentIconColor, 0));
        menuBuilder.findItem(R.id.share_button).setIcon(
                IconLoader.load(context.getResources(),
                                R.drawable.icb_share,
                                TaskUtils.attachmentIconColor, 0));
        menuBuilder.findItem(R.id.rename_button).setIcon(
                IconLoader.load(context.getResources(),
                                R.drawable.icb_edit,
                                TaskUtils.attachmentIconColor, 0));
        // The helper anchors the popup to anchorView. setForceShowIcon is needed because appcompat
        // popup menus otherwise leave out item icons, which would make the icon loading above have
        // no visible effect.
        final MenuPopupHelper menuHelper = new MenuPopupHelper(context, menuBuilder, anchorView);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();
    }

    /**
     * Show popup menu for single activity log item in schedule list
     */
    public static void showActLogSchedulePopup(final ActLogEntry item,
                                               final LocalDate date,
                                               final View anchorView) {
        // The listener receives both the log entry and the day, so delete, move and copy in
        // EventScheduleMenuListener act on that entry for that date.
        final Context context = anchorView.getContext();
        final MenuBuilder menuBuilder = new MenuBuilder(context);
        menuBuilder.setCallback(new EventScheduleMenuListener(item, date));
        final SupportMenuInflater menuInflater = new SupportMenuInflater(context);
        menuInflater.inflate(R.menu.popup_act_log_schedule, menuBuilder);
        // An entry that is not an active type loses move and copy. Their icons are only loaded in
        // the else branch, so hidden entries never trigger icon loading; share and delete stay
        // visible for every entry.
        if (!item.isActiveType()) {
            final MenuItem moveItem = menuBuilder.findItem(R.id.move_to_button);
            moveItem.setVisible(false);
            final MenuItem copyItem = menuBuilder.findItem(R.id.copy_to_button);
            copyItem.setVisible(false);
        } else {
            /* Menu Icons */
            menuBuilder.findItem(R.id.move_to_button).setIcon(
                    IconLoader.load(context.getResources(),
                                    R.drawable.icb_move_to,
                                    TaskUtils.attachmentIconColor, 0));
            menuBuilder.findItem(R.id.copy_to_button).setIcon(
                    IconLoader.load(context.getResources(),
                                    R.drawable.icb_copy_to,
                                    TaskUtils.attachmentIconColor, 0));
        }
        /* Common icons */
        menuBuilder.findItem(R.id.share_button).setIcon(
                IconLoader.load(context.getResources(),
                                R.drawable.icb_share,
                                TaskUtils.attachmentIconColor, 0));
        menuBuilder.findItem(R.id.delete_button).setIcon(
                IconLoader.load(context.getResources(),
                                R.drawable.icb_delete,
                                TaskUtils.attachmentIconColor, 0));
        // Unlike the attachment and entries-list popups, schedule popups use Gravity.END, so the
        // menu lines up with the end edge of the anchor row rather than its start.
        final MenuPopupHelper menuHelper = new MenuPopupHelper(context, menuBuilder, anchorView);
        menuHelper.setForceShowIcon(true);
        menuHelper.setGravity(Gravity.END);
        menuHelper.show();
    }

    /**
     * Show popup menu for single scheduled item in schedule list
     */
    public static void showActSchedulePopup(final ActSchEntry item,
                                            final LocalDate date,
                                            final boolean forEdit,
                                            final View anchorView) {
        // The show method pairs with ScheduleItemMenuListener below, and the titles chosen here
        // must stay in step with the branches that listener takes for the same item state.
        final Context context = anchorView.getContext();
        final MenuBuilder menuBuilder = new MenuBuilder(context);
        menuBuilder.setCallback(new ScheduleItemMenuListener(item, date));
        final SupportMenuInflater menuInflater = new SupportMenuInflater(context);
        menuInflater.inflate(R.menu.popup_act_sch_schedule, menuBuilder);
        // The enabled state is read once and used twice, once for the task, move and copy entries
        // and once for the edit entry, so both blocks see the same value.
        final boolean disabled = !item.isEnabled();
        if (disabled) {
            final MenuItem tasksItem = menuBuilder.findItem(R.id.task_list_button);
            tasksItem.setVisible(false);
            final MenuItem moveItem = menuBuilder.findItem(R.id.move_to_button);
            moveItem.setVisible(false);
            final MenuItem copyItem = menuBuilder.findItem(R.id.copy_to_button);
            copyItem.setVisible(false);
        } else {
            // The title mirrors the listener's task_list_button branch. An indexed item shows
            // "tasks" and, when filterByIds returns a non-empty list, opens that list; an item
            // that is not indexed shows "all tasks" and opens the summary for its kind.
            menuBuilder.findItem(R.id.task_list_button)
                       .setTitle(context.getString(
                               item.isIndexed() ?
                                       R.string.tasks :
                                       R.string.all_tasks));
            final MenuItem tasksItem = menuBuilder.findItem(R.id.task_list_button);
            tasksItem.setIcon(IconLoader.load(context.getResources(),
                                              R.drawable.icb_tasks,
                                              TaskUtils.attachmentIconColor, 0));
            menuBuilder.findItem(R.id.move_to_button).setIcon(
                    IconLoader.load(context.getResources(),
                                    R.drawable.icb_move_to,
                                    TaskUtils.attachmentIconColor, 0));
            // The copy title matches what ScheduleItemMenuListener does for the same item. When
            // needsNotification() is true the entry reads "copy to" and opens the day picker; when
            // it is false it reads "duplicate" and opens the reminder input form.
            final MenuItem copyItem = menuBuilder.findItem(R.id.copy_to_button)
                                                 .setTitle(context.getString(
                                                         item.needsNotification() ?
                                                                 R.string.copy_to :
                                                                 R.string.duplicate));
            copyItem.setIcon(
                    IconLoader.load(context.getResources(),
                                    R.drawable.icb_copy_to,
                                    TaskUtils.attachmentIconColor, 0));
        }
        // Edit is shown only for an enabled item opened with forEdit set. A disabled item hides it
        // regardless of forEdit, and an enabled item with forEdit false hides it as well.
        if (!disabled && forEdit) {
            final MenuItem editItem = menuBuilder.findItem(R.id.edit_button);
            androidx.appcompat.widget.m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_edit,
                                            TaskUtils.attachmentIconColor, 0, editItem);
        } else {
            final MenuItem editItem = menuBuilder.findItem(R.id.edit_button);
            editItem.setVisible(false);
        }
        /* Common icons */
        menuBuilder.findItem(R.id.share_button).setIcon(
                IconLoader.load(context.getResources(),
                                R.drawable.icb_share,
                                TaskUtils.attachmentIconColor, 0));
        menuBuilder.findItem(R.id.delete_button).setIcon(
                IconLoader.load(context.getResources(),
                                R.drawable.icb_delete,
                                TaskUtils.attachmentIconColor, 0));
        final MenuPopupHelper menuHelper = new MenuPopupHelper(context, menuBuilder, anchorView);
        menuHelper.setForceShowIcon(true);
        menuHelper.setGravity(Gravity.END);
        menuHelper.show();
    }

    /**
     * Show popup menu for entries list
     */
    public static void showEntriesListPopup(final int modeId, final View anchorView,
                                            final MenuBuilder.Callback itemListener) {
        // The caller supplies the listener, so which sort and export actions run depends on the
        // caller; the sort listeners defined below (entries, attachments, schedule, log,
        // completion) each handle sort_button and export_button.
        final Context context = anchorView.getContext();
        final MenuBuilder menuBuilder = new MenuBuilder(context);
        menuBuilder.setCallback(itemListener);
        final SupportMenuInflater menuInflater = new SupportMenuInflater(context);
        menuInflater.inflate(R.menu.popup_entries_list, menuBuilder);
        /* Update menu icons, grayed out where the action is not available */
        final MenuItem sortItem = menuBuilder.findItem(R.id.sort_button);
        // Each entry is updated only when findItem finds it in the inflated menu, so this method
        // tolerates a resource without a sort or export entry.
        if (sortItem != null) {
            // Mode ids 0 and 1 get the gray icon and the disabled style for sort, while export is
            // styled disabled only for mode 0. For example, modeId 1 grays sort but keeps export
            // normal, and modeId 2 keeps both normal.
            if (modeId < 2) {
                // The literal constant is passed in the position where the other calls pass
                // TaskUtils.attachmentIconColor, giving the disabled look before
                // setMenuItemDisabledStyle is applied.
                sortItem.setIcon(IconLoader.load(context.getResources(),
                                                  R.drawable.icb_sort,
                                                  -2004318072, 0));
                PlannerUtils.setMenuItemDisabledStyle(sortItem);
            } else {
                androidx.appcompat.widget.m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_sort,
                                                TaskUtils.attachmentIconColor, 0, sortItem);
            }
        }
        final MenuItem exportItem = menuBuilder.findItem(R.id.export_button);
        if (exportItem != null) {
            if (modeId == 0) {
                // Same literal and disabled style as for sort, but applied only when modeId is
                // exactly 0.
                exportItem.setIcon(IconLoader.load(context.getResources(),
                                                    R.drawable.icb_share,
                                                    -2004318072, 0));
                PlannerUtils.setMenuItemDisabledStyle(exportItem);
            } else {
                androidx.appcompat.widget.m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_share,
                                                TaskUtils.attachmentIconColor, 0, exportItem);
            }
        }
        final MenuPopupHelper menuHelper = new MenuPopupHelper(context, menuBuilder, anchorView);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();
    }

    /**
     * Show popup menu for single note in schedule
     */
    public static void showNotePopup(final NoteEntry2 item, final LocalDate date,
                                     final View anchorView, final RectF boundsF) {
        // With no main activity the method returns without showing anything, because the popup
        // anchor is obtained from that activity.
        final MainActivity mainActivity = AppContext.getMainActivity();
        if (mainActivity == null) {
            return;
        }
        // The popup is anchored to the view returned for anchorView and boundsF, not to anchorView
        // itself. When none is returned, nothing is shown, while the context still comes from
        // anchorView.
        final View menuAnchor = mainActivity.getPopupAnchor(anchorView, boundsF);
        if (menuAnchor == null) {
            return;
        }
        final Context context = anchorView.getContext();
        final MenuBuilder menuBuilder = new MenuBuilder(context);
        menuBuilder.setCallback(new NoteScheduleMenuListener(item, date));
        final SupportMenuInflater menuInflater = new SupportMenuInflater(context);
        menuInflater.inflate(R.menu.popup_note_schedule, menuBuilder);
        /* Update menu icons */
        menuBuilder.findItem(R.id.copy_button).setIcon(
                IconLoader.load(context.getResources(),
                                R.drawable.icb_copy,
                                TaskUtils.attachmentIconColor, 0));
        menuBuilder.findItem(R.id.share_button).setIcon(
                IconLoader.load(context.getResources(),
                                R.drawable.icb_share,
                                TaskUtils.attachmentIconColor, 0));
        menuBuilder.findItem(R.id.delete_button).setIcon(
                IconLoader.load(context.getResources(),
                                R.drawable.icb_delete,
                                TaskUtils.attachmentIconColor, 0));
        // menuAnchor, not anchorView, is the view the popup attaches to, so it appears where
        // getPopupAnchor placed it for the given bounds.
        final MenuPopupHelper menuHelper = new MenuPopupHelper(context, menuBuilder, menuAnchor);
        menuHelper.setForceShowIcon(true);
        menuHelper.setGravity(Gravity.END);
        menuHelper.show();
    }

    /**
     * Show popup menu for single reminder in schedule list
     */
    public static void showReminderSchedulePopup(final Recurrence item,
                                                 final LocalDate date,
                                                 final boolean forEdit,
                                                 final View anchorView) {
        final Context context = anchorView.getContext();
        final MenuBuilder menuBuilder = new MenuBuilder(context);
        // The listener captures the reminder and the day. Delete removes it from that date, and
        // toggle flips the same Recurrence whose state picked the title below.
        menuBuilder.setCallback(new ReminderScheduleMenuListener(item, date));
        final SupportMenuInflater menuInflater = new SupportMenuInflater(context);
        menuInflater.inflate(R.menu.popup_rem_schedule, menuBuilder);
        // Only a fixed reminder can be toggled or edited. For one that is not fixed, both entries
        // are hidden and only delete remains.
        if (item.isFixed()) {
            final MenuItem toggleItem = menuBuilder.findItem(R.id.toggle_button);
            // The title and icon describe the action opposite to the current state: a flagged
            // reminder offers "disable" with the off icon, an unflagged one offers "enable" with
            // the on icon, and the listener's toggle_button branch performs that flip.
            if (item.isFlagSet()) {
                toggleItem.setTitle(context.getString(R.string.disable));
                androidx.appcompat.widget.m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_switch_off,
                                                TaskUtils.attachmentIconColor, 0, toggleItem);
            } else {
                toggleItem.setTitle(context.getString(R.string.enable));
                androidx.appcompat.widget.m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_switch_on,
                                                TaskUtils.attachmentIconColor, 0, toggleItem);
            }
        } else {
            menuBuilder.findItem(R.id.toggle_button).setVisible(false);
        }
        // Edit needs both a fixed reminder and forEdit. A fixed reminder opened with forEdit false
        // can still be toggled but not edited.
        if (item.isFixed() && forEdit) {
            final MenuItem editItem = menuBuilder.findItem(R.id.edit_button);
            androidx.appcompat.widget.m_2.c(context, IconLoader.INSTANCE, R.drawable.icb_edit,
                                            TaskUtils.attachmentIconColor, 0, editItem);
        } else {
            menuBuilder.findItem(R.id.edit_button).setVisible(false);
        }
        menuBuilder.findItem(R.id.delete_button).setIcon(
                IconLoader.load(context.getResources(),
                                R.drawable.icb_delete,
                                TaskUtils.attachmentIconColor, 0));
        final MenuPopupHelper menuHelper = new MenuPopupHelper(context, menuBuilder, anchorView);
        menuHelper.setForceShowIcon(true);
        menuHelper.setGravity(Gravity.END);
        menuHelper.show();
    }

    /**
     * Schedule item menu variables
     */
    public static final class ItemMenuListener implements MenuBuilder.Callback {
        /**
         * The schedule item the menu was opened for; every branch reads it through currItem and
         * picks its path from getKind() together with the runtime type.
         */
        private final ScheduleItem item;

        public ItemMenuListener(final ScheduleItem item) {
            this.item = item;
        }

        /**
         * Each case acts only when the presenter it needs is present. The actions that change data
         * finish through the snack presenter or the logging model rather than by editing the list
         * directly.
         */
        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.category_button: {
                    // The category action reads the mode for the item's category level through
                    // ModeRegistry.modeOrDefault and passes it to the category holder; no
                    // presenter check is made first.
                    AppContext.getCategoryStyle().dispatchAction(ModeRegistry.modeOrDefault(item.getCategoryLevel()));
                    return true;
                }
                case R.id.complete_button: {
                    final StatsPresenter presenter = AppContext.getStatsPresenter();
                    if (presenter != null) {
                        final ScheduleItem currItem = item;
                        // Both the kind number and an instanceof check must agree. If the kind
                        // says single entry but the object is not a SingleEntryItem, for example,
                        // the branch silently does nothing and the click is still consumed.
                        final int kind = currItem.getKind();
                        /* Kind -1 is a single entry item, kind 11 a task group, the rest are schedule groups */
                        if (kind == -1) {
                            SingleEntryItem entryItem = null;
                            if (currItem instanceof SingleEntryItem) {
                                entryItem = ((SingleEntryItem) currItem);
                            }
                            if (entryItem != null) {
                                PlannerUtils.finishTimer(entryItem.entry);
                            }
                        } else if (kind == 11) {
                            TaskGroup group = null;
                            if (currItem instanceof TaskGroup) {
                                group = ((TaskGroup) currItem);
                            }
                            // An empty task group is skipped entirely, so no snackbar changes are
                            // applied and no tasks are marked.
                            if (group != null && !group.isEmpty()) {
                                // Pending snackbar changes are applied before the new change is
                                // made, the same order every mutating branch in this listener
                                // follows.
                                TaskUtils.getSnackPresenter().applyChanges();
                                // Only the group's visible items are marked done, and with today's
                                // date from DateCache, not the date of the schedule row.
                                NavHelper.setTasksDone(group.category, AppContext.toIdArray(group.getVisibleItems()),
                                                             true, DateCache.getToday());
                            }
                        } else {
                            ScheduleGroup group = null;
                            if (currItem instanceof ScheduleGroup) {
                                group = ((ScheduleGroup) currItem);
                            }
                            if (group != null) {
                                // An active group is first passed to the logging model with false,
                                // before any check on whether it is filled.
                                if (group.isActive()) {
                                    ReminderHelper.getLoggingModel().processTask(group, false);
                                }
                                // Only a group that is not yet filled is repositioned and re-added
                                // with an undo snackbar. A filled group gets at most the logging
                                // call above.
                                if (!group.isFilled()) {
                                    TaskUtils.getSnackPresenter().applyChanges();
                                    // The old position is kept only in this local variable and
                                    // handed to RemindTimeTask, which the undo snackbar holds.
                                    // Once setPosition runs, the group itself no longer carries
                                    // it.
                                    final long oldPosition = group.position;
                                    // The position is first set to 0 and then to the value
                                    // computePosition returns, so computePosition is called while
                                    // the group's position is 0.
                                    group.setPosition(0L);
                                    group.setPosition(group.computePosition());
                                    presenter.addItem(group);
                                    // The undo task receives the group, its position from before
                                    // the change and the presenter, which gives it what it needs
                                    // to put the group back where it was.
                                    SnackPresenter.showUndo(TaskUtils.getSnackPresenter(),
                                                            new RemindTimeTask(group, oldPosition, presenter),
                                                            androidx.activity.m_2.E0().getTotalText(),
                                                            null, null, 12);
                                }
                            }
                        }
                    }
                    return true;
                }
                case R.id.delete_button: {
                    final StatsPresenter presenter = AppContext.getStatsPresenter();
                    if (presenter != null) {
                        final ScheduleItem currItem = item;
                        // The item is recorded on the presenter state before it leaves the logging
                        // model's list, so the state still refers to it after removal.
                        presenter.state.deletedItem = currItem;
                        TaskUtils.getSnackPresenter().applyChanges();
                        final TaskScheduler scheduler = ReminderHelper.getLoggingModel();
                        // The logging model processes the item first, and only then is it removed
                        // from the task list and notifyChanged called, so listeners are notified
                        // once after both steps.
                        scheduler.processTask(currItem, false);
                        // List.remove(Object) matches by equals and does nothing when the item is
                        // absent, so a repeated delete leaves the list as it is.
                        scheduler.taskList.itemList.remove(currItem);
                        scheduler.notifyChanged();
                        androidx.activity.m_2.Q().setTitleRes(12);
                    }
                    return true;
                }
                case R.id.edit_button: {
                    if (AppContext.getStatsPresenter() != null) {
                        final ScheduleItem currItem = item;
                        final int kind = currItem.getKind();
                        if (kind == -1) {
                            SingleEntryItem entryItem = null;
                            if (currItem instanceof SingleEntryItem) {
                                entryItem = ((SingleEntryItem) currItem);
                            }
                            if (entryItem != null) {
                                PlannerUtils.openTimerInputForm(entryItem.entry);
                            }
                        } else if (kind == 11) {
                            TaskGroup group = null;
                            if (currItem instanceof TaskGroup) {
                                group = ((TaskGroup) currItem);
                            }
                            if (group != null) {
                                // A group with exactly one visible task opens that task's input
                                // form directly. Any other count, including zero, goes to the task
                                // list view, and the cast to TaskEntry assumes visible items are
                                // tasks.
                                if (group.getVisibleItems().size() == 1) {
                                    NavHelper.openTaskInput((TaskEntry) group.getVisibleItems().get(0));
                                } else {
                                    final ActivityHolder holder = AppContext.getCategoryStyle();
                                    final CategoryEntry category = group.category;
                                    // The visible items are copied into a new list, so the list
                                    // handed to the view does not change if the group's visible
                                    // items change later.
                                    final ArrayList tasks = new ArrayList<>(group.getVisibleItems());
                                    // The holder's view is cast to TaskListView. When it is null,
                                    // for example when that screen is not shown, nothing opens.
                                    final TaskListView view = (TaskListView) holder.getView();
                                    if (view != null) {
                                        view.openTaskList(category, tasks);
                                    }
                                }
                            }
                        } else {
                            ScheduleGroup group = null;
                            if (currItem instanceof ScheduleGroup) {
                                group = ((ScheduleGroup) currItem);
                            }
                            if (group != null) {
                                final List<ActSchEntry> reminders = group.getVisibleTasks();
                                final List<ActLogEntry> events = group.getVisibleEvents();
                                final int reminderCount = reminders.size();
                                final int eventCount = events.size();
                                // The counts choose the target: one reminder and no events opens
                                // the linked input, no reminders and one event opens the event
                                // form, several reminders alone or several events alone open the
                                // matching list. Every other mix, such as 2 reminders and 1 event,
                                // goes to showGroupEditor with (startTime, false, true).
                                if (reminderCount == 1 && eventCount == 0) {
                                    NavHelper.openLinkedInput(reminders.get(0), null);
                                } else if (reminderCount == 0 && eventCount == 1) {
                                    PlannerUtils.openEventEditForm(events.get(0));
                                } else if (reminderCount > 1 && eventCount == 0) {
                                    final ActivityHolder holder = AppContext.getCategoryStyle();
                                    final CategoryEntry category = group.category;
                                    final TaskListView view = (TaskListView) holder.getView();
                                    if (view != null) {
                                        view.showReminders(category, reminders);
                                    }
                                } else if (reminderCount == 0 && eventCount > 1) {
                                    final ActivityHolder holder = AppContext.getCategoryStyle();
                                    final CategoryEntry category = group.category;
                                    final TaskListView view = (TaskListView) holder.getView();
                                    if (view != null) {
                                        view.showEvents(category, events);
                                    }
                                } else {
                                    // This fallback also covers a group with no visible reminders
                                    // and no events, which reaches showGroupEditor with both flags
                                    // false.
                                    final DialogManager dialogManager = androidx.activity.m_2.Q();
                                    final long startTime = group.getStartTime();
                                    dialogManager.showGroupEditor(startTime,
                                                                  reminderCount == 1, eventCount == 1);
                                }
                            }
                        }
                    }
                    return true;
                }
                case R.id.plus_button: {
                    final ScheduleItem currItem = item;
                    // Only a ScheduleGroup can add an entry; for any other item type the click is
                    // consumed without effect.
                    if (currItem instanceof ScheduleGroup) {
                        final ScheduleGroup group = ((ScheduleGroup) currItem);
                        final CategoryEntry category = group.category;
                        // The latest item is looked up before the canCreate check, so it is
                        // computed even when no form opens.
                        final BaseItem predecessor = group.findLatestItem();
                        // The event form opens only when AppStartup.canCreate(9) passes. Otherwise
                        // the click is consumed and nothing happens.
                        if (AppStartup.canCreate(9)) {
                            TagDialogs.addTags("", null);
                            // A group without a category creates the event under the root category.
                            // The group's predecessor is passed on to the new entry.
                            PlannerUtils.openNewEventForm(
                                    new ActLogEntry("", null,
                                                    category == null ? CategoryEntry.ROOT : category,
                                                    predecessor));
                        }
                    }
                    return true;
                }
                case R.id.reset_button: {
                    final StatsPresenter presenter = AppContext.getStatsPresenter();
                    if (presenter != null) {
                        final ScheduleItem currItem = item;
                        // MEDIUM is passed to both undo snackbars in this case, while the task
                        // group branch shows no snackbar at all.
                        final DisplayLength animInfo = DisplayLength.MEDIUM;
                        final int kind = currItem.getKind();
                        if (kind == -1) {
                            SingleEntryItem entryItem = null;
                            if (currItem instanceof SingleEntryItem) {
                                entryItem = ((SingleEntryItem) currItem);
                            }
                            if (entryItem != null) {
                                final PendingItem pendingEntry = entryItem.entry;
                                // Start time, end time and summary are read before reset() so
                                // MarkReadTask receives the pre-reset values it needs to restore
                                // the entry.
                                final long startTime = pendingEntry.startTime;
                                final long endTime = pendingEntry.endTime;
                                final String summary = pendingEntry.summary;
                                TaskUtils.getSnackPresenter().applyChanges();
                                entryItem.reset();
                                // The stats presenter is fetched again after reset() and checked
                                // for null on its own before onItemReset is told the entry id.
                                final StatsPresenter presenter1 = AppContext.getStatsPresenter();
                                if (presenter1 != null) {
                                    presenter1.onItemReset(entryItem.entry.id);
                                }
                                SnackPresenter.showUndo(TaskUtils.getSnackPresenter(),
                                                        new MarkReadTask(entryItem, startTime, pendingEntry,
                                                                         summary, endTime),
                                                        androidx.activity.m_2.E0().getRetry(),
                                                        null, animInfo, 4);
                            }
                        } else if (kind == 11) {
                            TaskGroup group = null;
                            if (currItem instanceof TaskGroup) {
                                group = ((TaskGroup) currItem);
                            }
                            // A task group is reset only when its total duration is not zero. The
                            // visible tasks are then marked not done for today, the opposite of
                            // the complete branch.
                            if (group != null && group.getTotalDuration() != 0L) {
                                TaskUtils.getSnackPresenter().applyChanges();
                                NavHelper.setTasksDone(group.category, AppContext.toIdArray(group.getVisibleItems()),
                                                             false, DateCache.getToday());
                            }
                        } else {
                            ScheduleGroup group = null;
                            if (currItem instanceof ScheduleGroup) {
                                group = ((ScheduleGroup) currItem);
                            }
                            if (group != null) {
                                // The position and the events list reference are captured before
                                // group.reset() and the EmptyList reassignment. MoveItemsTask
                                // needs the values from before the reset to undo it. Reading them
                                // after these steps would hand it the cleared state.
                                final long position = group.position;
                                final List<ActLogEntry> snapshot = group.events;
                                TaskUtils.getSnackPresenter().applyChanges();
                                group.reset();
                                // After reset the events field is replaced with Kotlin's shared
                                // read-only empty list, so the group reports no events. Code that
                                // later adds to group.events has to assign a new list, because
                                // mutation calls on that instance throw.
                                group.events = EmptyList.INSTANCE;
                                // The reset group is added back to the presenter before the undo
                                // snackbar appears, so the list shows the cleared state while undo
                                // is offered.
                                presenter.addItem(group);
                                SnackPresenter.showUndo(TaskUtils.getSnackPresenter(),
                                                        new MoveItemsTask(group, position, snapshot, presenter),
                                                        androidx.activity.m_2.E0().getRetry(),
                                                        null, animInfo, 4);
                            }
                        }
                    }
                    return true;
                }
                case R.id.share_button: {
                    final ScheduleItem currItem = item;
                    // Sharing applies only to a ScheduleGroup and only while a stats presenter
                    // exists; other item types are consumed silently.
                    if (currItem instanceof ScheduleGroup && AppContext.getStatsPresenter() != null) {
                        androidx.activity.m_2.t0().showSchedule((ScheduleGroup) currItem);
                    }
                    return true;
                }
            }
            // Ids not handled above return false so the menu framework can process them.
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Handles the archived-category menu. Unarchive hands the category to the dialog manager, and
     * delete prepares the category's subtree on the archive presenter's state before the
     * confirmation title is set.
     */
    public static final class ArchiveMenuListener implements MenuBuilder.Callback {
        private final CategoryEntry item;

        public ArchiveMenuListener(final CategoryEntry item) {
            this.item = item;
        }

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.unarchive_button: {
                    // The category is passed on without a presenter check, unlike delete, which
                    // needs the archive presenter.
                    androidx.activity.m_2.Q().showShare(item);
                    return true;
                }
                case R.id.delete_button: {
                    final DetailPresenter2 presenter = AppContext.getArchivePresenter();
                    if (presenter != null) {
                        final CategoryEntry currItem = item;
                        // The subtree is taken from the store held by the same CountCache it is
                        // saved into, so the cache keeps both the full store and the pending
                        // slice.
                        final CountCache cache = presenter.state;
                        final EntryList tree = cache.store;
                        // The subtree is kept in cache.entries for the delete confirmation to use.
                        // The node is looked up by the category id.
                        cache.entries = tree.getSubtree(tree.indexOfId(currItem.id));
                        androidx.activity.m_2.Q().setTitleRes(8);
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Has no fields and reads the entry list presenter only when an entry is picked, so the same
     * instance can serve for as long as the popup exists.
     */
    public static final class ActivityLogSortMenuListener implements MenuBuilder.Callback {

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.sort_button: {
                    final EntryListPresenter presenter = AppContext.getEntryListPresenter();
                    if (presenter != null) {
                        // Sort kind 3 is passed with the presenter's current settings, so the
                        // dialog opens on the active sort.
                        androidx.activity.m_2.Q().showSortDialog(3, presenter.state.settings);
                    }
                    return true;
                }
                case R.id.export_button: {
                    final EntryListPresenter presenter = AppContext.getEntryListPresenter();
                    if (presenter != null) {
                        // While a filter narrows the list, a copy of the filtered notes is exported.
                        // Otherwise the whole category is shown.
                        if (presenter.state.hasChanges()) {
                            androidx.activity.m_2.Q().showSchedule(
                                    new ArrayList<>(presenter.state.filtered));
                        } else {
                            androidx.activity.m_2.Q().showNotesExport(presenter.state.settings);
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Acts on one note from the entries list. Copy and share match NoteScheduleMenuListener, and
     * delete differs by removing the note through the entry list presenter instead of from a date.
     */
    public static final class NoteMenuListener implements MenuBuilder.Callback {
        private final NoteEntry2 note;

        public NoteMenuListener(final NoteEntry2 item) {
            note = item;
        }

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.copy_button: {
                    // The heading text, the note's title and its plain text are passed together,
                    // so the message shows the note without formatting.
                    androidx.activity.m_2.t0().showMessage(androidx.activity.m_2.E0().getHeadingText(),
                                                           note.getTitle(),
                                                           note.getPlainText());
                    return true;
                }
                case R.id.delete_button: {
                    final EntryListPresenter presenter = AppContext.getEntryListPresenter();
                    if (presenter != null) {
                        // Removal is delegated entirely to the presenter; without one the click is
                        // consumed and the note remains.
                        presenter.removeEntry(note);
                    }
                    return true;
                }
                case R.id.share_button: {
                    androidx.activity.m_2.t0().showItem(note);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * The schedule variant keeps the day as well, because delete removes the note only from that
     * date through the schedule presenter.
     */
    public static final class NoteScheduleMenuListener implements MenuBuilder.Callback {
        private final NoteEntry2 note;
        private final LocalDate date;

        public NoteScheduleMenuListener(final NoteEntry2 item,
                                        final LocalDate day) {
            note = item;
            date = day;
        }

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.copy_button: {
                    androidx.activity.m_2.t0().showMessage(androidx.activity.m_2.E0().getHeadingText(),
                                                           note.getTitle(),
                                                           note.getPlainText());
                    return true;
                }
                case R.id.delete_button: {
                    final SchedulePresenter presenter = AppContext.getSchedulePresenter();
                    if (presenter != null) {
                        // The note and the captured date go together, so only this day's
                        // occurrence is removed, not the note in general.
                        presenter.removeItemFromDate(note, date);
                    }
                    return true;
                }
                case R.id.share_button: {
                    androidx.activity.m_2.t0().showItem(note);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Acts on one attachment. Share validates it first, rename goes straight to the dialog, and
     * delete prefers the attachment edit presenter and falls back to the attachment list
     * presenter.
     */
    public static final class AttachmentMenuListener implements MenuBuilder.Callback {
        private final AttachedFile attachment;

        public AttachmentMenuListener(final AttachedFile item) {
            attachment = item;
        }

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.share_button: {
                    final AttachedFile currAttach = attachment;
                    ReminderHelper.getAttachmentModel();
                    // The file is wrapped in a one-element immutable list for validation. The
                    // share callback captures the same attachment, so sharing happens in that
                    // callback once validation finishes.
                    AttachmentController.validateAttachments(Collections.singletonList(currAttach),
                                                            new AttachmentShareCallback(currAttach));
                    return true;
                }
                case R.id.rename_button: {
                    final AttachedFile currAttach = attachment;
                    androidx.activity.m_2.Q().renameAttachment(currAttach);
                    return true;
                }
                case R.id.delete_button: {
                    // When an attachment edit screen is active its state is edited in place;
                    // otherwise the attachment list presenter is asked to select the file, and
                    // with neither present nothing happens.
                    final ItemListPresenter presenter = AppContext.getAttachmentEditPresenter();
                    if (presenter != null) {
                        final AttachedFile currAttach = attachment;
                        final AttachmentState state = presenter.state;
                        // The index is recorded before removal so the state keeps the attachment's
                        // old place. indexOf returns -1 for a file not in the list, and remove is
                        // then a no-op.
                        state.selectedIndex = state.currList.indexOf(currAttach);
                        state.selectedFile = currAttach;
                        state.currList.remove(currAttach);
                        final RefreshListener view = presenter.getView();
                        // The view is refreshed after the list change and before setTitleRes(14),
                        // so the removed row is already gone when that call runs.
                        if (view != null) {
                            view.refreshAttachments();
                        }
                        androidx.activity.m_2.Q().setTitleRes(14);
                    } else {
                        final AppState listPresenter = AppContext.getAttachmentListPresenter();
                        if (listPresenter != null) {
                            listPresenter.selectItem(attachment);
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Serves the attachments list header menu; the attachments presenter is read without a null
     * check in both branches, so it has to be present when either entry is picked.
     */
    public static final class AttachmentsSortMenuListener implements MenuBuilder.Callback {

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.sort_button: {
                    final AppState presenter = AppContext.getAttachmentsPresenter();
                    // Sort kind 49 is passed with the list state's category.
                    androidx.activity.m_2.Q().showSortDialog(49, presenter.listState.category);
                    return true;
                }
                case R.id.export_button: {
                    final AppState presenter = AppContext.getAttachmentsPresenter();
                    // While the list has changes, a copy of the filtered items is passed on;
                    // otherwise export covers the category's attachments through
                    // showCategoryAttachmentsExport.
                    if (presenter.listState.hasChanges()) {
                        androidx.activity.m_2.Q().showReminders(
                                new ArrayList<>(presenter.listState.filteredItems));
                    } else {
                        androidx.activity.m_2.Q().showCategoryAttachmentsExport(presenter.listState.category);
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Mixed list item menu variables
     */
    public static final class MixedItemMenuListener implements MenuBuilder.Callback {
        /**
         * Any row type in the mixed list; the action entry picks its behavior from the runtime
         * type.
         */
        private final Record item;
        /**
         * The row's adapter position at the time the menu was built, used only to redraw that row
         * after toggling a reminder or daily time entry.
         */
        private final int position;

        public MixedItemMenuListener(final int position, final Record item) {
            this.item = item;
            this.position = position;
        }

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                // The type checks run in order and only the first match acts. A Record matching
                // none of them does nothing, yet the click is still consumed.
                case R.id.action_button: {
                    final ActivityHolder presenter = AppContext.getListPresenter();
                    if (presenter != null) {
                        final Record currItem = item;
                        final int currPos = position;
                        if (currItem instanceof CategoryEntry) {
                            final CategoryEntry category = ((CategoryEntry) currItem);
                            // Unpaid users get the pro offer instead of the archive dialog.
                            if (TaskUtils.isUnpaid()) {
                                androidx.activity.m_2.Q().showProOffer();
                            } else {
                                androidx.activity.m_2.Q().showArchive(category);
                            }
                        } else if (currItem instanceof ActSchEntry) {
                            // Reminders open their input with false, while PinnedMenuListener's
                            // duplicate passes true for the same call.
                            NavHelper.openReminderInput(((ActSchEntry) currItem), false);
                        } else if (currItem instanceof ActLogEntry) {
                            // Events open the copy form rather than an edit form, so the action
                            // here produces a new event from the chosen one.
                            PlannerUtils.openEventCopyForm(((ActLogEntry) currItem));
                        } else if (currItem instanceof TaskEntry) {
                            final TaskEntry original = ((TaskEntry) currItem);
                            if (TaskUtils.isUnpaid()) {
                                TaskUtils.getSnackPresenter().showPurchasePrompt();
                            } else {
                                final TaskEntry task = original.copy();
                                // The copy's id is set to -1 here, but the attachment lookup
                                // further down still reads original.id. That way the form
                                // opens with the source task's attachments and does not look them
                                // up under -1.
                                task.id = -1L;
                                /* Extract associated tags */
                                TagDialogs.addTags(task.title, task.note);
                                /* Show task form */
                                final ReminderPresenter dialogHost = AppContext.getReminderPresenter();
                                final DialogType dialogType = DialogType.FORM;
                                // The form gets three named arguments: the copied task under
                                // INITIAL, the current tag names under TAGS and the source task's
                                // attachments under INITIAL_ATTACHMENTS.
                                final Pair[] args = new Pair[3];
                                args[0] = new Pair<>("INITIAL", task);
                                final ArrayList tags = EntryRegistry.getNames();
                                args[1] = new Pair<>("TAGS", tags);
                                // This reads original.id, not task.id, because the copy's
                                // id has already been overwritten with -1.
                                final List attachments =
                                        ReminderHelper.getAttachmentModel().getAttachmentsFor(original.id);
                                args[2] = new Pair<>("INITIAL_ATTACHMENTS", attachments);
                                // The form is shown under the key TASK_INPUT_VIEW as a FORM with
                                // ClearMode.KEEP.
                                DialogHost.DialogLauncher.show(dialogHost, "TASK_INPUT_VIEW", dialogType,
                                                               args, ClearMode.KEEP);
                            }
                        } else if (currItem instanceof Recurrence) {
                            // After toggling, the row at the item's position as it was when the
                            // menu was built is redrawn.
                            ReminderHelper.toggleEnabled(((Recurrence) currItem));
                            // The list presenter's view is cast to ListView2. Only the row at the
                            // captured position is redrawn, so the position must still match that
                            // row when the toggle runs.
                            final ListView2 listView = ((ListView2) presenter.getView());
                            if (listView != null) {
                                listView.notifyItemChanged(currPos);
                            }
                        } else if (currItem instanceof DailyTimeEntry) {
                            // Daily time entries flip their active state instead of their enabled
                            // state, with the same single-row redraw.
                            ReminderHelper.toggleActive(((DailyTimeEntry) currItem));
                            final ListView2 listView = ((ListView2) presenter.getView());
                            if (listView != null) {
                                listView.notifyItemChanged(currPos);
                            }
                        } else if (currItem instanceof NoteEntry2) {
                            androidx.activity.m_2.t0().showMessage(androidx.activity.m_2.E0().getHeadingText(),
                                                                   currItem.getTitle(),
                                                                   ((NoteEntry2) currItem).getPlainText());
                        } else if (currItem instanceof AttachedFile) {
                            final AttachedFile currAttach = ((AttachedFile) currItem);
                            androidx.activity.m_2.Q().renameAttachment(currAttach);
                        }
                    }
                    return true;
                }
                case R.id.delete_button: {
                    // Delete hands the record to the list presenter's onItemSelected instead of
                    // removing it, for every row type.
                    final ListPresenter presenter = AppContext.getListPresenter();
                    if (presenter != null) {
                        presenter.onItemSelected(item);
                    }
                    return true;
                }
                case R.id.share_button: {
                    if (AppContext.getListPresenter() != null) {
                        final Record currItem = item;
                        // Attachments are validated before sharing, like in
                        // AttachmentMenuListener. Every other record goes directly to showItem.
                        if (currItem instanceof AttachedFile) {
                            final AttachedFile attach = ((AttachedFile) currItem);
                            ReminderHelper.getAttachmentModel();
                            AttachmentController.validateAttachments(Collections.singletonList(attach),
                                                                    new AttachmentShareCallback(attach));
                        } else {
                            androidx.activity.m_2.t0().showItem(currItem);
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Acts on a tag entry from EntryRegistry. Delete and remove share the same bookkeeping and
     * differ only in the dialog opened afterwards.
     */
    public static final class TagMenuListener implements MenuBuilder.Callback {
        private final NoteEntry tag;

        public TagMenuListener(final NoteEntry item) {
            tag = item;
        }

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.delete_button: {
                    final ReminderListPresenter presenter = AppContext.getReminderListPresenter();
                    if (presenter != null) {
                        final NoteEntry currItem = tag;
                        final TagListState state = presenter.model;
                        // The tag and its former index in EntryRegistry.entries are stored on the
                        // presenter model before removal, so the model keeps both after the
                        // registry no longer holds the tag. indexOf gives -1 for a tag not in the
                        // list.
                        state.selected = currItem;
                        final ArrayList<NoteEntry> entries = EntryRegistry.entries;
                        state.sortKey = entries.indexOf(currItem);
                        entries.remove(currItem);
                        final ProgressView view = presenter.getView();
                        if (view != null) {
                            view.refresh();
                        }
                        // The title is set only after the registry removal and view refresh above.
                        androidx.activity.m_2.Q().setTitleRes(9);
                    }
                    return true;
                }
                case R.id.edit_button: {
                    if (AppContext.getReminderListPresenter() != null) {
                        final NoteEntry currItem = tag;
                        // Editing a tag requires verifyBilling to pass; otherwise a purchase
                        // prompt is shown and no dialog opens.
                        if (TaskUtils.verifyBilling()) {
                            // The tag goes to the TAG_INPUT_VIEW dialog as its single ENTRY
                            // argument.
                            DialogHost.DialogLauncher.showDialog(
                                    AppContext.getReminderPresenter(), "TAG_INPUT_VIEW", DialogType.DIALOG,
                                    new Pair[]{new Pair<>("ENTRY", currItem)}, null, 8);
                        } else {
                            TaskUtils.getSnackPresenter().showPurchasePrompt();
                        }
                    }
                    return true;
                }
                case R.id.remove_button: {
                    final ReminderListPresenter presenter = AppContext.getReminderListPresenter();
                    if (presenter != null) {
                        final NoteEntry currItem = tag;
                        final TagListState state = presenter.model;
                        state.selected = currItem;
                        final ArrayList<NoteEntry> entries = EntryRegistry.entries;
                        state.sortKey = entries.indexOf(currItem);
                        entries.remove(currItem);
                        final ProgressView view = presenter.getView();
                        if (view != null) {
                            view.refresh();
                        }
                        // The remove path finishes by opening the color picker for the removed
                        // tag, where delete only sets a title.
                        androidx.activity.m_2.Q().showColorPicker(currItem);
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Acts on one saved filter. Delete edits the refresh presenter's filter list state, and edit
     * rebuilds a SearchFilter for the input form after a billing check.
     */
    public static final class FilterMenuListener implements MenuBuilder.Callback {
        private final EmptyEntry filter;

        public FilterMenuListener(final EmptyEntry item) {
            filter = item;
        }

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.delete_button: {
                    final RefreshPresenter presenter = AppContext.getRefreshPresenter();
                    if (presenter != null) {
                        final EmptyEntry currItem = filter;
                        final FilterListState state = presenter.result;
                        final ArrayList<EmptyEntry> entries = state.filters;
                        // When the list is null, neither selected nor pageIndex is updated. The
                        // view is still refreshed and the title is still set below.
                        if (entries != null) {
                            state.selected = currItem;
                            // The index is captured before removal, so pageIndex records where the
                            // filter stood; a filter not in the list yields -1 and remove does
                            // nothing.
                            state.pageIndex = entries.indexOf(currItem);
                            entries.remove(currItem);
                        }
                        final ScrollView2 view = presenter.getView();
                        if (view != null) {
                            view.refresh();
                        }
                        androidx.activity.m_2.Q().setTitleRes(10);
                    }
                    return true;
                }
                case R.id.edit_button: {
                    if (AppContext.getRefreshPresenter() != null) {
                        final EmptyEntry currItem = filter;
                        if (TaskUtils.verifyBilling()) {
                            // A new SearchFilter is built from the entry's name and notes, then id
                            // and title are copied over, so the form edits the existing filter
                            // rather than a new one.
                            final SearchFilter searchFilter = new SearchFilter(currItem.name, currItem.notes);
                            searchFilter.id = currItem.id;
                            searchFilter.title = currItem.title;
                            // The name's length is passed with 1, so a filter named "work" is
                            // opened with 4. A null name throws here, so filters reaching this
                            // path must have a name.
                            AppContext.openFilterInput(searchFilter, currItem.name.length(), 1);
                        } else {
                            TaskUtils.getSnackPresenter().showPurchasePrompt();
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Acts on one activity filter reference; delete goes to the event list editor and edit to the
     * schedule presenter's filter dialog.
     */
    public static final class ReferenceMenuListener implements MenuBuilder.Callback {
        private final ActivityFilter reference;

        public ReferenceMenuListener(final ActivityFilter item) {
            reference = item;
        }

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.delete_button: {
                    final EventListEditor editor = AppContext.getEventListEditor();
                    if (editor != null) {
                        editor.removeItem(reference);
                    }
                    return true;
                }
                case R.id.edit_button: {
                    // The gate checks for the event list editor, but the dialog opens through the
                    // schedule presenter, so both must be present for edit to have any effect.
                    if (AppContext.getEventListEditor() != null) {
                        final ActivityFilter currItem = reference;
                        if (TaskUtils.verifyBilling()) {
                            final SchedulePresenter presenter = AppContext.getSchedulePresenter();
                            if (presenter != null) {
                                // Mode 1 is passed with the reference being edited.
                                presenter.openFilterDialog(1, currItem);
                            }
                        } else {
                            TaskUtils.getSnackPresenter().showPurchasePrompt();
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Acts on one pinned schedule entry inside the task edit screen.
     */
    public static final class PinnedMenuListener implements MenuBuilder.Callback {
        private final ActSchEntry item;

        public PinnedMenuListener(final ActSchEntry item) {
            this.item = item;
        }

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.delete_button: {
                    final TaskEditPresenter presenter = AppContext.getTaskEditPresenter();
                    if (presenter != null) {
                        presenter.removeItem(item);
                    }
                    return true;
                }
                case R.id.duplicate_button: {
                    // Duplicate opens the reminder input with true; ScheduleMenuListener and
                    // MixedItemMenuListener pass false for the same call.
                    NavHelper.openReminderInput(item, true);
                    return true;
                }
                case R.id.share_button: {
                    androidx.activity.m_2.t0().showItem(item);
                    return true;
                }
                case R.id.unpin_button: {
                    final TaskEditPresenter presenter = AppContext.getTaskEditPresenter();
                    if (presenter != null) {
                        final ActSchEntry currItem = item;
                        // indexOf returns -1 when the entry is no longer pinned, and that skips
                        // removal and the view update.
                        final int index = presenter.state.items.indexOf(currItem);
                        if (index >= 0 && index <= androidx.activity.m_2.d0(presenter.state.items)) {
                            // Removal is by index, so the entry at the found position is removed
                            // even when several equal entries are present.
                            presenter.state.items.remove(index);
                            // The all-day state is cleared only when the removed item was all-day
                            // and no all-day pinned item remains.
                            if (currItem.allDay && !presenter.state.hasSelectedItem()) {
                                final SelectionState selection = presenter.state;
                                // The state is marked dirty only when ready actually changes from
                                // true to false.
                                if (selection.ready) {
                                    selection.ready = false;
                                    selection.dirty = true;
                                }
                            }
                            // The list and the empty-state display are both updated, because
                            // removing the last pinned item can leave the list empty.
                            final TaskEditView view = presenter.getView();
                            if (view != null) {
                                view.updateList();
                                view.updateEmptyState();
                            }
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Both entries first try the filterable list and fall back to the secondary one, so the same
     * list object is used for sort and export in either case.
     */
    public static final class ScheduleSortMenuListener implements MenuBuilder.Callback {

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.sort_button: {
                    FilterableList presenter = AppContext.getFilterableList();
                    if (presenter == null) {
                        presenter = AppContext.getFallbackFilterableList();
                    }
                    if (presenter != null) {
                        // Sort kind 4 is passed with the list state's filter.
                        androidx.activity.m_2.Q().showSortDialog(4, presenter.state.filter);
                    }
                    return true;
                }
                case R.id.export_button: {
                    FilterableList presenter = AppContext.getFilterableList();
                    if (presenter == null) {
                        presenter = AppContext.getFallbackFilterableList();
                    }
                    if (presenter != null) {
                        // Export on this menu only refreshes the list and opens no dialog.
                        presenter.refresh();
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    public static final class ScheduleMenuListener implements MenuBuilder.Callback {
        private final ActSchEntry item;
        /**
         * The list presenter the row belongs to, given at construction, so delete reaches that
         * presenter and not one looked up later.
         */
        private final ListPresenterBase<?> source;

        public ScheduleMenuListener(final ActSchEntry item,
                                    final ListPresenterBase<?> source) {
            this.item = item;
            this.source = source;
        }

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.delete_button: {
                    // Delete only passes the item to the source's selectItem and removes nothing
                    // directly.
                    source.selectItem(item);
                    return true;
                }
                case R.id.duplicate_button: {
                    NavHelper.openReminderInput(item, false);
                    return true;
                }
                case R.id.share_button: {
                    androidx.activity.m_2.t0().showItem(item);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Acts on one schedule entry for one day; the date is used by copy, delete and move, and not
     * by edit, share or the task list.
     */
    public static final class ScheduleItemMenuListener implements MenuBuilder.Callback {
        private final ActSchEntry item;
        private final LocalDate date;

        public ScheduleItemMenuListener(final ActSchEntry item,
                                        final LocalDate day) {
            this.item = item;
            date = day;
        }

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.copy_to_button: {
                    final ActivityHolder presenter = AppContext.getSchedulePresenter();
                    if (presenter != null) {
                        final ActSchEntry currItem = item;
                        final LocalDate currDate = date;
                        // The branch follows the same needsNotification() test that set this
                        // entry's title in showActSchedulePopup, so "copy to" opens the day picker
                        // and "duplicate" opens the reminder input.
                        if (currItem.needsNotification()) {
                            androidx.activity.m_2.Q().showDayFor(currItem, currDate);
                        } else {
                            NavHelper.openReminderInput(currItem, false);
                        }
                        /* Update view items */
                        final CalendarView calendarView = ((CalendarView) presenter.getView());
                        if (calendarView != null) {
                            calendarView.refreshCalendar();
                        }
                    }
                    return true;
                }
                case R.id.delete_button: {
                    final SchedulePresenter presenter = AppContext.getSchedulePresenter();
                    if (presenter != null) {
                        presenter.removeItemFromDate(item, date);
                    }
                    return true;
                }
                case R.id.edit_button: {
                    final SchedulePresenter presenter = AppContext.getSchedulePresenter();
                    if (presenter != null) {
                        // Edit passes only the entry to saveEditedItem; the day is not included.
                        presenter.saveEditedItem(item);
                    }
                    return true;
                }
                case R.id.move_to_button: {
                    if (AppContext.getSchedulePresenter() != null) {
                        final ActSchEntry currItem = item;
                        final LocalDate currDate = date;
                        androidx.activity.m_2.Q().showDayMenu(currItem, currDate);
                    }
                    return true;
                }
                case R.id.share_button: {
                    final ShareActions shareManager = androidx.activity.m_2.t0();
                    final BaseItem currItem = item;
                    // The share title falls back to null when the entry has no mode, so entries
                    // without a category still share.
                    final CategoryEntry mode = currItem.mode();
                    shareManager.showItemTitle(currItem, mode != null ? mode.title : null);
                    return true;
                }
                case R.id.task_list_button: {
                    final ActivityHolder presenter = AppContext.getSchedulePresenter();
                    if (presenter != null) {
                        final ActSchEntry currItem = item;
                        // The task ids are resolved up front. A list that is null or empty sends
                        // even an indexed entry to the summary for its kind, so an indexed entry
                        // with no matching tasks ends in the same place as one that is not
                        // indexed.
                        final ArrayList tasks = currItem.filterByIds();
                        if (currItem.isIndexed() && !(tasks == null || tasks.isEmpty())) {
                            final ActivityHolder holder = AppContext.getCategoryStyle();
                            final CategoryEntry category = currItem.mode();
                            final TaskListView view = (TaskListView) holder.getView();
                            if (view != null) {
                                view.openTaskList(category, tasks);
                            }
                        } else {
                            AppContext.getCategoryStyle().showSummary(ModeRegistry.modeOrDefault(currItem.kind));
                        }
                        /* Update view items */
                        final CalendarView calendarView = ((CalendarView) presenter.getView());
                        if (calendarView != null) {
                            calendarView.refreshCalendar();
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Uses the summary presenter when present and otherwise the list presenter base, for sort and
     * export alike.
     */
    public static final class LogSortMenuListener implements MenuBuilder.Callback {

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.sort_button: {
                    ListPresenterBase presenter = AppContext.getSummaryPresenter();
                    if (presenter == null) {
                        presenter = AppContext.getListPresenterBase();
                    }
                    if (presenter != null) {
                        // Sort kind 9 is passed with the presenter state's category.
                        androidx.activity.m_2.Q().showSortDialog(9, presenter.state.category);
                    }
                    return true;
                }
                case R.id.export_button: {
                    ListPresenterBase presenter = AppContext.getSummaryPresenter();
                    if (presenter == null) {
                        presenter = AppContext.getListPresenterBase();
                    }
                    if (presenter != null) {
                        presenter.refresh();
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * The list given at construction is the one that receives the delete selection.
     */
    public static final class EventMenuListener implements MenuBuilder.Callback {
        private final ActLogEntry event;
        private final FilterableList<?> source;

        public EventMenuListener(final ActLogEntry item,
                                 final FilterableList<?> list) {
            event = item;
            source = list;
        }

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.delete_button: {
                    // Delete only passes the event to the list's select method and removes nothing
                    // directly.
                    source.select(event);
                    return true;
                }
                case R.id.duplicate_button: {
                    PlannerUtils.openEventCopyForm(event);
                    return true;
                }
                case R.id.share_button: {
                    androidx.activity.m_2.t0().showItem(event);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Acts on one logged event for one day. Copy and move both pass the date to their dialogs, and
     * only copy refreshes the calendar afterwards.
     */
    public static final class EventScheduleMenuListener implements MenuBuilder.Callback {
        private final ActLogEntry event;
        private final LocalDate date;

        public EventScheduleMenuListener(final ActLogEntry item,
                                         final LocalDate day) {
            event = item;
            date = day;
        }

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.copy_to_button: {
                    final ActivityHolder presenter = AppContext.getSchedulePresenter();
                    if (presenter != null) {
                        final ActLogEntry currItem = event;
                        final LocalDate currDate = date;
                        androidx.activity.m_2.Q().showEventCopy(currItem, currDate);
                        /* Update view items */
                        final CalendarView calendarView = ((CalendarView) presenter.getView());
                        if (calendarView != null) {
                            calendarView.refreshCalendar();
                        }
                    }
                    return true;
                }
                case R.id.delete_button: {
                    final SchedulePresenter presenter = AppContext.getSchedulePresenter();
                    if (presenter != null) {
                        // The event and the captured date go together, so only that day's entry is
                        // removed.
                        presenter.removeItemFromDate(event, date);
                    }
                    return true;
                }
                case R.id.move_to_button: {
                    if (AppContext.getSchedulePresenter() != null) {
                        final ActLogEntry currItem = event;
                        final LocalDate currDate = date;
                        androidx.activity.m_2.Q().showEventMove(currItem, currDate);
                    }
                    return true;
                }
                case R.id.share_button: {
                    final ShareActions shareManager = androidx.activity.m_2.t0();
                    final BaseItem currItem = event;
                    final CategoryEntry mode = currItem.mode();
                    shareManager.showItemTitle(currItem, mode != null ? mode.title : null);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Both entries stop the running log entry by id and differ only in the flag: stop passes true
     * and delete passes false.
     */
    public static final class StopMenuListener implements MenuBuilder.Callback {
        private final ActLogEntry item;

        public StopMenuListener(final ActLogEntry item) {
            this.item = item;
        }

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.stop_button: {
                    if (AppContext.getSchedulePresenter() != null) {
                        final BaseItem currItem = item;
                        ReminderHelper.getLoggingModel().stopTask(currItem.id, true);
                        // The schedule is refreshed with mode 3 only while the logging module
                        // setting is on; with it off the task stops but the view is not refreshed
                        // here.
                        if (SettingsKeys.loggingModule.get()) {
                            // The presenter is fetched again and null-checked on its own after
                            // stopTask, so a presenter that went away meanwhile is skipped.
                            final SchedulePresenter presenter = AppContext.getSchedulePresenter();
                            if (presenter != null) {
                                presenter.refreshView(3);
                            }
                        }
                    }
                    return true;
                }
                case R.id.delete_button: {
                    if (AppContext.getSchedulePresenter() != null) {
                        final BaseItem currItem = item;
                        ReminderHelper.getLoggingModel().stopTask(currItem.id, false);
                        if (SettingsKeys.loggingModule.get()) {
                            final SchedulePresenter presenter = AppContext.getSchedulePresenter();
                            if (presenter != null) {
                                presenter.refreshView(3);
                            }
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Task list variables
     */
    public static final class CompletionMenuListener implements MenuBuilder.Callback {

        /**
         * Acts on the whole task list of the current task list presenter rather than on a single
         * row; complete and uncomplete pass true and false to completeAll.
         */
        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.complete_button: {
                    final TaskListPresenter presenter = AppContext.getTaskListPresenter();
                    if (presenter != null) {
                        presenter.completeAll(true);
                    }
                    return true;
                }
                case R.id.delete_button: {
                    final TaskListPresenter presenter = AppContext.getTaskListPresenter();
                    if (presenter != null) {
                        final ViewModelState state = presenter.state;
                        // A dirty list is refreshed before its items are read, so the done tasks
                        // are collected from the updated list.
                        if (state.getList().dirty) {
                            presenter.refresh();
                        }
                        final Iterable all = state.getList().items;
                        final ArrayList completedTasks = new ArrayList<>();
                        for (final Object entry : all) {
                            // Every item has to be a TaskEntry, since the cast throws for anything
                            // else. With no done tasks, an empty list is passed to removeItems.
                            if (((TaskEntry) entry).done) {
                                completedTasks.add(entry);
                            }
                        }
                        presenter.removeItems(completedTasks);
                    }
                    return true;
                }
                case R.id.export_button: {
                    final TaskListPresenter presenter = AppContext.getTaskListPresenter();
                    if (presenter != null) {
                        // While the state has changed, a copy of the second source is exported;
                        // otherwise the owner category goes to showEditor.
                        if (presenter.state.hasChanged()) {
                            androidx.activity.m_2.Q().showTasks(
                                    new ArrayList<>((List) presenter.state.secondSource));
                        } else {
                            androidx.activity.m_2.Q().showEditor((CategoryEntry) presenter.state.owner);
                        }
                    }
                    return true;
                }
                case R.id.order_button: {
                    if (AppContext.getTaskListPresenter() != null) {
                        androidx.activity.m_2.Q().showNoTasks();
                    }
                    return true;
                }
                case R.id.sort_button: {
                    final TaskListPresenter presenter = AppContext.getTaskListPresenter();
                    if (presenter != null) {
                        // Sort kind 5 is passed with the owner cast to CategoryEntry, so the owner
                        // must be a category here.
                        androidx.activity.m_2.Q().showSortDialog(5, (CategoryEntry) presenter.state.owner);
                    }
                    return true;
                }
                case R.id.uncomplete_button: {
                    final TaskListPresenter presenter = AppContext.getTaskListPresenter();
                    if (presenter != null) {
                        presenter.completeAll(false);
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Log list variables
     */
    public static final class ListCompletionMenuListener implements MenuBuilder.Callback {

        /**
         * Acts on the current log list presenter; complete and uncomplete only pass true or false
         * to setShowDone.
         */
        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.complete_button: {
                    final ItemListPresenter2 presenter = AppContext.getItemListPresenter2();
                    // Complete and uncomplete mark the visible tasks done or not done for today; the
                    // view follows the changed tasks.
                    if (presenter != null) {
                        presenter.setShowDone(true);
                    }
                    return true;
                }
                case R.id.export_button: {
                    final ItemListPresenter2 presenter = AppContext.getItemListPresenter2();
                    if (presenter != null) {
                        // Export passes a copy of the currently visible items, so later changes to
                        // the list do not alter what is exported.
                        androidx.activity.m_2.Q().showTasks(
                                new ArrayList<>(presenter.state.visible));
                    }
                    return true;
                }
                case R.id.uncomplete_button: {
                    final ItemListPresenter2 presenter = AppContext.getItemListPresenter2();
                    if (presenter != null) {
                        presenter.setShowDone(false);
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    /**
     * Acts on one reminder for one schedule day; only delete uses the date.
     */
    public static final class ReminderScheduleMenuListener implements MenuBuilder.Callback {
        private final Recurrence reminder;
        private final LocalDate date;

        public ReminderScheduleMenuListener(final Recurrence item,
                                            final LocalDate day) {
            reminder = item;
            date = day;
        }

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.delete_button: {
                    final SchedulePresenter presenter = AppContext.getSchedulePresenter();
                    if (presenter != null) {
                        presenter.removeItemFromDate(reminder, date);
                    }
                    return true;
                }
                case R.id.edit_button: {
                    final SchedulePresenter presenter = AppContext.getSchedulePresenter();
                    if (presenter != null) {
                        // Edit passes the reminder to saveTask without the date.
                        presenter.saveTask(reminder);
                    }
                    return true;
                }
                case R.id.toggle_button: {
                    if (AppContext.getSchedulePresenter() != null) {
                        final Recurrence currItem = reminder;
                        // The toggle runs before the snackbar text is chosen, so isFlagSet()
                        // reports the new state: a reminder that was flagged becomes unflagged and
                        // gets the disabled text. DeleteAction wraps the same reminder for the
                        // undo.
                        ReminderHelper.toggleEnabled(currItem);
                        SnackPresenter.showUndo(TaskUtils.getSnackPresenter(), new DeleteAction(currItem),
                                                currItem.isFlagSet() ?
                                                        androidx.activity.m_2.E0().getTitleText() :
                                                        androidx.activity.m_2.E0().getDisabledText(),
                                                null, null, 12);
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }

    public static final class UnitMenuListener implements MenuBuilder.Callback {
        /**
         * The unit key, compared in unitKind against the two known keys.
         */
        private final String unit;
        /**
         * The unit's name, used both to look up its id and as the text shown in the rename or
         * delete dialog.
         */
        private final String value;

        public UnitMenuListener(final String mark, final String name) {
            unit = mark;
            value = name;
        }

        @Override
        public boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.rename_button: {
                    final ItemEditPresenter2 presenter = AppContext.getItemEditPresenter();
                    if (presenter != null) {
                        final String currUnit = unit;
                        final String currValue = value;
                        // Renaming requires verifyBilling to pass, while delete below has no
                        // billing check.
                        if (TaskUtils.verifyBilling()) {
                            // The id is found in NameTable from the kind of the key and the value;
                            // for an unknown key the lookup runs with kind -1.
                            final int unitId = NameTable.findValue(unitKind(currUnit), currValue);
                            androidx.activity.m_2.Q().showUnitRename(unitId, currValue);
                        } else {
                            TaskUtils.getSnackPresenter().showPurchasePrompt();
                        }
                    }
                    return true;
                }
                case R.id.delete_button: {
                    final ItemEditPresenter2 presenter = AppContext.getItemEditPresenter();
                    if (presenter != null) {
                        final String currUnit = unit;
                        final String currValue = value;
                        final int unitId = NameTable.findValue(unitKind(currUnit), currValue);
                        androidx.activity.m_2.Q().showUnitDelete(unitId, currValue);
                    }
                    return true;
                }
            }
            return false;
        }

        /* Maps the unit key to its kind: 2 for quantity, 3 for value, -1 otherwise */
        private static int unitKind(final String currUnit) {
            // Starting from 3 means "value_unit=" keeps 3 without its own branch. "quantity_unit="
            // gives 2, and any other key, null included because Objects.equals accepts null, gives
            // -1.
            int kind = 3;
            if (Objects.equals(currUnit, "quantity_unit=")) {
                kind = 2;
            } else if (!Objects.equals(currUnit, "value_unit=")) {
                kind = -1;
            }
            return kind;
        }

        @Override
        public void onMenuModeChange(final MenuBuilder menu) { }

    }


    /** The schedule touch handlers' names for the two popups above. */
    public static void showEntryMenu(final ActSchEntry item, final LocalDate date, final boolean forEdit,
                                     final View anchorView) {
        // Passes all four arguments through unchanged, so callers using this name get the same
        // popup as showActSchedulePopup.
        showActSchedulePopup(item, date, forEdit, anchorView);
    }

    public static void showReminderPopup(final Recurrence item, final LocalDate date, final boolean forEdit,
                                         final View anchorView) {
        // Likewise forwards unchanged to showReminderSchedulePopup.
        showReminderSchedulePopup(item, date, forEdit, anchorView);
    }
}
