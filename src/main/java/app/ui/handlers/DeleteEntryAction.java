/*
 * Runs the deletion confirmed in a dialog. onPositive reads the mode from the dialog's
 * ConfigPresenter and runs one branch per screen, each fetching that screen's presenter from
 * AppContext when the button is pressed. Several branches first take the entry out of the screen's
 * in-memory list, then call the matching storage service right after its TaskUtils init call, and
 * finally refresh whichever dependent presenters exist. Task deletions in modes 0, 5, 12 and 13
 * share one sequence: setDay on the category, the TaskActions calls when something is left to
 * delete, a schedule refresh under the scheduled filter, and a category refresh when
 * deleteTaskEntries returns true. Modes 11 and 12 also read config.flags as the occurrence option.
 */
package app.ui.handlers;

import androidx.activity.m_2;

import app.planner.util.PlannerUtils;

import app.assetpack.TaskUtils;

import app.collections.ListUtils;

import app.export.ActivityLogService;
import app.export.CatManager;
import app.export.FilterRepoAccess;
import app.export.NoteUpdater;
import app.export.ScheduleFilterAccess;
import app.export.RecordExclusions;
import app.export.ReminderManager;
import app.export.ReminderScheduler2;
import app.export.ScheduleController;
import app.export.SearchHighlighter;
import app.export.TaskActions;
import app.export.ActManager;
import app.export.UpdateCategoryTask;

import app.core.AppContext;

import app.presenter.ListPresenterBase;
import app.presenter.ListState2;
import app.presenter.AppState;
import app.presenter.ItemListPresenter;
import app.presenter.AttachmentState;
import app.presenter.CountCache;
import app.presenter.ConfigPresenter;
import app.presenter.DetailPresenter2;
import app.presenter.ScheduleItemList;
import app.presenter.RefreshPresenter;
import app.presenter.FilterListState;
import app.presenter.EntryListPresenter;
import app.presenter.StatsPresenter;
import app.presenter.ActionQueue;
import app.presenter.ItemListState;
import app.presenter.TagListState;
import app.presenter.ListPresenter;
import app.presenter.CategoryListPresenter;
import app.presenter.ListState;
import app.presenter.EventListEditor;
import app.presenter.RemovalState;
import app.presenter.ReloadTaskAction;
import app.presenter.ReminderListPresenter;
import app.presenter.ScheduleInputPresenter;
import app.presenter.SchedulePresenter;
import app.presenter.SelectionState;
import app.presenter.StatsPresenter2;
import app.presenter.TaskEditPresenter;
import app.presenter.SummaryPresenter;
import app.presenter.TaskListPresenter;
import app.presenter.ItemListPresenter2;
import app.presenter.FilterState;
import app.presenter.TimeSlotDraft;
import app.presenter.ViewModelState;
import app.presenter.FilterableList;
import app.presenter.FilterState2;
import app.presenter.ReminderHelper;

import app.query.FilterQuery;
import app.query.PlateQuery;

import app.schedule.ActLogEntry;
import app.schedule.SlotScheduler;
import app.schedule.ActSchEntry;
import app.schedule.AttachedFile;
import app.schedule.Caches;
import app.schedule.CategoryEntry;
import app.schedule.DailyTimeEntry;
import app.schedule.EmptyEntry;
import app.schedule.EntryRegistry;
import app.schedule.Event;
import app.schedule.NoteEntry;
import app.schedule.NoteEntry2;
import app.schedule.ModeRegistry;
import app.schedule.OffsetBase;
import app.schedule.PendingItem;
import app.schedule.Record;
import app.schedule.ReminderEntry;
import app.schedule.ScheduleGroup;
import app.schedule.ScheduleItem;
import app.schedule.SingleEntryItem;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import app.schedule.TaskGroup;
import app.schedule.TileBuckets;
import app.schedule.TimerSchedule;

import app.settings.DateCache;
import app.settings.SettingsKeys;

import app.tutorial.NavHelper;

import app.ui3.ListView2;
import app.ui3.TaskEditView;

import materialdialog.AppDialog;

import view.Loadable;

import com.brariria.timeplanner.view.dialogs.DeleteEntryDialog;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

/**
 * Confirm action of DeleteEntryDialog. presenter.config.mode picks the screen whose selection is
 * deleted, and any kind outside 0 to 15 does nothing. Each branch skips everything when its
 * presenter is null. Otherwise it clears that screen's selection fields even when nothing was
 * selected, so a stale selection never reaches the next dialog.
 */
