/*
 * Edits the text of an entry and saves it, together with its attachments. When `isRepeating()` is
 * true, edits go into `state.endStep`, while `state.startStep` holds the saved copy. Otherwise the
 * edited text sits in `state.subtitle` and the saved text in `state.title`. `apply` copies the
 * edit over the saved copy and writes it out, and `onIndexChanged` copies the saved copy back over
 * the edit. The attachment side lives in a separate `ItemListPresenter` looked up by key, and
 * `state.done` marks edit mode. `switchEditMode` enters edit mode and `closeIfReady` leaves it, or
 * navigates back when `state.archived` is set.
 */
package app.presenter;

import androidx.activity.m_2;
import kotlin.Unit;
import app.core.AppContext;
import app.dialog.DialogHelper;
import app.function.Supplier;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import app.schedule.ActLogCache;
import app.schedule.ActLogEntry;
import app.schedule.AttachedFile;
import app.schedule.BaseItem;
import app.schedule.CategoryEntry;
import app.schedule.ModeRegistry;
import app.schedule.NoteEntry2;
import app.schedule.SlotScheduler;
import app.schedule.TaskEntry;
import app.mvp.BasePresenter;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;
import app.ui4.PlannerView;
import app.export.ActivityLogService;
import app.export.PendingEntryBatcher;
import app.export.NoteUpdater;
import app.export.ScheduleController;
import app.export.TaskPinManager;
import app.ui3.DialogView;
import app.ui3.DurationListener;
import app.ui3.MenuView;
import app.ui3.SelectionView;
import app.ui3.TaskActions;
import app.ui3.TaskEditView;
import app.ui3.TaskListView;
import app.assetpack.TaskUtils;
import app.settings.SettingsKeys;
import app.lang.StringUtils;

/**
 * Both `onIndexChanged` and `apply` end the same way: index 0 navigates back, and any other value
 * stays on screen and goes through `closeIfReady`.
 */
public final class AttachmentInputPresenter extends BasePresenter<TaskListView, ScheduleEntry> implements IndexListener {
    /**
     * Supplies new instances through `Factory.get`.
     */
    public static final Factory factory = new Factory();
    /**
     * Mutable screen state shared by most methods here; `state.done` and `state.archived` drive
     * `closeIfReady` and `switchEditMode`.
     */
    public ScheduleEntry state = new ScheduleEntry(2, 3, null, null, -1, -1L, -1, null, null, false, true, "");

    /**
     * Reverts unsaved edits: the saved copy is copied back over the edited one, and the attachment
     * presenter then rebuilds its selection.
     */
    @Override
    public final void onIndexChanged(int childIndex) {
        if (this.state.isRepeating()) {
            ScheduleEntry scheduleEntry = this.state;
            NoteEntry2 startStep = scheduleEntry.startStep;
            NoteEntry2 endStep = scheduleEntry.endStep;
            // The title, category and content are copied only when both steps exist; otherwise the
            // edit is left as it is, but the views still refresh.
            if (startStep != null && endStep != null) {
                endStep.title = startStep.title;
                endStep.categoryId = startStep.categoryId;
                endStep.content = startStep.content;
            }
            TaskListView view = getView();
            if (view != null) {
                view.refreshViews();
            }
            TaskListView view2 = getView();
            if (view2 != null) {
                view2.updateTitleText();
            }
        } else {
            ScheduleEntry scheduleEntry2 = this.state;
            // The saved text overwrites the edited text, so the typed change is lost.
            scheduleEntry2.subtitle = scheduleEntry2.title;
        }
        TaskListView view3 = getView();
        if (view3 != null) {
            // The keyboard is hidden before navigation so it does not stay open over the next
            // screen.
            view3.hideKeyboard();
        }
        getInputPresenter().rebuildSelection();
        // With `childIndex` 0 the screen is left; any other value stays and leaves edit mode,
        // unless `state.archived` sends it back anyway.
        if (childIndex == 0) {
            AppContext.getNavigator().goBack();
        } else {
            closeIfReady();
        }
    }

