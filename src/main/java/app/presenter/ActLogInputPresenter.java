/*
 * Drives the form that edits one activity log entry: an InputState holds the untouched original
 * beside the edited copy, and a shared attachment presenter keeps the files attached to the entry.
 * apply() checks the edited entry, then either updates an entry that has an id or caches a new
 * one, patches the lists held by the picker and category presenters so they match without a
 * reload, stores the last used kind and measure in settings and refreshes the other screens.
 * isActionAllowed() compares original with edited to decide whether the discard dialog is needed,
 * and a successful apply() sets model.changed so that dialog is not shown again.
 */
package app.presenter;

import java.util.ArrayList;

import org.joda.time.LocalDateTime;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.dialog.DialogHelper;
import app.export.ActivityLogService;
import app.export.ScheduleController;
import app.export.UnitResolver;
import app.mvp.BasePresenter;
import app.ui4.PlannerView;
import app.schedule.ActLogEntry;
import app.schedule.BaseItem;
import app.schedule.CategoryEntry;
import app.schedule.EntryList;
import app.schedule.ModeRegistry;
import app.settings.SettingsKeys;
import app.ui3.DateChangeListener;
import app.ui3.ProgressListener;
import app.ui3.TaskActions;

/**
 * A presenter for activity log input.
 */
