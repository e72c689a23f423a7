/*
 * Edits a TimeSlotDraft whose start is the entry as it was and whose end is the edited copy.
 * setState installs a draft and, for an untimed draft without alarms, starts a
 * ScheduleLoadCallback that fills alarms and pendingAlarms; loadId and loadTask track that single
 * load. apply checks the end entry, updates or inserts it, pushes a new entry into other
 * presenters' lists, records last-used settings, saves attachments and updates links.
 * onCloseRequest asks before discarding unsaved edits, and onDestroy cancels any load still
 * running.
 */
package app.presenter;

import androidx.activity.m_2;
import app.assetpack.TaskUtils;
import app.mvp.BasePresenter;
import app.collections.CollectionSort;
import app.export.ActManager;
import app.export.ScheduleController;
import app.export.UnitResolver;
import app.function.Supplier;
import util.ResourceHelper;
import app.planner.util.PlannerUtils;
import app.core.AppContext;
import app.schedule.ActSchEntry;
import app.schedule.BaseItem;
import app.schedule.ModeRegistry;
import app.schedule.TimerSchedule;
import app.dialog.DialogHelper;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import app.task.LoadTask;
import app.ui3.SelectionView;
import app.ui3.TaskEditView;
import app.ui3.Callback;
import app.ui4.PlannerView;
import app.lang.StringUtils;
import view.Dismissable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.joda.time.LocalDate;

public final class ScheduleInputPresenter extends BasePresenter<SelectionView, TimeSlotDraft> implements IndexListener {

    public static final ScheduleInputPresenterFactory FACTORY = new ScheduleInputPresenterFactory();

    public final ItemListPresenter attachmentPresenter;
    /**
     * -1 means no load is in flight; otherwise it is the message id the load was posted under,
     * which cancelMessages needs.
     */
    public int loadId = -1;
    public LoadTask<ActSchEntry, List<TimerSchedule>> loadTask;
    public TimeSlotDraft state = new TimeSlotDraft(null, null, null, null, false, 63);
    
    public ScheduleInputPresenter() {
        super();
        // The attachment presenter comes from a registry lookup and is cast, so it must be an
        // ItemListPresenter or construction fails.
        attachmentPresenter = (ItemListPresenter) m_2.o0().get("ATTACHMENT_INPUT_PRES", "ACT_SCH_INPUT_VIEW");
    }

    public final void setState(TimeSlotDraft state, AttachmentState attachmentState) {
        this.state = state;
        if (!state.isTimed() && state.alarms == null) {
            final int loadId = this.loadId;
            LoadTask<ActSchEntry, List<TimerSchedule>> loadTask;
            // A previous load is cancelled twice over: its queued message is removed, and the task
            // is flagged so a result that still arrives is not applied.
            if (loadId != -1) {
                this.loadId = -1;
                TaskUtils.getDbRepository().cancelMessages(loadId);
                loadTask = this.loadTask;
                if (loadTask != null) {
                    loadTask.cancelled = true;
                }
                this.loadTask = null;
            }

            final ScheduleLoadCallback callback = new ScheduleLoadCallback(this, this.state.end);
            // The callback's hashCode is the message id both for posting and for a later
            // cancelMessages, so the two must use the same value.
            this.loadId = callback.hashCode();
            TaskUtils.getDbRepository().postNow(callback.hashCode(), callback);
            this.loadTask = callback;
        }

        attachmentPresenter.state = attachmentState;
    }
    
    public final void pickParent(boolean relocate) {
        Dismissable view = this.getView();
        if (view != null) {
            view.dismiss();
        }
        
        BaseItem end = state.end;
        // The picker lists the active categories for an entry of an active category, else the others.
        PlannerView.PlannerViewDefaults.showTaskList(
            m_2.Q(),
            4,
            end.kind,
            end.modeOrDefault().isActive() ? ModeRegistry.userModes.entries : ModeRegistry.systemModes.entries,
            relocate,
            0b10000
        );
    }