    /**
     * Opens the task list with the edited step's current category, using user modes when
     * `resolveDay().isActive()` and system modes otherwise; `z` is passed through unchanged.
     * Nothing happens without an end step.
     */
    public final void selectCategory(boolean z) {
        NoteEntry2 noteEntry2 = this.state.endStep;
        if (noteEntry2 != null) {
            int i = noteEntry2.categoryId;
            PlannerView.PlannerViewDefaults.showTaskList(m_2.Q(), 3, i, this.state.resolveDay().isActive() ? ModeRegistry.userModes.entries : ModeRegistry.systemModes.entries, z, 16);
        }
    }

    /**
     * Acts only in edit mode (`state.done`). An archived entry leaves the screen rather than
     * staying in view mode; otherwise links are re-enabled and the view is switched with
     * `applyEditMode(true)`. This mirrors `switchEditMode`.
     */
    public final void closeIfReady() {
        if (this.state.done) {
            if (this.state.archived) {
                AppContext.getNavigator().goBack();
                return;
            }
            TaskListView view = getView();
            if (view != null) {
                view.setLinksEnabled(true);
            }
            // `done` is cleared before `applyEditMode`, so the view sees the state already out of
            // edit mode.
            this.state.done = false;
            TaskListView view2 = getView();
            if (view2 != null) {
                view2.applyEditMode(true);
            }
        }
    }

    /**
     * Returns true, and shows the discard dialog for `childIndex`, only when edit mode is on and
     * something differs from the saved copy; in all other cases it returns false without showing
     * anything.
     */
    public final boolean setResultIfChanged(int childIndex) {
        TaskListView view = getView();
        if (view != null) {
            // `saveInput` runs first so that text still pending in the view reaches `state` before
            // the comparison.
            view.saveInput();
        }
        ScheduleEntry scheduleEntry = this.state;
        boolean z = true;
        boolean changed;
        if (scheduleEntry.done) {
            boolean stepChanged;
            label:
            {
                // For repeating entries a change of category or title counts at once; the `break`
                // skips the content check. Example: start category 2 and end category 5 gives
                // `categoryChanged` true, so `stepChanged` is true.
                if (scheduleEntry.isRepeating()) {
                    NoteEntry2 startStep = scheduleEntry.startStep;
                    boolean categoryChanged;
                    if (startStep != null) {
                        int categoryId = startStep.categoryId;
                        NoteEntry2 endStep = scheduleEntry.endStep;
                        categoryChanged = endStep != null && categoryId != endStep.categoryId;
                    } else {
                        categoryChanged = false;
                    }
                    if (categoryChanged) {
                        stepChanged = true;
                        break label;
                    }
                    String startTitle;
                    NoteEntry2 endEntry;
                    String endTitle;
                    boolean titleChanged;
                    // Titles are compared only when both steps and both titles are non-null; any
                    // null counts as no title change.
                    if (startStep != null && (startTitle = startStep.title) != null && (endEntry = scheduleEntry.endStep) != null && (endTitle = endEntry.title) != null) {
                        titleChanged = !Intrinsics.areEqual(startTitle, endTitle);
                    } else {
                        titleChanged = false;
                    }
                    if (titleChanged) {
                        stepChanged = true;
                        break label;
                    }
                }
                // A missing step or a null content falls back to `title` and `subtitle`, which are
                // the fields non-repeating entries edit.
                NoteEntry2 startNote = scheduleEntry.startStep;
                String startContent;
                if (startNote == null || (startContent = startNote.content) == null) {
                    startContent = scheduleEntry.title;
                }
                NoteEntry2 endNote = scheduleEntry.endStep;
                String endContent;
                if (endNote == null || (endContent = endNote.content) == null) {
                    endContent = scheduleEntry.subtitle;
                }
                // Unchanged when `areSame` holds, or when both values are non-null and
                // `areEquivalent` holds; anything else counts as changed.
                stepChanged = !(AppContext.areSame(startContent, endContent) || startContent != null && endContent != null && AppContext.areEquivalent(startContent, endContent));
            }
            // A difference in attachments alone is enough, even when the text matches.
            changed = stepChanged || getInputPresenter().state.hasChanges();
        } else {
            changed = false;
        }
        if (changed) {
            m_2.Q().showDiscardDialog(3, childIndex);
        } else {
            z = false;
        }
        return z;
    }

