/*
 * Keeps the task lists of a day or category ordered as tasks are toggled, inserted or moved to
 * another level, and writes the changes through the task repository. toggleActWithSiblings takes
 * one of two paths. It toggles today's due mark of a blocked, not-done entry, alone or together
 * with all its blocked siblings. Otherwise it flips done on an entry and its subtree, clears done
 * on its ancestors and moves the top-level item into place. setPendingDay keeps at most one list
 * id waiting, flushing the previous one when the id changes. flushPendingDay writes that list's
 * order with setTrack, either in a posted Task or inline.
 */
package app.export;

import androidx.activity.m_2;
import kotlin.collections.EmptyList;
import app.base.BaseDao;
import app.dao.MediaStore;
import app.dialog.DialogHelper;
import app.schedule.CategoryEntry;
import app.schedule.EventIdSet;
import app.schedule.EventIndex;
import app.schedule.ModeRegistry;
import app.schedule.TaskEntry;
import app.schedule.TaskEntryList;
import app.function.Supplier;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import app.task.Task;
import app.assetpack.TaskUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

public final class TaskActions extends BaseDao {

  /**
   * Each get call on the factory returns a new TaskActions instance.
   */
  public static final Factory FACTORY = new Factory();

  public volatile boolean dirty;
  /**
   * -1 means no list is waiting for its order to be written; any other value is the id last passed
   * to setPendingDay.
   */
  public volatile int pendingDay = -1;

  public static MediaStore getTaskRep() {
    return (MediaStore) m_2.m0().get("TASK_REP", null);
  }

  public static boolean toggleActAtNow(TaskActions actions, TaskEntryList model, TaskEntry entry, int idx) {
    // The toggle date is today's date from DateCache.
    return actions.toggleActWithSiblings(model, entry, idx, DateCache.getToday());
  }

  /**
   * Update act offsets
   */
  public final void updateActFlags(CategoryEntry category, TaskEntry entry, int filterIndex, int offset) {
    final int oldOffset = entry.offset;
    final int lastFilterIndex = category.children.currentVisibleRow();
    // fromHidden is true when the current visible row is -2 or filterIndex lies before it.
    final boolean fromHidden = !(lastFilterIndex != -2 && filterIndex >= lastFilterIndex);
    // setOffset may store a different offset than requested. When it reports a change of effective
    // state, the offset actually on the entry is used from here on and an alert is shown.
    final boolean isChangingEffectiveState = category.children.setOffset(entry, filterIndex, offset, 0);
    if (isChangingEffectiveState) {
      offset = entry.offset;
      DialogHelper.showMessage(TaskUtils.getToastPresenter(), m_2.E0().getAlertText(), null, 6);
    }
    // Moving an entry to a shallower level while a child exists at the new offset marks the
    // category's list as pending.
    if (oldOffset > offset && category.children.hasChildAt(filterIndex, offset)) {
      setPendingDay(category.id);
    }
    // A done entry brought from the hidden part to the top level is made not done again, and the
    // banner message is shown.
    if (fromHidden && offset == 0 && entry.done) {
      entry.done = false;
      m_2.x0().setEnabledState(false);
      DialogHelper.showMessage(TaskUtils.getToastPresenter(), m_2.E0().getBannerText(), null, 6);
    }
  }

  public final void setPendingDay(int day) {
    // Repeating the same id does nothing. A different id first flushes the previous one through a
    // posted Task.
    if (pendingDay == day) {
      return;
    }
    flushPendingDay(true);
    pendingDay = day;
  }