public final class ActLogInputPresenter
extends BasePresenter<TaskActions, InputState>
implements IndexListener {

    /**
     * Shared factory instance; each call to its invoke() builds a new presenter.
     */
    public static final Factory factory = new Factory();

    /**
     * Built with flags 0x7, so the InputState constructor creates a fresh ActLogEntry as original
     * and sets edited to a copy of it.
     */
    public InputState model;
    /**
     * Fetched by its two keys when the presenter is built and destroyed together with it in
     * onDestroy(); its state.hasChanges() counts as an edit both in apply() and in
     * isActionAllowed().
     */
    public final ItemListPresenter attachmentPresenter;

    public ActLogInputPresenter() {
        model = new InputState(null, null, 0x7);
        attachmentPresenter = (ItemListPresenter) androidx.activity.m_2.o0().get(
                "ATTACHMENT_INPUT_PRES", "ACT_LOG_INPUT_VIEW");
    }

    /**
     * Marks the input as changed and refreshes the attachment preview.
     */
    @Override
    public void onIndexChanged(final int index) {
        // Setting changed stops isActionAllowed() from showing the discard dialog for this index
        // change.
        model.changed = true;
        attachmentPresenter.refreshPreview();
        TaskUtils.getMainPresenter().refresh();
    }

    /**
     * Shows the interval dialog starting at the day of the edited entry.
     */
    public void reportDayView() {
        final ActLogEntry entry = model.edited;
        // The start argument is local midnight of the entry's start day, so an entry starting at
        // 14:30 passes 00:00 of that same day, and the current time goes last.
        androidx.activity.m_2.Q().showInterval(
                9,
                5,
                entry.getEndDate(),
                androidx.activity.m_2.E0().getHintText(),
                entry.start.toLocalDate().toDateTimeAtStartOfDay().getMillis(),
                System.currentTimeMillis()
        );
    }

    /**
     * Dismisses the view, then passes the user mode list when the mode for the edited kind is
     * active and the system mode list otherwise, so the task list shows the entries of the list
     * that holds that kind.
     */
    public final void updateHeaderState(final boolean setAttachmentTab) {
        final TaskActions view = getView();
        if (view != null) {
            view.dismiss();
        }
        final PlannerView dialogManager = androidx.activity.m_2.Q();
        final int kind = model.edited.kind;
        final EntryList entryContainer;
        if (ModeRegistry.modeOrDefault(kind).isActive()) {
            entryContainer = ModeRegistry.userModes;
        } else {
            entryContainer = ModeRegistry.systemModes;
        }
        PlannerView.PlannerViewDefaults.showTaskList(
                dialogManager,
                9,
                kind,
                entryContainer.entries,
                setAttachmentTab,
                16
        );
    }

    /**
     * Action for the apply button.
     */
    @Override
    public void apply(final int viewIndex) {
        TaskUtils.getSnackPresenter().hide();
        final TaskActions view = getView();
        if (view != null) {
            view.dismiss();
            view.refresh();
        }
        // Stays false only on the validation error branch, so a rejected entry neither sets
        // model.changed nor refreshes the main presenter.
        boolean actionApplied = false;
        final BaseItem original = model.original;
        final ActLogEntry edited = model.edited;
        // An active entry while unpaid shows the pro offer and counts as applied without
        // saving anything.
        if (edited.isActive() && TaskUtils.isUnpaid()) {
            androidx.activity.m_2.Q().showProOffer();
            actionApplied = true;
        } else if (edited.id2 == 0L && edited.flags != 10) {
            DialogHelper.showError(
                    TaskUtils.getToastPresenter(),
                    androidx.activity.m_2.E0().getCategoryText(),
                    null,
                    6
            );
        } else {
            // Update units and tags for the edited activity
            final int oldKind = original.kind;
            // True when the kind moved away from the original's kind; it later forces an
            // attachment reload even if the attachment list is unchanged.
            final boolean activityPresent = edited.kind != oldKind;
            final String unitValue;
            final InputState state = model;
            // The unit text depends on the measure kept in flags: 2 takes titleText, 3 takes
            // noteText, and every other measure passes null to addUnitFromActivity.
            switch (state.edited.flags) {
                case 2:
                    unitValue = state.titleText;
                    break;
                case 3:
                    unitValue = state.noteText;
                    break;
                default:
                    unitValue = null;
            }
            ReminderHelper.getUnitModel();
            UnitResolver.addUnitFromActivity(edited, unitValue);
            TagDialogs.addTagsFor(edited);
            // If edited activity with existing id then update it
            if (edited.hasId()) {
                ReminderHelper.getActLogModel();
                // The previous kind is passed with the edited entry, so the service receives both
                // the old kind and the new one.
                ActivityLogService.updateActivityStatus(edited, oldKind);
                final ListPresenter listPresenter = AppContext.getListPresenter();
                if (listPresenter != null) {
                    listPresenter.onItemUpdated(edited);
                }
                // Refresh presented activities if present
                final ActLogInputListPresenter pickerParams = AppContext.getPickerParams();
                if (pickerParams != null) {
                    final ScheduleItemList actList = pickerParams.state;
                    // A negative index means the picker list does not hold this entry, and its
                    // copy is then left untouched.
                    final int editedIdx = AppContext.indexOfEntry(
                            edited.id, actList.items);
                    if (editedIdx >= 0 && editedIdx <= androidx.activity.m_2.d0(actList.items)) {
                        // The picker list shows a single kind, so the item is updated in place and
                        // re-sorted only while its kind still matches the list filter; a filtered
                        // list rebinds and an unfiltered one toggles.
                        if (edited.kind == actList.filter.id) {
                            // Same kind: update the item in place
                            actList.items.get(editedIdx).copyFrom(edited);
                            ReminderHelper.getActLogModel().sortActivitiesInPlace(actList.items);
                            if (actList.isFiltered()) {
                                final ProgressListener listener = pickerParams.getView();
                                if (listener != null) {
                                    listener.bindData(null);
                                }
                            } else {
                                final ProgressListener listener = pickerParams.getView();
                                if (listener != null) {
                                    listener.toggle();
                                }
                            }
                        } else {
                            // Kind changed: remove the item from this list
                            actList.items.remove(editedIdx);
                            final ArrayList<ActLogEntry> remaining = new ArrayList<>();
                            for (ActLogEntry item : actList.visibleItems) {
                                if (item.id != edited.id) {
                                    remaining.add(item);
                                }
                            }
                            actList.visibleItems = remaining;
                            final ProgressListener listener = pickerParams.getView();
                            if (listener != null) {
                                listener.toggle();
                            }
                        }
                    }
                }
                // The category list keeps the entry when its kind is -3 or lies in the user mode
                // subtree of the list filter. For example, with filter 5 whose subtree is 5, 7 and
                // 8, kind 8 is updated in place while kind 9 is removed.
                final CategoryListPresenter detailPresenter = AppContext.getCategoryListPresenter();
                if (detailPresenter != null) {
                    final ScheduleItemList actList = detailPresenter.state;
                    final int editedIdx = AppContext.indexOfEntry(
                            edited.id, actList.items);
                    if (editedIdx >= 0 && editedIdx <= androidx.activity.m_2.d0(actList.items)) {
                        final EntryList subRegistry = ModeRegistry.userModes;
                        final ArrayList<CategoryEntry> subtree =
                                subRegistry.getSubtree(subRegistry.indexOfId(actList.filter.id));
                        final ArrayList<Integer> subtreeIds =
                                new ArrayList<Integer>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(subtree, 10));
                        for (CategoryEntry entry : subtree) {
                            subtreeIds.add(entry.id);
                        }
                        if (edited.kind != -3 && !subtreeIds.contains(edited.kind)) {
                            actList.items.remove(editedIdx);
                            final ArrayList<ActLogEntry> remaining = new ArrayList<>();
                            for (ActLogEntry item : actList.visibleItems) {
                                if (item.id != edited.id) {
                                    remaining.add(item);
                                }
                            }
                            actList.visibleItems = remaining;
                            final DateChangeListener listener = detailPresenter.getView();
                            if (listener != null) {
                                listener.toggle();
                            }
                        } else {
                            final ActLogEntry item = actList.items.get(editedIdx);
                            item.copyFrom(edited);
                            item.kind = edited.kind;
                            ReminderHelper.getActLogModel().sortActivitiesInPlace(actList.items);
                            if (actList.isFiltered()) {
                                final DateChangeListener listener = detailPresenter.getView();
                                if (listener != null) {
                                    listener.bindData(null);
                                }
                            } else {
                                final DateChangeListener listener = detailPresenter.getView();
                                if (listener != null) {
                                    listener.toggle();
                                }
                            }
                        }
                    }
                }
            } else {
                // A new activity: reset the offset if the kind changed and save it
                if (edited.kind != oldKind) {
                    // A new entry whose kind changed gets offset 0 and no tag before it is cached,
                    // so refreshCompletion below also receives 0.
                    edited.offset = 0L;
                    edited.tag = null;
                }
                ReminderHelper.getActLogModel();
                ActivityLogService.cacheActivity(edited);
                final ActLogInputListPresenter pickerParams = AppContext.getPickerParams();
                if (pickerParams != null) {
                    final ScheduleItemList items = pickerParams.state;
                    // A new entry joins the picker list only when that list shows its kind;
                    // filterPresent is read before the add so the branch follows the state the
                    // list had before this entry.
                    if (items.filter.id == edited.kind) {
                        final boolean filterPresent = items.isFiltered();
                        items.items.add(edited);
                        ReminderHelper.getActLogModel().sortActivitiesInPlace(items.items);
                        if (filterPresent) {
                            final ProgressListener listener = pickerParams.getView();
                            if (listener != null) {
                                listener.bindData(new ItemUpdateTask(pickerParams, edited));
                            }
                        } else {
                            // Non filtered list
                            items.visibleItems = items.items;
                            TaskUtils.getCallbackManager().post(
                                    new ItemAddTask(pickerParams, edited, 0));
                        }
                    }
                }
                final DetailPresenter3 detPresenter3 = AppContext.getDetailPresenter3();
                if (detPresenter3 != null) {
                    detPresenter3.reloadDetail();
                }
            }
            // Store kind and params of last activity
            SettingsKeys.lastParentId.set(edited.kind);
            SettingsKeys.actLogLastMeasure.set(edited.flags);
            switch (edited.flags) {
                case 0:
                case 1:
                    // Integer division truncates, so 150000 ms gives 2 minutes; a 90 minute entry
                    // stores 90, while a 25 hour entry (1500 minutes) stores nothing.
                    final long durationInMinutes = edited.getDurationMillis() / 60000;
                    if (durationInMinutes <= 24 * 60) { // only store what fits in setting
                        SettingsKeys.actLogLastTime.set((int)durationInMinutes);
                    }
                    break;
                case 2:
                    // Measures 2 and 3 keep their amount in id2, and any measure other than 0 to 3
                    // stores only the measure itself.
                    SettingsKeys.actLogLastQuantity.set(edited.id2);
                    break;
                case 3:
                    SettingsKeys.actLogLastValue.set(edited.id2);
                    break;
            }
            ReminderHelper.getActSchModel();
            // Receives the offset after the possible reset to 0 above.
            ScheduleController.refreshCompletion(edited.offset);
            // Refresh stats if present
            final StatsPresenter2 statsPresenter2 = AppContext.getStatsPresenter2();
            if (statsPresenter2 != null) {
                statsPresenter2.refreshIfNeeded();
            }
            // The schedule view refreshes only while the schedule filter is the logged filter.
            if (SettingsKeys.schedFilter.isLoggedFilter()) {
                final SchedulePresenter schedPresenter = AppContext.getSchedulePresenter();
                if (schedPresenter != null) {
                    schedPresenter.refreshView(3);
                }
            }
            // Save attachments if they changed or the kind changed
            if (attachmentPresenter.state.hasChanges() || activityPresent) {
                attachmentPresenter.state.eid = edited.id;
                attachmentPresenter.state.pid = edited.kind;
                attachmentPresenter.reload();
            }
            actionApplied = true;
        }
        // Reached after a save and also after the pro offer; changed keeps isActionAllowed() from
        // asking to discard what was just applied.
        if (actionApplied) {
            model.changed = true;
            // Refresh main views
            TaskUtils.getMainPresenter().refresh();
        }
    }

    /**
     * Shows the confirmation dialog if there are unsaved changes.
     * Returns true when the dialog was shown.
     */
    public boolean isActionAllowed(final int viewIndex) {
        final TaskActions view = getView();
        if (view != null) {
            view.dismiss();
            view.refresh();
        }
        // Intrinsics.areEqual tolerates nulls and otherwise uses equals(), so an entry that
        // matches its original field by field counts as unchanged unless the attachment list size
        // differs.
        final boolean hasChanges = !kotlin.jvm.internal.Intrinsics.areEqual(model.original, model.edited)
            || attachmentPresenter.state.hasChanges();
        // Once apply() or onIndexChanged() has set changed, the dialog is skipped even though
        // original and edited still differ.
        if (hasChanges && !model.changed) {
            androidx.activity.m_2.Q().showDiscardDialog(9, viewIndex);
            return true;
        }
        return false;
    }

    /**
     * Action for the destroying activity objects.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The attachment presenter was obtained in the constructor, so its lifetime ends here
        // together with this one.
        attachmentPresenter.onDestroy();
    }

    /**
     * Action for the reporting start time.
     */
    public void reportStartTime() {
        final ActLogEntry entry = model.edited;
        // The slot starts at the entry's end hour and minute; the current time of day is passed
        // only when the entry is today, and -1 otherwise.
        androidx.activity.m_2.Q().showEventSlot(
                9,
                2,
                entry.getEndDateTime().getHourOfDay(),
                entry.getEndDateTime().getMinuteOfHour(),
                androidx.activity.m_2.E0().getLocaleName(),
                -1,
                entry.isToday() ? LocalDateTime.now().getMillisOfDay() : -1
        );
    }

    public static final class Factory
    implements kotlin.jvm.functions.Function0<Object> {

        @Override
        public final Object invoke() {
            return new ActLogInputPresenter();
        }
    }
}
