/*
 * Edits one task entry for a TaskEditView, with an attachment presenter for its attachments.
 * bindState installs a SelectionState and, for a locked state with no items, cancels any earlier
 * list load and posts a new one; onDestroy cancels it the same way. saveEntry either inserts a new
 * entry or updates an existing one, which can mean moving it with its subtree to another category,
 * and then notifies the other registered presenters and applies attachment changes. apply,
 * doneInput and tryNavigateBack build on saveEntry and the state's dirty flag, with back
 * navigation offering a discard dialog for unsaved edits.
 */
package app.presenter;

import app.task.RepoTask;
import app.task.ValueTask;
import app.dialog.DialogHelper;
import app.export.TaskActions;
import app.mvp.BasePresenter;
import app.ui4.PlannerView;
import app.planner.util.PlannerUtils;
import app.core.AppContext;
import app.schedule.ActSchEntry;
import app.schedule.BaseItem;
import app.schedule.CategoryEntry;
import app.schedule.TaskEntryList;
import app.schedule.EntryComparator;
import app.schedule.EventIdSet;
import app.schedule.TaskGroup;
import app.schedule.ModeRegistry;
import app.schedule.PriorityComparator;
import app.schedule.TaskComparator;
import app.schedule.TaskEntry;
import app.assetpack.TaskUtils;
import app.settings.SettingsKeys;
import app.ui3.FilterOptionView;
import app.ui3.TaskEditView;
import app.ui3.ListSelectionView;
import java.util.ArrayList;
import java.util.Comparator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class TaskEditPresenter extends BasePresenter<TaskEditView, SelectionState> implements IndexListener {
    public static final Factory FACTORY = new Factory();
    /**
     * Chosen once from the sort settings in the constructor, so later setting changes do not
     * affect an existing presenter.
     */
    public final Comparator<BaseItem> comparator;
    /**
     * The list load in flight, posted under pendingId; pendingId is -1 when none is pending, and
     * both are cleared when the load is cancelled.
     */
    public ValueTask<Long, ArrayList<ActSchEntry>> pendingLoad;
    public SelectionState state;
    public int pendingId;
    /**
     * Fetched from the presenter registry in the constructor; the cast fails if that key holds
     * another presenter type.
     */
    public final ItemListPresenter attachmentPresenter;

    public TaskEditPresenter() {
        super();

        this.state = new SelectionState(null, null, 0, 15);
        this.pendingId = -1;
        int sortKey = SettingsKeys.activitySchSortType.get();
        int sortState = SettingsKeys.activitySchSortOrder.get();
        Comparator cmp;
        // Sort type 0 uses priority, 4 uses TaskComparator, and 2 or any other value uses
        // EntryComparator; a sort order of 1 is passed as true to each.
        if (sortKey == 0) {
            cmp = new PriorityComparator(sortState == 1);
        } else if (sortKey == 2) {
            cmp = new EntryComparator(0, sortState == 1);
        } else if (sortKey == 4) {
            cmp = new TaskComparator(sortState == 1);
        } else {
            cmp = new EntryComparator(0, sortState == 1);
        }
        this.comparator = cmp;
        Object attachPres = androidx.activity.m_2.o0().get("ATTACHMENT_INPUT_PRES", "TASK_INPUT_VIEW");
        this.attachmentPresenter = (ItemListPresenter) attachPres;
    }

    @Override
    public final void onIndexChanged(int index) {
        this.state.dirty = true;
        // The attachment presenter rebuilds its selection before the redraw, so the redraw shows
        // the new index.
        this.attachmentPresenter.rebuildSelection();
        TaskUtils.getMainPresenter().requestRedraw();
    }

    /**
     * Records the item and its former index in the state, removes it, then clears and closes the
     * form.
     */
    public final void removeItem(ActSchEntry item) {
        SelectionState state = this.state;
        state.selectedItem = item;
        // The index is read before removal, because afterwards the item is no longer in the list;
        // it is -1 when the item was absent, and then remove changes nothing.
        state.selectedIndex = state.items.indexOf(item);
        state.items.remove(item);

        TaskEditView view = this.getView();
        if (view != null) {
            view.clearInputs();
        }
        view = this.getView();
        if (view != null) {
            view.dismiss();
        }
        androidx.activity.m_2.Q().setTitleRes(6);
    }

    public final void bindState(SelectionState state, AttachmentState attachmentState) {
        this.state = state;
        // A load is only needed for a locked state whose item list is still empty; otherwise the
        // bound items are used as they are.
        if (!state.isNotLocked() && state.items.isEmpty()) {
            int id = this.pendingId;
            // An earlier load is cancelled both in the repository queue and through its cancelled
            // flag, so its result is not applied over the new state.
            if (id != -1) {
                this.pendingId = -1;
                TaskUtils.getDbRepository().cancelMessages(id);
                RepoTask batchTask = pendingLoad;
                if (batchTask != null) {
                    batchTask.cancelled = true;
                }
                pendingLoad = null;
            }
            long taskId = this.state.filtered.id;
            ListLoader task = new ListLoader(this, taskId);
            // The task's hash code serves as its message id, so cancelMessages can later remove
            // exactly this load.
            this.pendingId = task.hashCode();
            TaskUtils.getDbRepository().postNow(task.hashCode(), task);
            pendingLoad = task;
        }
        ItemListPresenter itemListPresenter = this.attachmentPresenter;
        // The attachment state is replaced on every bind, whether or not a load was started.
        itemListPresenter.state = attachmentState;
    }

    @Override
    public final void apply(int index) {
        // Only a save that returns true marks the state dirty and redraws; a failed unit check
        // leaves both untouched.
        if (this.saveEntry()) {
            this.state.dirty = true;
            TaskUtils.getMainPresenter().requestRedraw();
        }
    }

    public final void sendSummaryEvent(boolean back) {
        TaskUtils.getInputController().flush();
        TaskEditView view = this.getView();
        if (view != null) {
            view.dismiss();
        }
        PlannerView nav = androidx.activity.m_2.Q();
        SelectionState sel = this.state;
        // The task list opens on the edited entry's day, with user modes when the current item is
        // active and system modes otherwise.
        PlannerView.PlannerViewDefaults.showTaskList(nav, 5, sel.filtered.day,
                sel.currentItem().isActive() ? ModeRegistry.userModes.entries : ModeRegistry.systemModes.entries, back, 16);
    }

    /**
     * Returns false only when the unit check fails. An unlocked state inserts a new entry; a
     * locked one updates the stored entry, and still returns true when that entry is no longer
     * found.
     */
    public final boolean saveEntry() {
        TaskUtils.getInputController().flush();
        TaskEditView view = this.getView();
        if (view != null) {
            view.refresh();
        }
        boolean success = false;
        if (this.state.hasUnit()) {
            DialogHelper.showMessage(TaskUtils.getToastPresenter(), androidx.activity.m_2.E0().getSummary(), null, 6);
        } else if (this.state.isNotLocked()) {
            SelectionState sel = this.state;
            TagDialogs.addTagsFor(sel.filtered);
            // A pinned selection inserts at its position; otherwise -1 is passed.
            ReminderHelper.getTaskModel().insertAct(sel.isPinned() ? sel.position : -1, sel.filtered);
            TaskEntry saved = sel.filtered;
            SettingsKeys.lastParentId.set(saved.day);
            SelectionState current = this.state;
            boolean eventsChanged = PlannerUtils.updateEventTags(current.sizes, current.items, current.ids, saved);
            // The due-now toggle runs only with a selected item and only when the saved entry's
            // due-now state differs from sel.ready.
            if (sel.hasSelectedItem() && saved.isDueNow() != sel.ready) {
                TaskActions.toggleActAtNow(ReminderHelper.getTaskModel(), sel.currentItem().children, saved, sel.filtered.day);
            }
            if (eventsChanged) {
                PlannerUtils.refreshAfterChange(sel.source.day, sel.filtered.day);
            }
            // Each of the following presenters is notified only when it is registered, so an
            // unopened screen is simply skipped.
            ListPresenter listPresenter = AppContext.getListPresenter();
            if (listPresenter != null) {
                listPresenter.onItemDeleted(saved);
            }
            TaskListPresenter taskListPresenter = AppContext.getTaskListPresenter();
            if (taskListPresenter != null) {
                long taskId = saved.id;
                taskListPresenter.state.items = taskListPresenter.state.getItems();
                ListSelectionView selView = taskListPresenter.getView();
                if (selView != null) {
                    selView.onValueChanged(taskId);
                }
            }
            DetailPresenter3 detailPresenter3 = AppContext.getDetailPresenter3();
            if (detailPresenter3 != null) {
                detailPresenter3.reloadDetail();
            }
            ScheduleInputPresenter scheduleInputPresenter = AppContext.getScheduleInputPresenter();
            if (scheduleInputPresenter != null) {
                scheduleInputPresenter.addId(saved.id);
            }
            FilterPresenter filterPresenter = AppContext.getFilterPresenter();
            if (filterPresenter != null) {
                long taskId = saved.id;
                filterPresenter.state.ids.add(Long.valueOf(taskId));
                FilterOptionView selView = filterPresenter.getView();
                if (selView != null) {
                    selView.selectId(taskId);
                }
            }
            ItemListPresenter itemListPresenter = this.attachmentPresenter;
            TaskEntry savedEntry = sel.filtered;
            // The attachment state gets the saved entry's id and day before the changes are
            // applied, so the attachments land on the new entry.
            if (itemListPresenter.state.hasChanges()) {
                long taskId = savedEntry.id;
                AttachmentState attachmentState = itemListPresenter.state;
                attachmentState.eid = taskId;
                attachmentState.pid = savedEntry.day;
                itemListPresenter.applyChanges();
            }
            success = true;
        } else {
            SelectionState sel = this.state;
            int sourceDay = sel.source.day;
            int targetDay = sel.filtered.day;
            boolean dayChanged = sourceDay != targetDay;
            // A changed offset later blanks the cached title of the entry's log group.
            boolean sortKeyChanged = sel.source.offset != sel.filtered.offset;
            CategoryEntry day = ModeRegistry.modeOrDefault(sourceDay);
            long sourceId = sel.source.id;
            // The stored entry is found in the source category; when it is gone, nothing below
            // runs but the method still returns true.
            TaskEntry oldEntry = day.children.findById(sourceId);
            if (oldEntry != null) {
                // An unchanged entry skips tagging, moving and saving, while the flag and event
                // checks below still run.
                if (!Intrinsics.areEqual(sel.filtered, sel.source)) {
                    TagDialogs.addTagsFor(sel.filtered);
                    TaskActions taskModel = ReminderHelper.getTaskModel();
                    TaskEntry moved = sel.filtered;
                    int fromDay = sel.source.day;
                    CategoryEntry target = ModeRegistry.modeOrDefault(moved.day);
                    CategoryEntry from = ModeRegistry.modeOrDefault(fromDay);
                    int position = from.children.indexOfId(moved.id);
                    TaskEntry existing = from.children.findById(moved.id);
                    if (existing != null) {
                        if (fromDay != moved.day) {
                            // Moves the entry with its subtree into the target category.
                            int doneStart = from.children.currentVisibleRow();
                            ArrayList list = from.children.removeWithChildren(position);
                            TaskEntryList children = target.children;
                            // An empty removed list is not inserted.
                            TaskEntry first = (TaskEntry) kotlin.collections.CollectionsKt.getOrNull(list, 0);
                            if (first != null) {
                                int lastIndex = androidx.activity.m_2.d0(list);
                                boolean allDone = true;
                                for (int n = 0; n <= lastIndex; n++) {
                                    if (!((TaskEntry) list.get(n)).done) {
                                        allDone = false;
                                        break;
                                    }
                                }
                                // All done: bottom setting or no current row inserts at the end,
                                // otherwise at the current row. Not all done: bottom setting
                                // inserts at the current row or at the end, and otherwise at 0.
                                // Example: 8 children, a current row at 5 and the bottom setting
                                // off gives 5 for a done subtree and 0 for an undone one.
                                int insertAt;
                                if (allDone) {
                                    if (SettingsKeys.addTaskBottom.get()) {
                                        insertAt = children.size();
                                    } else if (children.hasCurrent()) {
                                        insertAt = children.currentVisibleRow();
                                    } else {
                                        insertAt = children.size();
                                    }
                                } else if (SettingsKeys.addTaskBottom.get()) {
                                    if (children.hasCurrent()) {
                                        insertAt = children.currentVisibleRow();
                                    } else {
                                        insertAt = children.size();
                                    }
                                } else {
                                    insertAt = 0;
                                }
                                children.insertWithChildren(insertAt, list);
                                // A head that was indented has the whole moved range reset to
                                // offset 0 from insertAt through the list's last index.
                                if (first.offset != 0) {
                                    children.setOffset(first, insertAt, 0, androidx.activity.m_2.d0(list));
                                }
                            }
                            boolean resetDone;
                            // resetDone holds when the entry sat before doneStart, or doneStart is
                            // -2, and at least one moved entry is not done.
                            if (doneStart == -2 || position < doneStart) {
                                int lastIndex = androidx.activity.m_2.d0(list);
                                boolean allDone = true;
                                for (int n = 0; n <= lastIndex; n++) {
                                    if (!((TaskEntry) list.get(n)).done) {
                                        allDone = false;
                                        break;
                                    }
                                }
                                resetDone = !allDone;
                            } else {
                                resetDone = false;
                            }
                            // Both the source and target categories are touched, since each lost
                            // or gained entries.
                            taskModel.touchCategory(from.id);
                            taskModel.touchCategory(target.id);
                            if (!list.isEmpty()) {
                                TaskActions.getInstance().moveAll(target.id, list);
                            }
                            ReminderHelper.getSyncModel();
                            TaskActions.markDirty(list, true);
                            int size = list.size();
                            // Every moved entry, the subtree included, now carries the target
                            // category's id.
                            for (int n = 0; n < size; n++) {
                                ((TaskEntry) list.get(n)).day = target.id;
                            }
                            TaskEntry head = (TaskEntry) list.get(0);
                            // Only the head's done flag is cleared and saved; the rest of the
                            // subtree keeps its flags.
                            if (resetDone && head.done) {
                                head.done = false;
                                TaskActions.getInstance().update(head);
                            }
                            DialogHelper.showMessage(TaskUtils.getToastPresenter(), androidx.activity.m_2.E0().getTimeLabel(), null, 6);
                        } else {
                            // Within one category only the level can change, and changeLevel runs
                            // only when the offset differs.
                            int level = existing.offset;
                            int newLevel = moved.offset;
                            if (level != newLevel) {
                                taskModel.changeLevel(from, existing, position, newLevel);
                            }
                        }
                        // Title, priority, offset and note are copied. existing is then saved, so
                        // the instance in the list stays the one stored.
                        existing.title = moved.title;
                        existing.priority = moved.priority;
                        existing.offset = moved.offset;
                        existing.note = moved.note;
                        moved = existing;
                    }
                    // Saves the stored instance when it was found, and the edited copy otherwise.
                    TaskActions.getInstance().save(moved);
                    SettingsKeys.lastParentId.set(targetDay);
                }
                SelectionState current = this.state;
                boolean eventsChanged = PlannerUtils.updateEventTags(current.sizes, current.items, current.ids, oldEntry);
                boolean flagChanged;
                // The first toggle runs when the done flag differs or, with a selected item, the
                // due-now state differs from sel.ready; the second runs for a selected item that
                // should be due but is not.
                if (sel.filtered.done == oldEntry.done && (!sel.hasSelectedItem() || oldEntry.isDueNow() == sel.ready)) {
                    flagChanged = false;
                } else {
                    TaskActions.toggleActAtNow(ReminderHelper.getTaskModel(), sel.currentItem().children, oldEntry, targetDay);
                    flagChanged = true;
                }
                if (sel.hasSelectedItem() && sel.ready && !oldEntry.isDueNow()) {
                    TaskActions.toggleActAtNow(ReminderHelper.getTaskModel(), sel.currentItem().children, oldEntry, targetDay);
                    flagChanged = true;
                }
                if (flagChanged) {
                    // The control reflects the entry's due-now state after any toggles, and is
                    // left alone when no toggle ran.
                    androidx.activity.m_2.x0().setEnabledState(oldEntry.isDueNow());
                }
                if (eventsChanged) {
                    PlannerUtils.refreshAfterChange(sourceDay, targetDay);
                }
                AppContext.getItemPresenter().reloadItems();
                // The schedule view is refreshed only while the schedule filter is enabled.
                if (SettingsKeys.schedFilter.isEnabled()) {
                    SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
                    if (schedulePresenter != null) {
                        schedulePresenter.refreshView(0);
                    }
                }
                // Stats refresh when event tags changed, the id is in EventIdSet, or the day
                // changed; the log group's cached title is blanked only when the offset changed as
                // well.
                if (eventsChanged || EventIdSet.INSTANCE.contains(oldEntry.id) || dayChanged) {
                    if (sortKeyChanged) {
                        TaskGroup logEntry = (TaskGroup) ReminderHelper.getLoggingModel().getById(oldEntry.id);
                        if (logEntry != null) {
                            logEntry.cachedTitle = "";
                        }
                    }
                    StatsPresenter statsPresenter = AppContext.getStatsPresenter();
                    if (statsPresenter != null) {
                        statsPresenter.refreshView();
                    }
                }
                ListPresenter listPresenter2 = AppContext.getListPresenter();
                if (listPresenter2 != null) {
                    listPresenter2.onItemUpdated(oldEntry);
                }
                ItemListPresenter itemListPresenter2 = this.attachmentPresenter;
                TaskEntry saved1 = sel.filtered;
                // A day change alone also reapplies the attachments, so they follow the entry to
                // its new day.
                if (itemListPresenter2.state.hasChanges() || dayChanged) {
                    long taskId1 = saved1.id;
                    AttachmentState attachmentState = itemListPresenter2.state;
                    attachmentState.eid = taskId1;
                    attachmentState.pid = saved1.day;
                    itemListPresenter2.applyChanges();
                }
            }
            success = true;
        }

        return success;
    }

    @Override
    public final void onDestroy() {
        // The attachment presenter is destroyed along with this one, and any pending list load is
        // cancelled as in bindState.
        super.onDestroy();
        this.attachmentPresenter.onDestroy();
        int id = this.pendingId;
        if (id != -1) {
            this.pendingId = -1;
            TaskUtils.getDbRepository().cancelMessages(id);
            RepoTask batchTask = this.pendingLoad;
            if (batchTask != null) {
                batchTask.cancelled = true;
            }
            this.pendingLoad = null;
        }
    }

    public final boolean tryNavigateBack(int index) {
        TaskEditView view = this.getView();
        if (view != null) {
            view.dismiss();
            view.refresh();
        }
        SelectionState sel = this.state;
        boolean unchanged = Intrinsics.areEqual(sel.source, sel.filtered);
        // Any edit to the entry, a due-now state differing from sel.ready, or event ids no longer
        // all present counts as a change.
        boolean stateChanged = !(unchanged && sel.source.isDueNow() == sel.ready
                && PlannerUtils.containsAllEventIds(sel.sizes, AppContext.resolveCategory(sel.items), sel.ids));
        boolean handled = false;
        // Unsaved changes on a clean state open the discard dialog instead, and returning true
        // marks the back press as handled.
        if ((stateChanged || this.attachmentPresenter.state.hasChanges()) && !this.state.dirty) {
            androidx.activity.m_2.Q().showDiscardDialog(5, index);
            handled = true;
        } else if (!this.state.isNotLocked()) {
            TaskListPresenter taskListPresenter = AppContext.getTaskListPresenter();
            if (taskListPresenter != null) {
                taskListPresenter.reload();
            }
            ItemListPresenter2 itemListPresenter2 = AppContext.getItemListPresenter();
            if (itemListPresenter2 != null) {
                itemListPresenter2.refresh();
            }
        }

        return handled;
    }

    public static final class Factory implements Function0<Object> {
        @Override
        public final Object invoke() {
            return new TaskEditPresenter();
        }
    }

    /** Opens the parent picker for the edited task. */
    public final void pickParent(boolean back) {
        sendSummaryEvent(back);
    }

    public final boolean doneInput() {
        // Same result as saveEntry, without the dirty flag and redraw that apply adds.
        return saveEntry();
    }

    /** A timer of the shown task was edited (EventEditor): the form reads the task again. */
    public final void onEventChanged(app.schedule.TimerSchedule event) {
        // Only the view is refreshed; the state is left as it was.
        TaskEditView view = this.getView();
        if (view != null) {
            view.refresh();
        }
    }
}