public final class DeleteEntryAction implements AppDialog.ButtonCallback {

  /**
   * Source of the ConfigPresenter read in onPositive; its config.mode selects the branch and its
   * config.flags gives the occurrence option of modes 11 and 12.
   */
  public final DeleteEntryDialog dialog;

  public DeleteEntryAction(DeleteEntryDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Exposes Object.clone as public; it returns a shallow copy that shares dialog when the class is
   * Cloneable through its supertypes, and throws CloneNotSupportedException otherwise.
   */
  @Override
  public final Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public final void onPositive(AppDialog action) {
    // presenter and its config are used without a null check, so the dialog must hold a presenter
    // before the positive button is pressed.
    ConfigPresenter presenter = dialog.presenter;
    switch (presenter.config.mode) {
      case 0: {
        // Delete the selected tasks of the task list
        TaskListPresenter taskListPresenter = AppContext.taskListPresenter();
        if (taskListPresenter != null) {
          ViewModelState taskListState = taskListPresenter.state;
          // filterList holds the selected tasks and is cast unchecked to List<TaskEntry>; a null
          // value means no selection, and only the final reset runs.
          List<TaskEntry> selection = (List<TaskEntry>) taskListState.filterList;
          if (selection != null) {
            TaskEntryList taskEntryList = taskListState.getList();
            // Positions in the category list shift after removeAll, so cachedIndex is reset to -1
            // and the state's items is then pointed again at the list's updated items.
            taskEntryList.items.removeAll(selection);
            taskEntryList.cachedIndex = -1;
            taskListState.items = taskListState.getList().items;
            // owner is cast to CategoryEntry but only its id is used; setDay receives that id
            // before any TaskActions call.
            OffsetBase category = (CategoryEntry) taskListState.owner;
            TaskUtils.getTaskModel().setDay(category.id);
            boolean unpinned;
            // An empty selection still runs setDay and the schedule refresh below, but skips
            // deleteAll and deleteTaskEntries, so unpinned stays false and no category refresh
            // follows.
            if (selection.isEmpty()) {
              unpinned = false;
            } else {
              // Storage deletion runs deleteAll on the TaskActions instance, then initTaskActions,
              // then the static deleteTaskEntries with false; that boolean result alone decides
              // the detail refresh below. Modes 5, 12 and 13 repeat these three calls in the same
              // order.
              TaskActions.getInstance().deleteAll(selection);
              TaskUtils.initTaskActions();
              unpinned = TaskActions.deleteTaskEntries(selection, false);
            }
            // The schedule view is refreshed only while the scheduled filter is active and a
            // schedule presenter exists.
            if (SettingsKeys.schedFilter.isScheduledFilter()) {
              SchedulePresenter schedulePresenter = AppContext.schedulePresenter();
              if (schedulePresenter != null) {
                schedulePresenter.refreshView(0);
              }
            }
            if (unpinned) {
              DetailPresenter2 detailPresenter2 = AppContext.detailPresenter2Default();
              if (detailPresenter2 != null) {
                detailPresenter2.refreshCategory(category.id);
              }
            }
          }
          taskListState.filterList = null;
        }
        break;
      }
      case 1: {
        // Delete the selected scheduled activity
        ListPresenterBase actSchPresenter = AppContext.actSchPresenter();
        if (actSchPresenter == null)
          actSchPresenter = AppContext.actSchPresenter2();
        if (actSchPresenter != null) {
          ListState2 actSchState = actSchPresenter.state;
          ActSchEntry item = actSchState.selected;
          if (item != null) {
            // The entry leaves the in-memory list before NavHelper.onTaskUpdated is told about it.
            actSchState.items.remove(item);
            NavHelper.onTaskUpdated(item);
          }
          actSchState.selected = null;
          actSchState.selectedIndex = null;
        }
        break;
      }
      case 2: {
        // Delete the selected activity log entry
        FilterableList<?> logData = AppContext.logData();
        // logData2 is the fallback when logData is null; the selected entry comes from whichever
        // of the two exists.
        if (logData == null)
          logData = AppContext.logData2();
        if (logData != null) {
          ScheduleItemList diaryState = logData.state;
          ActLogEntry item = diaryState.selected;
          if (item != null) {
            // The visible list loses the entry first; then come initActivityLog, the storage
            // delete and, if a stats presenter exists, a stats refresh.
            diaryState.items.remove(item);
            TaskUtils.initActivityLog();
            ActivityLogService.deleteActivity(item);
            StatsPresenter2 statsPresenter = AppContext.statsPresenter2();
            if (statsPresenter != null)
              statsPresenter.refreshIfNeeded();
          }
          diaryState.selected = null;
          diaryState.selectedIndex = null;
        }
        break;
      }
      case 3: {
        // Delete the selected note
        EntryListPresenter noteData = AppContext.noteData();
        if (noteData != null) {
          ListState noteListState = noteData.state;
          // This note list keeps its selection in selected and index rather than selectedIndex;
          // both are cleared below.
          NoteEntry2 item = noteListState.selected;
          if (item != null) {
            noteListState.items.remove(item);
            TaskUtils.initNoteUpdater();
            NoteUpdater.deleteNote(item);
          }
          noteListState.selected = null;
          noteListState.index = null;
        }
        break;
      }
      case 4: {
        // Delete the selected attachment
        AppState listPresenter = AppContext.getAppState();
        if (listPresenter != null) {
          ItemListState state = listPresenter.listState;
          AttachedFile item = state.selected;
          if (item != null) {
            state.items.remove(item);
            // The attachment model detaches the file after it has left the list; no other view is
            // refreshed in this branch.
            ReminderHelper.getAttachmentModel().detach(item);
          }
          state.selected = null;
          state.selectedIndex = null;
        }
        break;
      }
      case 5: {
        // Delete the first selected entry of the mixed entry list
        ListPresenter entryListPresenter = AppContext.getListPresenter();
        if (entryListPresenter != null) {
          FilterState2 selectionState = entryListPresenter.state;
          // selection is a raw List and only its first element is read, so when several entries
          // are picked only one is deleted, and the rest are dropped when selection is cleared
          // below.
          List selection = selectionState.selection;
          if (selection != null) {
            Record record = (Record) ListUtils.firstOrNull(selection);
            if (record != null) {
              // deletedCount chooses the refresh after the type checks: above 1 reloads the whole
              // list presenter, while 1 or less removes just this record from its tile bucket. A
              // category or act-schedule entry sets Integer.MAX_VALUE to force the reload. A task
              // sets the number removed with its children, for example 3 for a task with two
              // children and 1 for a childless one; other types set 1.
              int deletedCount;
              if (record instanceof CategoryEntry) {
                PlannerUtils.deleteCategoryTree((CategoryEntry) record);
                deletedCount = Integer.MAX_VALUE;
              } else if (record instanceof TaskEntry) {
                TaskEntry task = (TaskEntry) record;
                // The task's category is looked up from its day value through ModeRegistry; if
                // none is found nothing is deleted and deletedCount becomes -1, which still takes
                // the single-bucket path.
                CategoryEntry category = ModeRegistry.modeOf(task.day);
                if (category == null) {
                  deletedCount = -1;
                } else {
                  TaskEntryList taskEntryList = category.children;
                  // removeWithChildren takes the index found by the task's id and returns the
                  // removed tasks, which then go through the same delete sequence as mode 0.
                  ArrayList<TaskEntry> removed =
                          taskEntryList.removeWithChildren(taskEntryList.indexOfId(task.id));
                  TaskUtils.getTaskModel().setDay(category.id);
                  boolean unpinned;
                  if (removed.isEmpty()) {
                    unpinned = false;
                  } else {
                    TaskActions.getInstance().deleteAll(removed);
                    TaskUtils.initTaskActions();
                    unpinned = TaskActions.deleteTaskEntries(removed, false);
                  }
                  if (SettingsKeys.schedFilter.isScheduledFilter()) {
                    SchedulePresenter schedulePresenter = AppContext.schedulePresenter();
                    if (schedulePresenter != null) {
                      schedulePresenter.refreshView(0);
                    }
                  }
                  if (unpinned) {
                    DetailPresenter2 detailPresenter2 = AppContext.detailPresenter2Default();
                    if (detailPresenter2 != null) {
                      detailPresenter2.refreshCategory(category.id);
                    }
                  }
                  // 0 or 1 removed tasks lead to the bucket path; any larger count leads to a full
                  // reload.
                  deletedCount = removed.size();
                }
              } else if (!(record instanceof ActSchEntry)) {
                if (record instanceof ActLogEntry) {
                  ActLogEntry entry = (ActLogEntry) record;
                  TaskUtils.initActivityLog();
                  ActivityLogService.deleteActivity(entry);
                  StatsPresenter2 statsPresenter = AppContext.statsPresenter2();
                  if (statsPresenter != null) {
                    statsPresenter.refreshIfNeeded();
                  }
                } else if (record instanceof ReminderEntry) {
                  ReminderEntry rem = (ReminderEntry) record;
                  TaskUtils.initReminderManager();
                  ReminderManager.deleteReminder(rem);
                  TaskUtils.notifyNoteChanged();
                } else if (record instanceof TimerSchedule) {
                  // TimerSchedule records go to ActManager.saveAct, the same call that mode 7
                  // makes for its reminder.
                  ActManager.saveAct((TimerSchedule) record);
                } else if (record instanceof DailyTimeEntry) {
                  DailyTimeEntry entry = (DailyTimeEntry) record;
                  // The category is found from the entry's category id. When found, its parent is
                  // set to null before CatManager.deleteCat; when not found nothing is deleted,
                  // though deletedCount is still 1.
                  CategoryEntry category = ModeRegistry.modeOf(entry.category.id);
                  if (category != null) {
                    category.setParent(null);
                    TaskUtils.initCatManager();
                    CatManager.deleteCat(entry);
                  }
                } else if (record instanceof NoteEntry2) {
                  NoteEntry2 note = (NoteEntry2) record;
                  TaskUtils.initNoteUpdater();
                  NoteUpdater.deleteNote(note);
                } else if (record instanceof PendingItem) {
                  PlannerUtils.closeEntry((PendingItem) record);
                } else if (record instanceof AttachedFile) {
                  AttachedFile file = (AttachedFile) record;
                  ReminderHelper.getAttachmentModel().detach(file);
                }
                deletedCount = 1;
              } else {
                NavHelper.onTaskUpdated((ActSchEntry) record);
                deletedCount = Integer.MAX_VALUE;
              }
              // The list presenter is fetched again after the deletion calls; if none exists there
              // is no refresh, but the selection below is still cleared.
              ListPresenter current = AppContext.getListPresenter();
              if (current != null) {
                if (deletedCount > 1) {
                  current.reload();
                } else {
                  // A single entry only leaves its own bucket
                  TileBuckets buckets = current.state.tileBuckets;
                  // bucketFor maps the record's getMaxIndex to a bucket index; -1 means no bucket
                  // holds the record, and only the view reload runs.
                  int bucketIndex = TileBuckets.BucketRules.bucketFor(record.getMaxIndex());
                  if (bucketIndex != -1) {
                    buckets.buckets[bucketIndex].remove(record);
                  }
                  // getView is cast to ListView2 and used as a Loadable; a null view skips the
                  // reload.
                  Loadable view = (ListView2) current.getView();
                  if (view != null) {
                    view.reload();
                  }
                }
              }
            }
          }
          // All three selection fields are reset together, including pendingAdds and anchorIndex,
          // which this branch never reads.
          selectionState.selection = null;
          selectionState.pendingAdds = null;
          selectionState.anchorIndex = null;
        }
        break;
      }
      case 6: {
        // Delete the scheduled activity being edited
        TaskEditPresenter taskEditPresenter = AppContext.taskEditPresenter();
        if (taskEditPresenter != null) {
          SelectionState state = taskEditPresenter.state;
          ActSchEntry selected = state.selectedItem;
          if (selected != null) {
            // The deletion is recorded by id in ids instead of removing the entry from the
            // edit state here.
            state.ids.add(Long.valueOf(selected.id));
            NavHelper.onTaskUpdated(selected);
            // All-day entries get one more state change: when hasSelectedItem reports false and
            // the state is ready, ready is switched off and dirty is set; a state that is not
            // ready is left as it is.
            if (selected.allDay && !taskEditPresenter.state.hasSelectedItem()) {
              SelectionState current = taskEditPresenter.state;
              if (current.ready) {
                current.ready = false;
                current.dirty = true;
              }
            }
            TaskEditView view = taskEditPresenter.getView();
            if (view != null) {
              // The edit list is refreshed only when a view is attached.
              view.refreshList();
            }
          }
          state.selectedItem = null;
          state.selectedIndex = null;
        }
        break;
      }
      case 7: {
        ScheduleInputPresenter schedInputPresenter = AppContext.scheduleInputPresenter();
        if (schedInputPresenter != null) {
          TimeSlotDraft state = schedInputPresenter.state;
          // reminder is the timer being removed: it is passed to ActManager.saveAct, and alarms,
          // when present, is replaced by what ListUtils.withoutItem returns for it.
          TimerSchedule reminder = state.reminder;
          if (reminder != null) {
            ActManager.saveAct(reminder);
            List<TimerSchedule> timers = state.alarms;
            if (timers != null)
              state.alarms = ListUtils.withoutItem(timers, reminder);
          }
          state.reminder = null;
          state.sortOrder = null;
        }
        break;
      }
      case 8: {
        // Delete category
        DetailPresenter2 detailPresenter2 = AppContext.detailPresenter2Default();
        // The list whose pane or popup asked holds the category: this one, else the archive page.
        if (detailPresenter2 != null && detailPresenter2.state.entries != null) {
          CountCache state = detailPresenter2.state;
          ArrayList<CategoryEntry> entries = state.entries;
          if (entries != null) {
            // Only the first category in entries is deleted, together with its tree, through
            // deleteCategoryTree.
            CategoryEntry category = ListUtils.firstOrNull(entries);
            if (category != null)
              PlannerUtils.deleteCategoryTree(category);
          }
          state.entries = null;
        } else {
          detailPresenter2 = AppContext.secondaryDetailPresenter();
          if (detailPresenter2 != null) {
            CountCache state = detailPresenter2.state;
            ArrayList<CategoryEntry> entries = state.entries;
            if (entries != null) {
              CategoryEntry category = ListUtils.firstOrNull(entries);
              if (category != null)
                PlannerUtils.deleteCategoryTree(category);
            }
            state.entries = null;
          }
        }
        break;
      }
      case 9: {
        // Delete tag
        ReminderListPresenter reminderListPresenter = AppContext.reminderListPresenter();
        if (reminderListPresenter != null) {
          TagListState tagListState = reminderListPresenter.model;
          NoteEntry selected = tagListState.selected;
          // sortKey holds the tag's list position; the deletion runs only when both it and
          // selected are set, and otherwise only the two fields are cleared.
          Number selectedPosition = tagListState.sortKey;
          if (selected != null && selectedPosition != null) {
            int position = selectedPosition.intValue();
            SearchHighlighter tagModel = TaskUtils.getTagModel();
            // id and title are read before removeById, so the posted UpdateCategoryTask still
            // receives them after the registry has dropped the entry.
            int id = selected.id;
            String text = selected.getTitle();
            EntryRegistry.removeById(id);
            // UpdateCategoryTask and then ReloadTaskAction are posted in this order instead of
            // being run here.
            m_2.P().post(new UpdateCategoryTask(text, tagModel, id, position));
            m_2.P().post(new ReloadTaskAction(reminderListPresenter));
          }
          tagListState.selected = null;
          tagListState.sortKey = null;
        }
        break;
      }
      case 10: {
        RefreshPresenter emptyListPresenter = AppContext.emptyListPresenter();
        if (emptyListPresenter != null) {
          FilterListState emptyState = emptyListPresenter.result;
          // items is only checked for null; the deletion also needs selected and pageIndex to be
          // set.
          ArrayList<EmptyEntry> items = emptyState.filters;
          OffsetBase selected = emptyState.selected;
          Number count = emptyState.pageIndex;
          if (items != null && selected != null && count != null) {
            int newItemCount = count.intValue();
            // getFilterModel is called for its effect, and its result is discarded before the
            // query is built.
            TaskUtils.getFilterModel();
            int offset = selected.id;
            // The query uses the selected entry's id as its offset and pageIndex as the argument
            // to deleteFrom; id 4 with pageIndex 7 gives setOffset(4), then deleteFrom(7).
            FilterQuery query = FilterRepoAccess.query();
            query.setOffset(offset);
            query.deleteFrom(newItemCount);
          }
          emptyState.selected = null;
          emptyState.pageIndex = null;
        }
        break;
      }
      case 11: {
        // Delete the event selected in the schedule
        SchedulePresenter schedulePresenter = AppContext.schedulePresenter();
        if (schedulePresenter != null) {
          // flags decides how a reminder or timer is removed: 0 excludes only the occurrence on
          // the selected date, 2 deletes the whole record, and any other value does neither,
          // though the reschedule and refresh below still run.
          int option = presenter.config.flags;
          Event item = schedulePresenter.selectedItem;
          LocalDate date = schedulePresenter.selectedDate;
          if (item != null && date != null) {
            if (item instanceof ActSchEntry) {
              // An act-schedule entry passes the option and the selected date's millis to
              // NavHelper.onTaskSchedule.
              NavHelper.onTaskSchedule((ActSchEntry) item, LocalMillis.of(date), option);
            } else if (item instanceof ActLogEntry) {
              ActLogEntry entry = (ActLogEntry) item;
              TaskUtils.initActivityLog();
              ActivityLogService.deleteActivity(entry);
              // The schedule is refreshed only while the logged filter is active.
              if (SettingsKeys.schedFilter.isLoggedFilter()) {
                SchedulePresenter current = AppContext.schedulePresenter();
                if (current != null) {
                  current.refreshView(3);
                }
              }
            } else if (item instanceof ReminderEntry) {
              ReminderEntry rem = (ReminderEntry) item;
              long millis = LocalMillis.of(date);
              TaskUtils.initReminderManager();
              switch (option) {
                case 0:
                  long id = rem.id;
                  TaskUtils.initRecordExclusions();
                  // excludeRecord stores this id with the date's millis, so only that occurrence
                  // is skipped; setStatus follows only when the event cache holds the id.
                  RecordExclusions.excludeRecord(id, millis);
                  if (Caches.eventCache.containsKey(id))
                    m_2.v0().setStatus(7, id);
                  break;
                case 2:
                  ReminderManager.deleteReminder(rem);
                  break;
              }
              // isVisible holds for a date in the half-open range from the past limit up to, but
              // not including, the future limit; a date equal to the future limit falls outside
              // and gets no reschedule.
              boolean isVisible = millis >= LocalMillis.of(DateCache.getPastLimitDate()) &&
                      millis < LocalMillis.of(DateCache.getFutureLimitDate());
              if (isVisible) {
                ReminderScheduler2 remModel = ReminderHelper.getRemModel();
                // The reschedule task is posted on the callback manager with a delay of 100
                // instead of running at once.
                TaskUtils.getCallbackManager().postDelayed(100L, remModel.rescheduleTask);
              }
              if (SettingsKeys.schedFilter.isReminderFilter()) {
                SchedulePresenter current = AppContext.schedulePresenter();
                if (current != null) {
                  current.refreshView(3);
                }
              }
            } else if (item instanceof TimerSchedule) {
              TimerSchedule timer = (TimerSchedule) item;
              long millis = LocalMillis.of(date);
              TaskUtils.initTimerManager();
              switch (option) {
                case 0:
                  long id = timer.id;
                  TaskUtils.initRecordExclusions();
                  RecordExclusions.excludeRecord(id, millis);
                  // This is the same exclusion as for reminders, but the check uses groupCache and
                  // the status code differs.
                  if (Caches.groupCache.containsKey(id))
                    m_2.v0().setStatus(6, id);
                  break;
                case 2:
                  ActManager.deleteAct(timer);
                  break;
              }
              boolean isVisible = millis >= LocalMillis.of(DateCache.getPastLimitDate()) &&
                      millis < LocalMillis.of(DateCache.getFutureLimitDate());
              if (isVisible) {
                ReminderScheduler2 remModel = ReminderHelper.getRemModel();
                TaskUtils.getCallbackManager().postDelayed(100L, remModel.rescheduleTask);
              }
              if (SettingsKeys.schedFilter.isReminderFilter()) {
                SchedulePresenter current = AppContext.schedulePresenter();
                if (current != null) {
                  current.refreshView(3);
                }
              }
            } else if (item instanceof NoteEntry2) {
              NoteEntry2 note = (NoteEntry2) item;
              // A note ignores flags and is always deleted in full; the schedule refresh depends
              // only on the filter path.
              TaskUtils.initNoteUpdater();
              NoteUpdater.deleteNote(note);
              if (SettingsKeys.schedFilter.getFilterPath().startsWith("//notes/")) {
                SchedulePresenter current = AppContext.schedulePresenter();
                if (current != null) {
                  current.refreshView(3);
                }
              }
            }
          }
          // All three schedule selection fields are cleared, even when item or date was null.
          schedulePresenter.selectedItem = null;
          schedulePresenter.selectedDate = null;
          schedulePresenter.selectedIndex = null;
        }
        break;
      }
      case 12: {
        // Delete the selected history item
        StatsPresenter historyPresenter = AppContext.historyPresenter();
        if (historyPresenter != null) {
          int option = presenter.config.flags;
          ActionQueue historyState = historyPresenter.state;
          // deletedItem is cast to ScheduleItem, and getKind routes it: -1 goes to the
          // single-entry path, 11 to the task group path, and any other kind to the schedule group
          // path.
          ScheduleItem item = (ScheduleItem) historyState.deletedItem;
          if (item != null) {
            int kind = item.getKind();
            if (kind != -1) {
              if (kind != 11) {
                // For a kind other than -1 and 11 the item must be a ScheduleGroup; any other type
                // is left untouched, and only deletedItem is cleared.
                ScheduleGroup group = item instanceof ScheduleGroup ? (ScheduleGroup) item : null;
                if (group != null) {
                  // The group's tasks are split by allDay. Tasks that are not all-day are removed
                  // one by one below, and all-day ones go to NavHelper.onTaskSchedule for today
                  // with the chosen option; a group of three tasks with two all-day gives one
                  // removal and two onTaskSchedule calls.
                  ArrayList<ActSchEntry> singleEntries = new ArrayList<>();
                  for (ActSchEntry entry : group.tasks) {
                    if (!entry.allDay) {
                      singleEntries.add(entry);
                    }
                  }
                  ArrayList<ActSchEntry> repeatingEntries = new ArrayList<>();
                  for (ActSchEntry entry : group.tasks) {
                    if (entry.allDay) {
                      repeatingEntries.add(entry);
                    }
                  }
                  // The group is added to the logging model's item list before anything is
                  // deleted, and notifyChanged is sent only after all steps are done.
                  ReminderHelper.getLoggingModel().taskList.itemList.add(group);
                  TaskUtils.initScheduleController();
                  if (!singleEntries.isEmpty()) {
                    for (int i = m_2.d0(singleEntries); -1 < i; i--) {
                      ActSchEntry entry = singleEntries.get(i);
                      ScheduleController.removeItem(entry.id);
                      if (entry.allDay) {
                        TaskUtils.initRecordExclusions();
                        RecordExclusions.excludeRecord(entry.id, LocalMillis.of(DateCache.getToday()));
                      } else {
                        // Each removal reads the entry's real id, and only afterwards is the id
                        // overwritten with -3L.
                        ScheduleController.getScheduleRepository().removeScheduled(entry);
                        SlotScheduler.activeBlocks.remove(Long.valueOf(entry.id));
                        TaskUtils.initTaskActions();
                        long id = entry.id;
                        SlotScheduler.activeBlocks.remove(Long.valueOf(id));
                        entry.id = -3L;
                      }
                    }
                  }
                  // Tags are reloaded on the act-schedule screen only when the second act-schedule
                  // presenter exists; the first presenter is refreshed on its own just below.
                  if (AppContext.actSchPresenter2() != null) {
                    AppContext.actSchScreen().loadTags();
                  }
                  SummaryPresenter listPresenter = AppContext.actSchPresenter();
                  if (listPresenter != null) {
                    listPresenter.refresh();
                  }
                  for (ActSchEntry entry : repeatingEntries) {
                    NavHelper.onTaskSchedule(entry, LocalMillis.of(DateCache.getToday()), option);
                  }
                  // The category id, a long, is cast to int and passed as both arguments.
                  PlannerUtils.refreshModePages((int) group.category.id, (int) group.category.id);
                  ReminderHelper.getLoggingModel().notifyChanged();
                }
              } else {
                TaskGroup taskGroup = item instanceof TaskGroup ? (TaskGroup) item : null;
                if (taskGroup != null) {
                  // For kind 11 the item must be a TaskGroup; it is added to the logging model's
                  // list before deletion, just like a schedule group.
                  ReminderHelper.getLoggingModel().taskList.itemList.add(item);
                  TaskEntryList taskEntryList = taskGroup.category.children;
                  List<TaskEntry> items = taskGroup.items;
                  ArrayList<TaskEntry> selection = new ArrayList<>(items.size());
                  for (TaskEntry entry : items) {
                    // Each group item is looked up by id among the category's children. Ids that
                    // are not found give -1 and are skipped; found ones are removed with their
                    // children, and everything removed is collected into one selection for the
                    // shared delete sequence.
                    int index = taskEntryList.indexOfId(entry.id);
                    if (index != -1) {
                      selection.addAll(taskEntryList.removeWithChildren(index));
                    }
                  }
                  OffsetBase category = taskGroup.category;
                  TaskUtils.getTaskModel().setDay(category.id);
                  boolean unpinned;
                  if (selection.isEmpty()) {
                    unpinned = false;
                  } else {
                    TaskActions.getInstance().deleteAll(selection);
                    TaskUtils.initTaskActions();
                    unpinned = TaskActions.deleteTaskEntries(selection, false);
                  }
                  if (SettingsKeys.schedFilter.isScheduledFilter()) {
                    SchedulePresenter schedulePresenter = AppContext.schedulePresenter();
                    if (schedulePresenter != null) {
                      schedulePresenter.refreshView(0);
                    }
                  }
                  if (unpinned) {
                    DetailPresenter2 detailPresenter2 = AppContext.detailPresenter2Default();
                    if (detailPresenter2 != null) {
                      detailPresenter2.refreshCategory(category.id);
                    }
                  }
                  // After the shared sequence, both task list presenters are refreshed if they
                  // exist, and then the logging model is notified.
                  ItemListPresenter2 taskListPresenter2 = AppContext.taskListPresenter2();
                  if (taskListPresenter2 != null) {
                    taskListPresenter2.refresh();
                  }
                  TaskListPresenter taskListPresenter = AppContext.taskListPresenter();
                  if (taskListPresenter != null) {
                    taskListPresenter.refreshList();
                  }
                  ReminderHelper.getLoggingModel().notifyChanged();
                }
              }
            } else {
              SingleEntryItem singleEntryItem = item instanceof SingleEntryItem ? (SingleEntryItem) item : null;
              if (singleEntryItem != null) {
                // Kind -1 items delete their single entry through PlannerUtils.closeEntry.
                PlannerUtils.closeEntry(singleEntryItem.entry);
              }
            }
          }
          historyState.deletedItem = null;
        }
        break;
      }
      case 13: {
        // Delete the selected tasks of the second task list
        ItemListPresenter2 taskListPresenter2 = AppContext.taskListPresenter2();
        if (taskListPresenter2 != null) {
          FilterState state2 = taskListPresenter2.state;
          List<TaskEntry> selection = state2.selection;
          if (selection != null) {
            // The selection is removed twice: once from the screen's own items and once from the
            // source category's children, where cachedIndex is then reset.
            state2.items.removeAll(selection);
            TaskEntryList taskEntryList = state2.source.children;
            taskEntryList.items.removeAll(selection);
            taskEntryList.cachedIndex = -1;
            OffsetBase category = state2.source;
            TaskUtils.getTaskModel().setDay(category.id);
            boolean unpinned;
            if (selection.isEmpty()) {
              unpinned = false;
            } else {
              TaskActions.getInstance().deleteAll(selection);
              TaskUtils.initTaskActions();
              unpinned = TaskActions.deleteTaskEntries(selection, false);
            }
            if (SettingsKeys.schedFilter.isScheduledFilter()) {
              SchedulePresenter schedulePresenter = AppContext.schedulePresenter();
              if (schedulePresenter != null) {
                schedulePresenter.refreshView(0);
              }
            }
            if (unpinned) {
              DetailPresenter2 detailPresenter2 = AppContext.detailPresenter2Default();
              if (detailPresenter2 != null) {
                detailPresenter2.refreshCategory(category.id);
              }
            }
          }
          state2.selection = null;
          state2.pending = null;
          state2.count = null;
        }
        break;
      }
      case 14: {
        ItemListPresenter batchEditPresenter = AppContext.batchEditPresenter();
        if (batchEditPresenter != null) {
          // This branch deletes nothing itself: it reloads the batch screen and clears the
          // selected file and its index.
          AppContext.batchScreen().reload();
          AttachmentState state = batchEditPresenter.state;
          state.selectedFile = null;
          state.selectedIndex = null;
        }
        break;
      }
      case 15: {
        EventListEditor plateListPresenter = AppContext.plateListPresenter();
        if (plateListPresenter != null) {
          RemovalState state = plateListPresenter.state;
          OffsetBase selected = state.removed;
          Number position = state.removedIndex;
          if (selected != null && position != null) {
            int newPosition = position.intValue();
            ScheduleFilterAccess repository = ReminderHelper.getFilterSchedModel();
            int offset = selected.id;
            // removedCount is the stored position minus the repository's prefix count; position 5
            // with 2 prefixes gives deleteFrom(3). The offset is the removed entry's id.
            int removedCount = newPosition - repository.prefixes.size();
            PlateQuery query = ScheduleFilterAccess.query();
            query.setOffset(offset);
            query.deleteFrom(removedCount);
          }
          state.removed = null;
          state.removedIndex = null;
        }
        break;
      }
      default:
        break;
    }
  }
}