  public final boolean toggleActWithSiblings(TaskEntryList model, TaskEntry entry, int idx, LocalDate today) {
    boolean result;
    // A blocked entry that is not done is toggled as a due mark for today instead of a done flag.
    if (!entry.done && entry.isBlocked()) {
      final ArrayList<TaskEntry> siblings = model.childrenOf(model.indexOfId(entry.id), true);
      // The group path runs only when childrenOf returns more than one entry and every one of them
      // is blocked.
      if (siblings.size() > 1) {
        boolean allBlocked = true;
        for (TaskEntry sibling : siblings) {
          if (!sibling.isBlocked()) {
            allBlocked = false;
            break;
          }
        }
        if (allBlocked) {
          // all siblings take the state the entry gets after toggling
          final boolean targetDue = !entry.isDueAt(LocalMillis.of(today));
          // result becomes true if any sibling whose due state changed is in EventIdSet; siblings
          // already in the target state add false.
          result = false;
          for (TaskEntry sibling : siblings) {
            final boolean isDue = sibling.isDueAt(LocalMillis.of(today));
            boolean contains;
            if (isDue != targetDue) {
              if (isDue) {
                // The dates array returned on removal is written with setValues when it is not
                // null; adding today writes a range for that date with setRange.
                final long[] oldDates = EventIndex.removeEntry(sibling.id, LocalMillis.of(today));
                if (oldDates != null) {
                  getTaskRep().setValues(sibling.id, oldDates);
                }
              } else {
                EventIndex.addEntry(sibling.id, LocalMillis.of(today));
                getTaskRep().setRange(sibling.id, LocalMillis.of(today));
              }
              contains = EventIdSet.INSTANCE.contains(sibling.id);
            } else {
              contains = false;
            }
            result |= contains;
          }
          return result;
        }
      }
      // With a single blocked entry, today's mark is removed when due and added otherwise, with
      // the same repository writes as the group path.
      if (entry.isDueAt(LocalMillis.of(today))) {
        final long[] oldDates = EventIndex.removeEntry(entry.id, LocalMillis.of(today));
        if (oldDates != null) {
          getTaskRep().setValues(entry.id, oldDates);
        }
      } else {
        EventIndex.addEntry(entry.id, LocalMillis.of(today));
        getTaskRep().setRange(entry.id, LocalMillis.of(today));
      }
      result = EventIdSet.INSTANCE.contains(entry.id);
    } else {
      // If the entry's index is outside 0..lastIndex, ids stays empty and nothing is written to
      // the repository.
      final int parentId = model.indexOfId(entry.id);
      final List ids;
      if (parentId >= 0 && parentId <= model.lastIndex()) {
        // The visible row, hasCurrent and visibleCount are read before any item flips or moves, so
        // the move targets below use the layout from before the toggle.
        final int firstSelectedRow = model.currentVisibleRow();
        final boolean hasCurrent = model.hasCurrent();
        final ArrayList<TaskEntry> convertedList = new ArrayList<>();
        ids = convertedList;

        // toggle the item itself
        final TaskEntry parent = model.itemAt(parentId);
        parent.done ^= true;
        // The toggled item is always first in convertedList, so rootParent below is this item and
        // not an ancestor.
        convertedList.add(parent);
        final int parentOffset = parent.offset;
        int minOffset = parentOffset;

        // all its children
        final int n = model.items.size();
        // Children are the following items with a larger offset, and the scan stops at the first
        // item at the same or a shallower level. With offsets 0,1,2,1,0 and the item at index 1,
        // only index 2 is visited before index 3 stops the scan.
        for (int i = parentId + 1; i < n; i++) {
          final TaskEntry thisFilter = model.items.get(i);
          if (thisFilter.offset <= parentOffset) {
            break;
          }
          thisFilter.done = parent.done;
          convertedList.add(thisFilter);
        }

        // un-selecting a child also un-selects its parents up to the root
        if (parent.offset > 0 && !parent.done) {
          // Moving up, only items shallower than every item seen so far are ancestors. Done ones
          // are cleared and appended, and the walk stops at the first top-level item.
          for (int i = parentId - 1; -1 < i; i--) {
            final TaskEntry thisFilter = model.items.get(i);
            final int thisOffset = thisFilter.offset;
            if (thisOffset < minOffset) {
              if (thisFilter.done) {
                thisFilter.done = false;
                convertedList.add(thisFilter);
              }
              minOffset = thisOffset;
            }
            if (thisFilter.offset == 0) {
              break;
            }
          }
        }

        final TaskEntry rootParent = convertedList.get(0);
        final int count = convertedList.size();
        final int rowCount = model.visibleCount();
        // a root item is moved together with its children
        if (rootParent.offset == 0) {
          if (rootParent.done) {
            // A top-level item that became done goes to the row before the current visible row,
            // but only when tasks are added at the top and hasCurrent holds; otherwise it goes to
            // the last visible row. One that became not done goes to row 0, or to the current
            // visible row when tasks are added at the bottom.
            TaskEntryList.moveItem(model, parentId,
                !SettingsKeys.addTaskBottom.get() && hasCurrent ? firstSelectedRow - 1 : rowCount - 1, 0);
          } else {
            TaskEntryList.moveItem(model, parentId,
                !SettingsKeys.addTaskBottom.get() ? 0 : firstSelectedRow, 0);
          }
        } else {
          // The last entry is top-level only when the upward walk cleared the root ancestor; that
          // ancestor is then moved like a root that became not done.
          final TaskEntry startNested = convertedList.get(count - 1);
          if (startNested.offset == 0 && !startNested.done) {
            final int target = !SettingsKeys.addTaskBottom.get() ? 0 : firstSelectedRow;
            TaskEntryList.moveItem(model, model.indexOfId(startNested.id), target, 0);
          }
        }

        model.cachedIndex = -1;
      } else {
        ids = EmptyList.INSTANCE;
      }

      setPendingDay(idx);
      if (!ids.isEmpty()) {
        // ids holds every entry whose done flag changed, written together with the entry's done
        // value.
        getTaskRep().setItems(ids, entry.done);
      }
      result = EventIdSet.containsAny(ids);
    }
    return result;
  }

