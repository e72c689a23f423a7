/*
 * Captures the current selection for one screen mode when constructed. The constructor picks a
 * presenter or state from AppContext by mode and copies its selected records into resolved, then
 * derives per-record counts into counts. A missing presenter, state or selection at any step gives
 * null for resolved and leaves counts as an empty map. Single selections are wrapped in immutable
 * one-element lists, while some modes hand back the source's own list. The type of the first
 * resolved record decides how counts is filled: categories get a level count, task entries get
 * offsets, anything else an empty map.
 */
package app.presenter;

import java.util.ArrayList;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.schedule.ActSchEntry;
import app.schedule.ActivityFilter;
import app.schedule.ActLogEntry;
import app.schedule.AttachedFile;
import app.schedule.CategoryEntry;
import app.schedule.EntryList;
import app.schedule.Event;
import app.schedule.EmptyEntry;
import app.schedule.ModeRegistry;
import app.schedule.NoteEntry2;
import app.schedule.Record;
import app.schedule.ReminderEntry;
import app.schedule.ScheduleGroup;
import app.schedule.ScheduleItem;
import app.schedule.SingleEntryItem;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import app.schedule.TaskGroup;
import app.schedule.TaskIndexComparator;
import app.schedule.TimerSchedule;
import app.collections.ListUtils;
import java.util.Collections;
import java.util.List;

public final class SelectionResolver {
    /**
     * Chooses the switch branch. It is -1 when bit 1 of defaults is set, and any value outside 0
     * to 15 resolves to nothing.
     */
    public int mode;
    /**
     * The selected records for the mode, or null when no source or selection exists. It can be the
     * source's own list rather than a copy.
     */
    public List<? extends Record> resolved;
    /**
     * Either 2 or 0, taken only from bit 4 of defaults; the constructor does not read it again.
     */
    public int flags;
    /**
     * Never null after construction: it starts empty and is replaced only when resolved is
     * non-null.
     */
    public LongSparseMap<Integer> counts;