    public final void addId(long id) {
        long[] viewsMap = this.state.days;
        // days must not be null. An empty array becomes a one-element array; otherwise a copy one
        // longer takes the id at its end, e.g. {5, 7} plus 9 gives {5, 7, 9}.
        if (viewsMap.length == 0) this.state.days = new long[]{id};
        else {
            int length = viewsMap.length;
            long[] array1 = Arrays.copyOf(viewsMap, length + 1);
            array1[length] = id;
            this.state.days = array1;
        }

        SelectionView view = (SelectionView) this.getView();
        if (view != null) {
            view.refresh();
            view.refreshTasks();
        }
    }

    public final void showDuration() {
        ActSchEntry end = this.state.end;
        PlannerView planner = m_2.Q();
        // end.id2 is read as whole minutes and split into hours and minutes, e.g. 135 gives 2 and
        // 15.
        int minutes = (int) end.id2;
        PlannerView.PlannerViewDefaults.showEventSlot(planner, 4, 2, minutes / 60, minutes % 60, m_2.E0().getLocaleName(), 0, 0, 0b0110_0000);
    }

    public final void showDateDialog() {
        TimeSlotDraft state = this.state;
        // Initial date: the rule's start date when the entry has a reminder, else its end date
        // when it has one, else what ResourceHelper.latest returns for the start date and today.
        LocalDate today = state.end.hasReminder() ? state.end.rule.startDate : state.end.hasEndDate() ? state.end.getEndDate() : (LocalDate) ResourceHelper.latest(state.end.rule.startDate, DateCache.getToday());
        PlannerView planner = m_2.Q();
        long time = state.end.rule.startDate.toDateTimeAtStartOfDay().getMillis();
        planner.showInterval(4, 5, today, m_2.E0().getHintText(), time, -1L);
    }
    