    /**
     * Saves the edit. `z` decides whether to navigate afterwards, and `result` carries either the
     * list position of a new note or a marker that the entry was written straight to its
     * repository.
     */
    @Override
    public final void apply(int i) {
        TaskUtils.getSnackPresenter().dismiss();
        TaskListView view = getView();
        if (view != null) {
            // Pending view input is flushed into `state` before anything is read.
            view.saveInput();
        }
        boolean repeating = this.state.isRepeating();
        boolean z = true;
        int result = 0;
        label:
        {
            if (repeating) {
                NoteEntry2 noteEntry22 = this.state.endStep;
                String str2;
                // Only a title and content that are both non-null and blank stop the save; a null
                // title skips this check.
                if (noteEntry22 != null && (str2 = noteEntry22.title) != null && StringUtils.isBlank(str2)) {
                    NoteEntry2 noteEntry23 = this.state.endStep;
                    String str;
                    if (noteEntry23 != null && (str = noteEntry23.content) != null && StringUtils.isBlank(str)) {
                        // Neither title nor content given: nothing to save
                        DialogHelper.showToast(TaskUtils.getToastPresenter(), m_2.E0().getSummary(), null, 6);
                        z = false;
                        // Leaving the labelled block also skips the success toast and the
                        // navigation.
                        break label;
                    }
                }
                ScheduleEntry scheduleEntry2 = this.state;
                NoteEntry2 noteEntry24 = scheduleEntry2.startStep;
                NoteEntry2 noteEntry25 = scheduleEntry2.endStep;
                // The saved copy takes over the edit, so a later `setResultIfChanged` finds no
                // difference.
                if (noteEntry24 != null && noteEntry25 != null) {
                    noteEntry24.title = noteEntry25.title;
                    noteEntry24.categoryId = noteEntry25.categoryId;
                    noteEntry24.content = noteEntry25.content;
                }
                if (noteEntry25 != null && noteEntry24 != null) {
                    TagDialogs.addTagsFor(noteEntry25);
                    // An entry with an id is updated in place; one without an id is inserted as
                    // new below.
                    if (noteEntry25.hasId()) {
                        ReminderHelper.getNoteModel();
                        NoteUpdater.getNoteRep().setDuration(noteEntry25, noteEntry25.id);
                        ListPresenter listPresenter = AppContext.getListPresenter();
                        if (listPresenter != null) {
                            listPresenter.onItemUpdated(noteEntry25);
                        }
                        EntryListPresenter entryListPresenter = AppContext.getEntryListPresenter();
                        if (entryListPresenter != null) {
                            ListState listState = entryListPresenter.state;
                            ArrayList<NoteEntry2> items = listState.items;
                            // The open list is patched only when it contains the entry by id and
                            // the index passes the range check.
                            int index = AppContext.indexOf(noteEntry25.id, items);
                            if (index >= 0 && index <= m_2.d0(listState.items)) {
                                // If the entry still belongs to the list's category, its fields
                                // are copied into the listed object; otherwise it is removed from
                                // both `items` and `filtered`.
                                if (noteEntry25.categoryId == listState.settings.id) {
                                    NoteEntry2 listed = listState.items.get(index);
                                    listed.id = noteEntry25.id;
                                    listed.categoryId = noteEntry25.categoryId;
                                    listed.title = noteEntry25.title;
                                    listed.content = noteEntry25.content;
                                    listed.createdAt = noteEntry25.createdAt;
                                    // A grouped list is rebound with `bindData(null)`, and an
                                    // ungrouped one with `toggle()`.
                                    if (listState.isGrouped()) {
                                        DurationListener listView = entryListPresenter.getView();
                                        if (listView != null) {
                                            listView.bindData(null);
                                        }
                                    } else {
                                        DurationListener listView2 = entryListPresenter.getView();
                                        if (listView2 != null) {
                                            listView2.toggle();
                                        }
                                    }
                                } else {
                                    // Moved to another category: drop it from this list
                                    listState.items.remove(index);
                                    // `filtered` is rebuilt without the entry's id, rather than
                                    // changed by index, because its positions need not match
                                    // `items`.
                                    ArrayList visible = new ArrayList<>();
                                    for (Object entry : listState.filtered) {
                                        if (((NoteEntry2) entry).id != noteEntry25.id) {
                                            visible.add(entry);
                                        }
                                    }
                                    listState.filtered = visible;
                                    DurationListener listView3 = entryListPresenter.getView();
                                    if (listView3 != null) {
                                        listView3.toggle();
                                    }
                                }
                            }
                        }
                    } else {
                        ReminderHelper.getNoteModel();
                        EntryListPresenter entryListPresenter2 = AppContext.getEntryListPresenter();
                        Integer position;
                        if (entryListPresenter2 != null) {
                            // `state.offset` of -1 means no requested position; then the
                            // `addNoteBottom` setting chooses between appending and inserting at
                            // index 0. Inserting at the front leaves `result` at 0.
                            int offset = this.state.offset;
                            ListState listState2 = entryListPresenter2.state;
                            boolean grouped = listState2.isGrouped();
                            // The note is added only when the open list shows its category. If it
                            // shows another category, `position` still ends up as 0.
                            if (listState2.settings.id == noteEntry25.categoryId) {
                                if (offset != -1) {
                                    listState2.items.add(offset, noteEntry25);
                                    result = offset;
                                } else if (SettingsKeys.addNoteBottom.isOn()) {
                                    listState2.items.add(noteEntry25);
                                    result = m_2.d0(listState2.items);
                                } else {
                                    listState2.items.add(0, noteEntry25);
                                }
                                if (grouped) {
                                    DurationListener listView4 = entryListPresenter2.getView();
                                    if (listView4 != null) {
                                        // A grouped list gets an `EntryRemoveAction` to bind with;
                                        // an ungrouped one shares `items` as `filtered` and posts
                                        // an `ActionRunnable` instead.
                                        listView4.bindData(new EntryRemoveAction(entryListPresenter2, noteEntry25));
                                    }
                                } else {
                                    listState2.filtered = listState2.items;
                                    TaskUtils.getCallbackManager().post(new ActionRunnable(2, entryListPresenter2, noteEntry25));
                                }
                            }
                            position = result;
                        } else {
                            position = null;
                        }
                        // A missing or non-positive creation time is set to the current local time
                        // before saving.
                        if (noteEntry25.createdAt <= 0L) {
                            noteEntry25.createdAt = LocalMillis.of(LocalDateTime.now());
                        }
                        int i2;
                        // Without an open list, the position is the category's session count.
                        // Example: 7 sessions gives `i2` = 7.
                        if (position != null) {
                            i2 = position;
                        } else {
                            i2 = NoteUpdater.getNoteRep().getSessionCount(noteEntry25.categoryId);
                        }
                        // The id is assigned before `insertSession`, so that call and
                        // `updateSession` both use the new id.
                        noteEntry25.id = m_2.P().nextRowId(noteEntry25.categoryId);
                        NoteUpdater.getNoteRep().insertSession(noteEntry25, i2);
                        // The position is written back only when it is non-negative.
                        if (i2 >= 0) {
                            NoteUpdater.getNoteRep().updateSession(noteEntry25.id, noteEntry25.categoryId, i2);
                        }
                        ListPresenter listPresenter2 = AppContext.getListPresenter();
                        if (listPresenter2 != null) {
                            listPresenter2.onItemDeleted(noteEntry25);
                        }
                        DetailPresenter3 detailPresenter = AppContext.getDetailPresenter3();
                        if (detailPresenter != null) {
                            detailPresenter.reloadDetail();
                        }
                    }
                    // Both the update path and the insert path reach this point, so the category
                    // is remembered as `lastParentId` either way.
                    SettingsKeys.lastParentId.set(noteEntry25.categoryId);
                    ItemListPresenter inputPresenter2 = getInputPresenter();
                    long j = noteEntry25.id;
                    // The attachment state receives the entry's id and category before
                    // `applyChanges`, so attachments of a new note attach to the id just assigned.
                    AttachmentState attachmentState2 = inputPresenter2.state;
                    attachmentState2.eid = j;
                    attachmentState2.pid = noteEntry25.categoryId;
                    inputPresenter2.applyChanges();
                    // The schedule view is refreshed only when the filter value starts with
                    // "//notes/".
                    if (SettingsKeys.schedFilter.value().startsWith("//notes/")) {
                        SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
                        if (schedulePresenter != null) {
                            schedulePresenter.refreshView(3);
                        }
                    }
                }
            } else {
                AttachmentState attachmentState3 = getInputPresenter().state;
                ScheduleEntry scheduleEntry3 = this.state;
                // The edited text becomes the saved text; `str3` is then routed by `mode`.
                String str3 = scheduleEntry3.subtitle;
                scheduleEntry3.title = str3;
                switch (scheduleEntry3.mode) {
                    case 0:
                        // In mode 0, an `anchorTime` of -1 sends the text to the open editor. Any
                        // other value is used as a category id, whose note is updated in the
                        // cache, written through `setNoteById`, and announced to the list, detail
                        // and category presenters.
                        int i3 = (int) scheduleEntry3.anchorTime;
                        if (i3 == -1) {
                            EditorPresenter editorPresenter = AppContext.getEditorPresenter();
                            if (editorPresenter != null) {
                                editorPresenter.state.target.note = str3;
                                MenuView menuView = editorPresenter.getView();
                                if (menuView != null) {
                                    menuView.render();
                                }
                            }
                        } else {
                            TagDialogs.addTags(null, str3);
                            ReminderHelper.getCatModel();
                            CategoryEntry modeOf = ModeRegistry.modeOf(i3);
                            if (modeOf != null) {
                                modeOf.note = str3;
                                PendingEntryBatcher.getCatReporter().setNoteById(i3, str3);
                            }
                            if (modeOf != null) {
                                ListPresenter listPresenter3 = AppContext.getListPresenter();
                                if (listPresenter3 != null) {
                                    listPresenter3.onItemUpdated(modeOf);
                                }
                            }
                            DetailPresenter2 detailPresenter2 = AppContext.getDetailPresenter();
                            if (detailPresenter2 != null) {
                                DialogView detailView = (DialogView) detailPresenter2.getView();
                                if (detailView != null) {
                                    detailView.refresh();
                                }
                            }
                            CategoryPresenter categoryPresenter = AppContext.getCategoryPresenter();
                            if (categoryPresenter != null) {
                                categoryPresenter.onCategoryChanged(i3);
                            }
                        }
                        break;
                    case 4:
                        // In mode 4, when a schedule input presenter is open, it receives the text
                        // and both attachment lists. Only without that presenter is the scheduled
                        // block renamed in the cache and the repository, with `result` set to 1.
                        ScheduleInputPresenter scheduleInputPresenter = AppContext.getScheduleInputPresenter();
                        Unit unit;
                        if (scheduleInputPresenter != null) {
                            List<AttachedFile> initList = attachmentState3.initList;
                            List<AttachedFile> currList = attachmentState3.currList;
                            scheduleInputPresenter.state.end.label = str3;
                            scheduleInputPresenter.attachmentPresenter.setLists(initList, currList);
                            SelectionView selectionView = scheduleInputPresenter.getView();
                            if (selectionView != null) {
                                selectionView.updateNote();
                            }
                            // `Unit` here only records that the open presenter took the update.
                            unit = Unit.INSTANCE;
                        } else {
                            unit = null;
                        }
                        if (unit == null) {
                            ReminderHelper.getActSchModel();
                            long j2 = this.state.anchorTime;
                            BaseItem findBlock = SlotScheduler.findBlock(j2);
                            if (findBlock != null) {
                                findBlock.label = str3;
                            }
                            ScheduleController.getScheduleRepository().renameScheduled(j2, str3);
                            result = 1;
                        }
                        break;
                    case 5:
                        // In mode 5 the task is found through the category of `fallbackDay` by
                        // `anchorTime`. The repository is written even when no cached task is
                        // found.
                        TaskEditPresenter taskEditPresenter = AppContext.getTaskEditPresenter();
                        Unit unit2;
                        if (taskEditPresenter != null) {
                            List<AttachedFile> initList2 = attachmentState3.initList;
                            List<AttachedFile> currList2 = attachmentState3.currList;
                            taskEditPresenter.state.filtered.note = str3;
                            taskEditPresenter.attachmentPresenter.setLists(initList2, currList2);
                            TaskEditView taskEditView = taskEditPresenter.getView();
                            if (taskEditView != null) {
                                taskEditView.render();
                            }
                            unit2 = Unit.INSTANCE;
                        } else {
                            unit2 = null;
                        }
                        if (unit2 == null) {
                            ReminderHelper.getTaskModel();
                            ScheduleEntry scheduleEntry6 = this.state;
                            long j3 = scheduleEntry6.anchorTime;
                            CategoryEntry modeOf2 = ModeRegistry.modeOf(scheduleEntry6.fallbackDay);
                            TaskEntry taskEntry;
                            if (modeOf2 != null) {
                                taskEntry = modeOf2.children.findById(j3);
                            } else {
                                taskEntry = null;
                            }
                            if (taskEntry != null) {
                                taskEntry.note = str3;
                            }
                            app.export.TaskActions.getTaskRep().setNote(j3, str3);
                            result = 1;
                        }
                        break;
                    case 9:
                        // In mode 9 the same pattern applies: an open log editor takes the text
                        // and lists, and otherwise the cached log entry and the repository are
                        // renamed.
                        ActLogInputPresenter actLogInputPresenter = AppContext.getActLogInputPresenter();
                        Unit unit3;
                        if (actLogInputPresenter != null) {
                            List<AttachedFile> initList3 = attachmentState3.initList;
                            List<AttachedFile> currList3 = attachmentState3.currList;
                            actLogInputPresenter.model.edited.label = str3;
                            actLogInputPresenter.attachmentPresenter.setLists(initList3, currList3);
                            TaskActions taskActions = actLogInputPresenter.getView();
                            if (taskActions != null) {
                                taskActions.updateNoteView();
                            }
                            unit3 = Unit.INSTANCE;
                        } else {
                            unit3 = null;
                        }
                        if (unit3 == null) {
                            ReminderHelper.getActLogModel();
                            long j4 = this.state.anchorTime;
                            BaseItem aLECache = (ActLogEntry) ActLogCache.cache.get(j4);
                            if (aLECache != null) {
                                aLECache.label = str3;
                            }
                            ActivityLogService.getActivityRepo().renameLogged(j4, str3);
                            result = 1;
                        }
                        break;
                    default:
                        break;
                }
                // A non-zero `result` means the text went straight to storage, so attachments are
                // saved now. Mode 0, unknown modes and any case an open presenter took leave
                // `result` at 0.
                if (result != 0) {
                    getInputPresenter().applyChanges();
                    if (SettingsKeys.schedFilter.value().startsWith("//notes/")) {
                        SchedulePresenter schedulePresenter2 = AppContext.getSchedulePresenter();
                        if (schedulePresenter2 != null) {
                            schedulePresenter2.refreshView(3);
                        }
                    }
                } else {
                    // Restore the attachment list to the edited copy
                    List initList4 = attachmentState3.initList;
                    initList4.clear();
                    initList4.addAll(m_2.v1(attachmentState3.currList));
                }
            }
            // Reached after every save; only the blank-entry case skips it.
            DialogHelper.showToast(TaskUtils.getToastPresenter(), m_2.E0().getQuoteText(), null, 6);
        }
        if (z) {
            // Navigation follows the same rule as in `onIndexChanged`.
            if (i == 0) {
                AppContext.getNavigator().goBack();
            } else {
                closeIfReady();
            }
        }
    }