  public final void insertAct(int idx, TaskEntry entry) {
    final int oldOffset = entry.offset;
    final TaskEntryList model = ModeRegistry.modeOrDefault(entry.day).children;
    // With an explicit index the entry goes there and later offsets are updated; idx -1 chooses
    // the place from the addTaskBottom setting.
    if (idx != -1) {
      model.items.add(idx, entry);
      model.updateOffsetsAfter(idx, entry);
    } else if (SettingsKeys.addTaskBottom.get()) {
      final int firstSelectedRow = model.currentVisibleRow();
      final boolean lastChanged = model.hasCurrent();
      // a nested item stays at most one level below the item above it
      if (entry.offset != 0) {
        final TaskEntry last;
        if (lastChanged) {
          last = model.itemOrNull(entry.done ? model.lastIndex() : firstSelectedRow - 1);
        } else {
          last = model.itemOrNull(model.lastIndex());
        }
        // With no item above, the entry becomes top level. An entry at offset 3 under an item at
        // offset 1 is lowered to 2.
        if (last == null) {
          entry.offset = 0;
        } else if (entry.offset - last.offset > 1) {
          entry.offset = last.offset + 1;
        }
      }
      // With a current row, done entries go to the end and others to that row; without one, both
      // are appended.
      if (lastChanged) {
        if (entry.done) {
          model.items.add(entry);
        } else {
          model.items.add(firstSelectedRow, entry);
        }
      } else {
        model.items.add(entry);
      }
    } else {
      // Adding at the top always makes the entry top level. Not-done entries go first, and done
      // ones go to the current visible row or to the end.
      if (entry.offset != 0) {
        entry.offset = 0;
      }
      if (entry.done) {
        if (model.hasCurrent()) {
          model.items.add(model.currentVisibleRow(), entry);
        } else {
          model.items.add(entry);
        }
      } else {
        model.items.add(0, entry);
      }
    }
    model.cachedIndex = -1;
    // The row id is taken for the entry's day only after its list position is settled, and before
    // the repository add.
    entry.id = m_2.P().nextRowId(entry.day);
    getTaskRep().addItem(entry);
    if (idx != -1) {
      // Children at the insert position whose done differs from the new entry's are flipped to
      // match and written in one setItems call.
      final ArrayList<TaskEntry> children = model.childrenOf(idx, false);
      final ArrayList<TaskEntry> notFinal = new ArrayList<>();
      for (TaskEntry child : children) {
        if (child.done != entry.done) {
          notFinal.add(child);
        }
      }
      if (!notFinal.isEmpty()) {
        for (TaskEntry child : notFinal) {
          child.done ^= true;
        }
        getTaskRep().setItems(notFinal, entry.done);
      }
    }
    setPendingDay(entry.day);
    // The alert is shown whenever the entry's offset now differs from the offset it came in with.
    if (oldOffset != entry.offset) {
      DialogHelper.showMessage(TaskUtils.getToastPresenter(), m_2.E0().getAlertText(), null, 6);
    }
  }

  public final void flushPendingDay(boolean shouldWrite) {
    // pendingDay is cleared before writing, so a repeated flush finds -1 and returns.
    if (pendingDay == -1) {
      return;
    }
    final int day = pendingDay;
    pendingDay = -1;
    // true posts the write as a Task that captures the id in day, and false writes inline; an
    // empty list is not written either way.
    if (shouldWrite) {
      m_2.P().post(new Task() {
        @Override
        public final void doInBackground() {
          final TaskEntryList model = ModeRegistry.modeOrDefault(day).children;
          if (!model.items.isEmpty()) {
            getTaskRep().setTrack(model);
          }
        }
      });
    } else {
      final TaskEntryList model = ModeRegistry.modeOrDefault(day).children;
      if (!model.items.isEmpty()) {
        getTaskRep().setTrack(model);
      }
    }
  }

  public static final class Factory implements Supplier<Object> {
    @Override
    public final Object get() {
      return new TaskActions();
    }
  }

  /** Whether the task lists have been loaded; ListPresenter sets it around its load. */
  public volatile boolean loaded;

  public final void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  public final void setDay(int day) {
    setPendingDay(day);
  }

  /** The task repository ("TASK_REP") the list screens write through. */
  public static MediaStore getInstance() {
    return getTaskRep();
  }

  /** Marks the category's task order as waiting to be written (see setPendingDay). */
  public final void touchCategory(int categoryId) {
    setPendingDay(categoryId);
  }

  /** Moves the entry at filterIndex of the category to another level (see updateActFlags). */
  public final void changeLevel(CategoryEntry category, TaskEntry entry, int filterIndex, int level) {
    updateActFlags(category, entry, filterIndex, level);
  }

  /** The task list screens mark the lists in use as they attach, as TaskListPresenter does with setLoaded. */
  public final void setEnabled(boolean enabled) {
    setLoaded(enabled);
  }

  /** ListPresenter clears this while it loads the system lists synchronously. */
  public final void setSyncEnabled(boolean enabled) {
    this.dirty = enabled;
  }

  /** Unpins the deleted tasks (see TaskPinManager.unpinTasks); true when a pinned task was among them. */
  public static boolean deleteTaskEntries(List<? extends TaskEntry> tasks, boolean write) {
    return TaskPinManager.unpinTasks(tasks, write);
  }

  /** Tasks moved to another category leave the pins they had there (see TaskPinManager.unpinTasks). */
  public static boolean markDirty(List<? extends TaskEntry> tasks, boolean write) {
    return TaskPinManager.unpinTasks(tasks, write);
  }
}