    @Override
    public final void apply(int controlID) {
        // Input is hidden and the view dismissed before any check, so even a refused save closes
        // the form.
        TaskUtils.getInputHelper().hideInput();
        SelectionView view = (SelectionView) getView();
        if (view != null) {
            view.dismiss();
            view.refresh();
        }
        
        TimeSlotDraft state = this.state;
        ActSchEntry start = state.start;
        ActSchEntry end = state.end;

        // A single entry (flags 0) with no end date whose startMinute is not below id2 is handled
        // first, e.g. startMinute 600 with id2 540.
        boolean updatedSingle = end.flags == 0 && !end.hasEndDate() && end.startMinute >= end.id2;
        boolean result = false;

        if (updatedSingle) {
            // With a reminder such an entry is refused with a message, nothing saved or marked
            // dirty; without one its start date moves one day later.
            if (end.hasReminder()) {
                DialogHelper.show(TaskUtils.getToastPresenter(), m_2.E0().getKeyText(), null, 6);
                return;
            }
            end.setStartDate(end.rule.startDate.plusDays(1));
        }
        
        // A limited entry on an unpaid account gets the pro offer and only marks the draft dirty;
        // id2 of 0 with flags other than 10 gets a message and changes nothing; anything else is
        // saved.
        if (end.isLimited() && TaskUtils.isUnpaid()) {
            m_2.Q().showProOffer();
            result = true;
        } else if (end.id2 == 0 && end.flags != 10) {
            DialogHelper.show(TaskUtils.getToastPresenter(), m_2.E0().getCategoryText(), null, 6);
        } else {
            if (!end.isPrepared()) {
                end.prepare();
            }
            // uid keeps the category the entry started in, so both the old and the new category
            // are refreshed further down.
            int uid = start.kind;
            String label = null;
            // Only flags 2 and 3 carry a unit label, quantityUnit and valueUnit; all other flags
            // apply a null label.
            switch (this.state.end.flags) {
                case 2:
                    label = this.state.quantityUnit;
                    break;
                case 3:
                    label = this.state.valueUnit;
            }

            ReminderHelper.getUnitResolver();
            UnitResolver.applyLabel(end, label);

            TagDialogs.handleTags(end);

            // An entry that already has an id is updated in place; only a new entry is inserted
            // and added to the other presenters' lists below.
            if (end.hasId()) {
                ReminderHelper.getScheduleController().updateEntry(end, uid, ItemUpdater.INSTANCE);
            } else {
                // For flags 10 a reminder is scheduled before the insert, and only when billing
                // verifies and the alert type is 2 or 3.
                if (end.flags == 10) {
                    int alertType = end.getAlertType();
                    if (TaskUtils.verifyBilling() && (alertType == 3 || alertType == 2)) {
                        m_2.Q().scheduleReminder(end);
                    }
                }

                ReminderHelper.getScheduleController();
                ScheduleController.insert(end);
                
                ScheduleInputPresenter instance = AppContext.getScheduleInputPresenter();
                if (instance != null) {
                    TimeSlotDraft data1 = instance.state;
                    if (data1 != null) {
                        ArrayList<TimerSchedule> refs = data1.pendingAlarms;
                        if (refs != null && !refs.isEmpty()) {
                            // Each pending alarm of the current input presenter is pointed at the
                            // inserted entry and its id and stored, then one refresh is scheduled
                            // for all of them.
                            for (TimerSchedule ref: refs) {
                                ref.current = end;
                                ref.entryId = end.id;
                                ReminderHelper.getActManager();
                                ActManager.update(ref);
                            }
                            ReminderHelper.scheduleRefresh();
                        }
                    }
                }

                ListPresenter listPresenter = AppContext.getListPresenter();
                if (listPresenter != null) {
                    listPresenter.addEntry(end);
                }

                TaskEditPresenter taskEditPresenter = AppContext.getTaskEditPresenter();
                if (taskEditPresenter != null) {
                    // The entry is appended to the task edit list, which is then resorted with
                    // that presenter's comparator before its view redraws.
                    List<ActSchEntry> items = taskEditPresenter.state.items;
                    items.add(end);

                    CollectionSort.sortWith(items, taskEditPresenter.comparator);
                    TaskEditView view1 = (TaskEditView) taskEditPresenter.getView();
                    if (view1 != null) {
                        view1.updateList();
                        view1.updateEmptyState();
                    }
                }

                TagListPresenter tagListPresenter = AppContext.getTagListPresenter();
                if (tagListPresenter != null) {
                    ListState2 viewState = tagListPresenter.state;
                    // This applies only when the tag list shows the entry's category. The order is
                    // list is resorted with the new entry in it.
                    if (viewState.category.id == end.kind) {
                        // Whether the tag list was filtered is read before the entry is added; a
                        // filtered list is rebound through TagRemoveAction, an unfiltered one
                        // shows the full items again and posts an ActionRunnable.
                        boolean lastTag = viewState.isFiltered();
                        viewState.items.add(end);

                        ReminderHelper.getScheduleController();
                        ScheduleController.sortItems(viewState.items);

                        if (lastTag) {
                            Callback viewFragment = tagListPresenter.getView();
                            if (viewFragment != null) {
                                viewFragment.bindData(new TagRemoveAction(tagListPresenter, end));
                            }
                        } else {
                            viewState.filteredItems = viewState.items;
                            TaskUtils.getCallbackManager().post(new ActionRunnable(0, tagListPresenter, end));
                        }
                    }
                }

                DetailPresenter3 detailPresenter = AppContext.getDetailPresenter3();
                if (detailPresenter != null) {
                    detailPresenter.refresh();
                }
            }

            ItemListPresenter2 presenter = AppContext.getItemListPresenter2();
            if (presenter != null) {
                presenter.refresh();
            }

            TaskListPresenter presenter2 = AppContext.getTaskListPresenter();
            if (presenter2 != null) {
                presenter2.refresh();
            }

            DetailPresenter2 presenter3 = AppContext.getDetailPresenter2();
            if (presenter3 != null) {
                presenter3.refreshCategory(uid);
            }

            // When the entry moved category, the new category is refreshed as well as the old one.
            if (uid != end.kind) {
                presenter3 = AppContext.getDetailPresenter2();
                if (presenter3 != null) {
                    presenter3.refreshCategory(end.kind);
                }
            }

            SettingsKeys.lastParentId.put(end.kind);
            SettingsKeys.actSchLastMeasure.put(end.flags);

            switch (end.flags) {
                case 0: case 1: {
                    long duration = end.getOffsetMillis();
                    // For flags 0 and 1 the offset is stored only when it is at most 0x5A0, which
                    // also keeps the int cast in range; flags 2 and 3 store it as is, other flags
                    // store nothing.
                    if (duration > 0x5A0) break;
                    SettingsKeys.actSchLastTime.put((int) duration);
                    break;
                }
                case 2:
                    SettingsKeys.actSchLastQuantity.put(end.getOffsetMillis());
                    break;
                case 3:
                    SettingsKeys.actSchLastValue.put(end.getOffsetMillis());
                    break;
            }

            StatsPresenter2 statsPresenter = AppContext.getStatsPresenter2();
            if (statsPresenter != null) {
                statsPresenter.refresh();
            }

            if (SettingsKeys.autoSwitchTab.isEnabled()) {
                SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
                if (schedulePresenter != null) {
                    schedulePresenter.selectPage(3);
                }
            }

            ItemListPresenter attachmentPresenter = this.attachmentPresenter;
            // result is reused here: a changed category forces the attachments to be saved even
            // when they have no changes of their own.
            if (start.kind != end.kind) {
                result = true;
            }
            if (attachmentPresenter.state.hasChanges() || result) {
                long entryId = end.id;
                AttachmentState attachmentState = attachmentPresenter.state;
                attachmentState.eid = entryId;
                attachmentState.pid = end.kind;
                attachmentPresenter.save();
            }

            // Links are updated from the start entry's ids to the draft's days, given the saved id
            // and the old and new category.
            PlannerUtils.updateLinks(start.ids(), this.state.days, end.id, start.kind, end.kind);
            result = true;
        }

        // dirty stops onCloseRequest from offering to discard the draft afterwards.
        if (result) {
            this.state.dirty = true;
            TaskUtils.getChangeTracker().notifyChanged();
        }
    }