    /**
     * The presenters are read once, here; none of the fields are recomputed later.
     */
    public SelectionResolver(int mode, int defaults) {
        // Bits of defaults choose the default mode (-1) and flags (2)
        int resolvedMode = (defaults & 1) != 0 ? -1 : mode;
        int resolvedFlags = (defaults & 4) != 0 ? 2 : 0;
        // Example: mode 3 with defaults 5 gives mode -1 and flags 2. Mode -1 then reaches the
        // default branch, so resolved stays null.
        this.mode = resolvedMode;
        this.resolved = null;
        this.flags = resolvedFlags;
        this.counts = new LongSparseMap<>(null);
        List items;
        // Each case walks from presenter to state to selection and breaks as soon as it has a
        // result. A missing link drops through to the items = null line at the end of that case.
        switch (this.mode) {
            case 0:
                {
                    TaskListPresenter taskListPresenter = AppContext.getTaskListPresenter();
                    if (taskListPresenter != null) {
                        ViewModelState state = taskListPresenter.state;
                        if (state != null) {
                            // Passes on the whole filter list, not a single selected item, and it
                            // may be null.
                            items = (List) state.filterList;
                            break;
                        }
                    }
                    items = null;
                    break;
                }
            case 1:
                {
                    ListPresenterBase listPresenterBase = AppContext.getListPresenterBase();
                    if (listPresenterBase != null) {
                        ListState2 state = listPresenterBase.state;
                        if (state != null) {
                            ActSchEntry selected = state.selected;
                            if (selected != null) {
                                items = Collections.singletonList(selected);
                                break;
                            }
                        }
                    }
                    items = null;
                    break;
                }
            case 2:
                {
                    FilterableList<?> filterableList = AppContext.getFilterableList();
                    if (filterableList == null) {
                        // The fallback is used only when the first presenter is absent. A present
                        // presenter with no state or no selection does not trigger it.
                        filterableList = AppContext.getFallbackFilterableList();
                    }
                    if (filterableList != null) {
                        ScheduleItemList state = filterableList.state;
                        if (state != null) {
                            ActLogEntry selected = state.selected;
                            if (selected != null) {
                                items = Collections.singletonList(selected);
                                break;
                            }
                        }
                    }
                    items = null;
                    break;
                }
            case 3:
                {
                    EntryListPresenter entryListPresenter = AppContext.getEntryListPresenter();
                    if (entryListPresenter != null) {
                        ListState listState = entryListPresenter.state;
                        if (listState != null) {
                            NoteEntry2 selected = listState.selected;
                            if (selected != null) {
                                items = Collections.singletonList(selected);
                                break;
                            }
                        }
                    }
                    items = null;
                    break;
                }
            case 4:
                {
                    AppState appState = AppContext.getAppState();
                    if (appState != null) {
                        ItemListState listState = appState.listState;
                        if (listState != null) {
                            AttachedFile selected = listState.selected;
                            if (selected != null) {
                                items = Collections.singletonList(selected);
                                break;
                            }
                        }
                    }
                    items = null;
                    break;
                }
            case 5:
                {
                    ListPresenter listPresenter = AppContext.getListPresenter();
                    if (listPresenter != null) {
                        FilterState2 state = listPresenter.state;
                        if (state != null) {
                            // The whole selection list is used as it stands, whether empty or
                            // null.
                            items = state.selection;
                            break;
                        }
                    }
                    items = null;
                    break;
                }
            case 6:
                {
                    TaskEditPresenter taskEditPresenter = AppContext.getTaskEditPresenter();
                    if (taskEditPresenter != null) {
                        SelectionState state = taskEditPresenter.state;
                        if (state != null) {
                            ActSchEntry selectedItem = state.selectedItem;
                            if (selectedItem != null) {
                                items = Collections.singletonList(selectedItem);
                                break;
                            }
                        }
                    }
                    items = null;
                    break;
                }
            case 7:
                {
                    ScheduleInputPresenter scheduleInputPresenter = AppContext.getScheduleInputPresenter();
                    if (scheduleInputPresenter != null) {
                        TimeSlotDraft state = scheduleInputPresenter.state;
                        if (state != null) {
                            TimerSchedule reminder = state.reminder;
                            if (reminder != null) {
                                items = Collections.singletonList(reminder);
                                break;
                            }
                        }
                    }
                    items = null;
                    break;
                }
            case 8:
                {
                    DetailPresenter2 detailPresenter = AppContext.getDetailPresenter();
                    if (detailPresenter != null) {
                        CountCache result = detailPresenter.state;
                        if (result != null) {
                            items = result.entries;
                            if (items != null) {
                                break;
                            }
                        }
                    }
                    // The secondary presenter is tried whenever the primary is missing, has no
                    // state, or has null entries.
                    DetailPresenter2 secondaryPresenter = AppContext.getSecondaryDetailPresenter();
                    if (secondaryPresenter != null) {
                        CountCache result = secondaryPresenter.state;
                        if (result != null) {
                            // This breaks even if these entries are null, so resolved can be null
                            // on this path too.
                            items = result.entries;
                            break;
                        }
                    }
                    items = null;
                    break;
                }
            case 9:
                {
                    ReminderListPresenter reminderListPresenter = AppContext.getReminderListPresenter();
                    if (reminderListPresenter != null) {
                        TagListState model = reminderListPresenter.model;
                        if (model != null) {
                            app.schedule.NoteEntry selected = model.selected;
                            if (selected != null) {
                                items = Collections.singletonList(selected);
                                break;
                            }
                        }
                    }
                    items = null;
                    break;
                }
            case 10:
                {
                    RefreshPresenter refreshPresenter = AppContext.getRefreshPresenter();
                    if (refreshPresenter != null) {
                        FilterListState result = refreshPresenter.result;
                        if (result != null) {
                            EmptyEntry selected = result.selected;
                            if (selected != null) {
                                items = Collections.singletonList(selected);
                                break;
                            }
                        }
                    }
                    items = null;
                    break;
                }
            case 11:
                {
                    SchedulePresenter schedulePresenter = AppContext.getSchedulePresenter();
                    if (schedulePresenter != null) {
                        Event selectedItem = schedulePresenter.selectedItem;
                        if (selectedItem != null) {
                            items = Collections.singletonList(selectedItem);
                            break;
                        }
                    }
                    items = null;
                    break;
                }
            case 12:
                {
                    StatsPresenter statsPresenter = AppContext.getStatsPresenter();
                    if (statsPresenter != null) {
                        ActionQueue state = statsPresenter.state;
                        if (state != null) {
                            ScheduleItem item = (ScheduleItem) state.queue;
                            if (item != null) {
                                // The queued item's kind picks the path. -1 goes to the
                                // single-entry path below, 11 to the task-group path, and any
                                // other kind to the schedule-group path. An item whose type does
                                // not fit its path yields null.
                                int kind = item.getKind();
                                if (kind != -1) {
                                    if (kind != 11) {
                                        ScheduleGroup group;
                                        if (item instanceof ScheduleGroup) {
                                            group = (ScheduleGroup) item;
                                        } else {
                                            group = null;
                                        }
                                        if (group != null) {
                                            // Tasks come before events, each in its group's own
                                            // order.
                                            ArrayList list = new ArrayList<>();
                                            list.addAll(group.tasks);
                                            list.addAll(group.events);
                                            items = list;
                                            break;
                                        }
                                        items = null;
                                        break;
                                    }
                                    TaskGroup taskGroup;
                                    if (item instanceof TaskGroup) {
                                        taskGroup = (TaskGroup) item;
                                    } else {
                                        taskGroup = null;
                                    }
                                    if (taskGroup != null) {
                                        // Each task of the group is expanded into the entries
                                        // childrenOf returns for its position in the category's
                                        // children. Tasks whose id is not found there are skipped.
                                        TaskEntryList children = taskGroup.category.children;
                                        List<TaskEntry> taskItems = taskGroup.items;
                                        ArrayList buffer = new ArrayList<>(taskItems.size());
                                        for (TaskEntry entry : taskItems) {
                                            int index = children.indexOfId(entry.id);
                                            if (index != -1) {
                                                buffer.addAll(children.childrenOf(index, true));
                                            }
                                        }
                                        // Entries are collected task by task, so this sort with a
                                        // comparator built from children is the only step that
                                        // orders them across tasks.
                                        items = ListUtils.sortWith(buffer, new TaskIndexComparator(children));
                                        break;
                                    }
                                    items = null;
                                    break;
                                }
                                SingleEntryItem single;
                                if (item instanceof SingleEntryItem) {
                                    single = (SingleEntryItem) item;
                                } else {
                                    single = null;
                                }
                                if (single != null) {
                                    // Resolves to the wrapped entry, not to the item itself.
                                    items = Collections.singletonList(single.entry);
                                    break;
                                }
                            }
                        }
                    }
                    items = null;
                    break;
                }
            case 13:
                {
                    ItemListPresenter2 itemListPresenter = AppContext.getItemListPresenter();
                    if (itemListPresenter != null) {
                        FilterState state = itemListPresenter.state;
                        if (state != null) {
                            items = state.selection;
                            break;
                        }
                    }
                    items = null;
                    break;
                }
            case 14:
                {
                    ItemListPresenter attachmentPresenter = AppContext.getAttachmentPresenter();
                    if (attachmentPresenter != null) {
                        AttachmentState state = attachmentPresenter.state;
                        if (state != null) {
                            AttachedFile current = state.selectedFile;
                            if (current != null) {
                                items = Collections.singletonList(current);
                                break;
                            }
                        }
                    }
                    items = null;
                    break;
                }
            case 15:
                {
                    EventListEditor eventListEditor = AppContext.getEventListEditor();
                    if (eventListEditor != null) {
                        RemovalState state = eventListEditor.state;
                        if (state != null) {
                            ActivityFilter activityFilter = state.removed;
                            if (activityFilter != null) {
                                items = Collections.singletonList(activityFilter);
                                break;
                            }
                        }
                    }
                    items = null;
                    break;
                }
            default:
                items = null;
                break;
        }
        // Stored even when null. In that case the counts below are skipped and the empty map set
        // at the start remains.
        this.resolved = items;
        if (items != null) {
            LongSparseMap newCounts;
            if (items.isEmpty()) {
                newCounts = new LongSparseMap<>(null);
            } else if (ListUtils.firstElement(items) instanceof CategoryEntry) {
                newCounts = new LongSparseMap<>(null);
                for (Record record : (List<Record>) items) {
                    CategoryEntry category;
                    if (record instanceof CategoryEntry) {
                        category = (CategoryEntry) record;
                    } else {
                        category = null;
                    }
                    if (category != null) {
                        EntryList modes;
                        // Active categories are looked up among user modes and inactive ones among
                        // system modes; the backward walk below uses that same list.
                        if (category.isActive()) {
                            modes = ModeRegistry.userModes;
                        } else {
                            modes = ModeRegistry.systemModes;
                        }
                        // If the category is not in that list, position is -1, the inner scans
                        // never run, and the count stays at iconId.
                        int position = modes.indexOfId(category.id);
                        // Example: iconId 2 at position 5, with a level-1 entry at index 3 and a
                        // level-0 entry at index 1, where only the level-0 entry is selected.
                        // Level 1 stops at 3 and lowers the count to 1. Level 0 then scans from 3,
                        // stops at 1 and keeps it, so 1 is stored.
                        int count = category.iconId;
                        // Walk back to the entry of each lower level; every one not selected lowers the count
                        for (int level = count - 1; -1 < level; level--) {
                            int index = position;
                            // Each scan starts at the previous hit, so every lower level is
                            // searched only above the last one found. If no entry has that level,
                            // index reaches -1, position is kept and the count is not lowered.
                            while (-1 < index) {
                                CategoryEntry ancestor = modes.get(index);
                                if (ancestor.iconId != level) {
                                    index--;
                                    continue;
                                }
                                if (!items.contains(ancestor)) {
                                    count--;
                                }
                                position = index;
                                break;
                            }
                        }
                        // A later record with the same id overwrites the earlier count.
                        newCounts.put(category.id, count);
                    }
                }
            } else {
                // Lists of task entries get their offsets from TaskEntryList.OffsetCalculator; any
                // other first-element type leaves an empty map.
                newCounts = ListUtils.firstElement(items) instanceof TaskEntry ? TaskEntryList.OffsetCalculator.computeOffsets(items) : new LongSparseMap<>(null);
            }
            this.counts = newCounts;
        }
    }
}