    /**
     * Typed text goes into the edited step's content for repeating entries, and is dropped when no
     * end step exists; otherwise it goes into `subtitle`.
     */
    public final void setDescription(String str) {
        if (this.state.isRepeating()) {
            NoteEntry2 noteEntry2 = this.state.endStep;
            if (noteEntry2 != null) {
                noteEntry2.content = str;
                return;
            }
            return;
        }
        this.state.subtitle = str;
    }

    /**
     * Looked up by key on each call rather than kept in a field.
     */
    public final ItemListPresenter getInputPresenter() {
        return (ItemListPresenter) m_2.o0().get("ATTACHMENT_INPUT_PRES", null);
    }

    /**
     * Enters edit mode once; further calls while `state.done` is true do nothing. Links are
     * disabled and `z` is passed to `applyEditMode`.
     */
    public final void switchEditMode(boolean z) {
        ScheduleEntry scheduleEntry = this.state;
        if (!scheduleEntry.done) {
            scheduleEntry.done = true;
            TaskListView view = getView();
            if (view != null) {
                view.setLinksEnabled(false);
            }
            TaskListView view2 = getView();
            if (view2 != null) {
                view2.applyEditMode(z);
            }
        }
    }

    /**
     * Creates a fresh presenter on each call to `get`.
     */
    public static final class Factory implements Supplier<Object> {
        @Override
        public final Object get() {
            return new AttachmentInputPresenter();
        }
    }

    /**
     * Entry point with the same effect as `switchEditMode`.
     */
    public final void setEditMode(boolean z) {
        switchEditMode(z);
    }
}