    /**
     * Returns true only when it has shown the discard dialog and so takes over the close; false
     * lets the close go ahead.
     */
    public final boolean onCloseRequest(int controlID) {
        SelectionView view = (SelectionView) this.getView();
        if (view != null) {
            view.dismiss();
            view.refresh();
        }

        TimeSlotDraft taskData = this.state;
        // The draft counts as changed when start and end differ, the links differ from the start
        // entry's ids, or a timed draft has pending alarms; attachment changes count too.
        boolean changed = !StringUtils.areEqual(taskData.start, taskData.end);
        if (!changed) {
            changed = !PlannerUtils.linksEqual(taskData.start.ids(), taskData.days, null) || taskData.isTimed() && !taskData.pendingAlarms.isEmpty();
        }
        if (changed || this.attachmentPresenter.state.hasChanges()) {
            if (!this.state.dirty) {
                m_2.Q().showDiscardDialog(4, controlID);
                return true;
            }
        }
        return false;
    }



    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.attachmentPresenter.onDestroy();
        final int loadId = this.loadId;
        LoadTask<ActSchEntry, List<TimerSchedule>> loadTask;
        // Same cancellation as in setState, so a late load result is not applied.
        if (loadId != -1) {
            this.loadId = -1;

            TaskUtils.getDbRepository().cancelMessages(loadId);
            loadTask = this.loadTask;
            if (loadTask != null) {
                loadTask.cancelled = true;
            }

            this.loadTask = null;
        }

    }

    @Override
    public final void onIndexChanged(int index) {
        state.dirty = true;
        this.attachmentPresenter.refresh();
        TaskUtils.getChangeTracker().notifyChanged();
    }

    public static final class ScheduleInputPresenterFactory implements Supplier<Object> {
        @Override
        public final Object get() {
            return new ScheduleInputPresenter();
        }
    }
}
