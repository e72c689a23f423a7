/*
 * Keeps a task list as one flat list in display order, where an entry's `level` (0 to 3) nests it
 * under the nearest earlier entry with a lower level, and its descendants are the run of deeper
 * entries right after it. A cached "pivot" records which top-level root is the first done level-0
 * entry; insertion, moving and counting use it to keep pending roots apart from completed ones,
 * and `AppSettings.ascending` decides which side each group goes on. Every method that changes
 * order, done state or levels resets the cache to -1 so the next `getPivot` recomputes it. Level
 * repair after moves goes through `shiftEntry`, which ends by closing any level gaps in the moved
 * subtree. The list and its collapsed flag are written to and read from a `Parcel`.
 */
package com.brariria.timeplanner.model.entries;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.brariria.timeplanner.base.Entity;
import app.settings.AppSettings;
import com.brariria.timeplanner.model.util.BoolUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TaskListEntry implements Parcelable, Entity {

  // -1 means the cached pivot has to be recomputed, -2 means there is no pivot
  private int pivotIndex = -1;
  /**
   * Flat, ordered storage of all entries; nesting exists only through the `level` values and the
   * order of entries.
   */
  private ArrayList<TaskEntry> entries = new ArrayList<TaskEntry>();
  /**
   * Only read by `countTopLevel` and parceling; when set, every root is counted, not just those
   * before the pivot.
   */
  private boolean collapsed;

  public final void add(TaskEntry taskEntry) {
    entries.add(taskEntry);
  }

  /**
   * With ascending order, the entry goes just before the first done root, or at the end if there
   * is none. Its level is clamped to at most one deeper than the entry above it. Example: entry
   * above at level 1, new level 3, result level 2. Without an entry above, the level becomes 0.
   */
  public final void insert(TaskEntry taskEntry) {
    if (AppSettings.ascending) {
      final int _pivot = getPivotIndex();
      final boolean hasRootEntry = hasRootEntry();

      if (taskEntry.level != 0) {
        TaskEntry lastAdded;
        if (hasRootEntry) {
          lastAdded = getOrNull(_pivot - 1);
        } else {
          lastAdded = getOrNull(size() - 1);
        }

        if (lastAdded == null) {
          taskEntry.level = 0;
        } else if (taskEntry.level - lastAdded.level > 1) {
          taskEntry.level = lastAdded.level + 1;
        }
      }

      if (hasRootEntry) {
        entries.add(_pivot, taskEntry);
      } else {
        entries.add(taskEntry);
      }
    } else {
      // Descending order always puts the new entry first, so it can only be a root.
      if (taskEntry.level != 0) {
        taskEntry.level = 0;
      }
      entries.add(0, taskEntry);
    }
    pivotIndex = -1;
  }

  /**
   * The parameter shadows the field, so `entries` here is the incoming subtree; its first element
   * is its root, and an empty list throws. Completed subtrees go after pending roots and pending
   * ones before completed roots, and the placement depends on the sort direction.
   */
  public final void addSubtree(ArrayList<TaskEntry> entries) {
    final TaskEntry insert = entries.get(0);
    final boolean allDone = allDone(entries);
    final int index;

    if (allDone) {
      if (AppSettings.ascending) {
        index = size();
      } else {
        index = hasRootEntry() ? getPivotIndex() : size();
      }
    } else {
      if (AppSettings.ascending) {
        index = hasRootEntry() ? getPivotIndex() : size();
      } else {
        index = 0;
      }
    }

    addAllAtIndex(index, entries);

    // A subtree taken from deeper in a tree is brought up to root level, together with its
    // `entries.size() - 1` descendants.
    if (insert.level != 0) {
      shiftEntry(insert, index, 0, entries.size() - 1);
    }
  }

  /**
   * Moves the insertion point past the descendants of the entry just before `index`, so the new
   * entries are not nested into that entry's branch. Example: index 4 where entry 3 has two
   * children gives insertIndex 6.
   */
  private void addAllAtIndex(final int index, final ArrayList<TaskEntry> entries) {
    final int insertIndex = index + countChildren(index - 1);
    if (insertIndex == size()) {
      this.entries.addAll(entries);
    } else {
      this.entries.addAll(insertIndex, entries);
    }
    pivotIndex = -1;
  }

  /**
   * Removes the entry and its descendants, meaning the following entries that are deeper than it.
   * `i` stays fixed because each removal shifts the next entry into slot `i`.
   */
  public final ArrayList<TaskEntry> removeBranch(final int position) {
    final ArrayList<TaskEntry> removed = new ArrayList<TaskEntry>();
    final TaskEntry entry = entries.remove(position);
    final int baseLevel = entry.level;
    removed.add(entry);
    int i = position;

    while (i < entries.size()) {
      final TaskEntry child = entries.get(i);
      if (child.level > baseLevel) {
        entries.remove(i);
        removed.add(child);
      } else {
        break;
      }
    }

    pivotIndex = -1;
    return removed;
  }

  /**
   * The walk runs backwards so removals don't shift entries not yet visited; as a result the
   * returned list is in reverse list order.
   */
  public final ArrayList<TaskEntry> removeCompleted() {
    final ArrayList<TaskEntry> removed = new ArrayList<TaskEntry>();

    for (int i = entries.size() - 1; i >= 0; i--) {
      final TaskEntry child = entries.get(i);
      if (child.done) {
        entries.remove(i);
        removed.add(child);
      }
    }

    pivotIndex = -1;
    return removed;
  }

  /**
   * Splices the entries in as they are, with no level checks.
   */
  public final void insertAll(final int index, final ArrayList<TaskEntry> entries) {
    this.entries.addAll(index, entries);
    pivotIndex = -1;
  }

  /**
   * Collects the branch first, which may change done states, then moves it into its section. The
   * pivot is read beforehand, so the positions refer to the list before those changes.
   */
  public final ArrayList<TaskEntry> moveBranch(final int position) {
    final int posPivotIndex = getPivotIndex();
    final boolean hasRootEntry = hasRootEntry();

    final ArrayList<TaskEntry> moveEntries = getBranch(position);
    final TaskEntry firstEntry = moveEntries.get(0);
    final int lastIndex = moveEntries.size();

    final int listSize = size();
    if (firstEntry.level == 0) {
      if (firstEntry.done) { //completed
        final int desiredIndex = !AppSettings.ascending && hasRootEntry
                                 ? posPivotIndex - 1
                                 : listSize - 1;
        moveEntry(position, desiredIndex, 0);
      } else {
        final int desiredIndex = AppSettings.ascending
                                 ? posPivotIndex
                                 : 0;
        moveEntry(position, desiredIndex, 0);
      }
    } else {
      final TaskEntry lastEntry = moveEntries.get(lastIndex - 1);
      if (lastEntry.level == 0 && !lastEntry.done) {
        int desiredIndex = AppSettings.ascending
                           ? posPivotIndex
                           : 0;
        moveEntry(indexOfId(lastEntry.getId()), desiredIndex, 0);
      }
    }
    pivotIndex = -1;
    return moveEntries;
  }

  /**
   * Gives the entry and its descendants, after setting each descendant's done state to the
   * entry's. When the entry is an undone subtask, its done ancestors are reopened and appended
   * after the descendants. Example: levels [0 done, 1 done, 2 undone], position 2 gives [entry2,
   * entry1, entry0], all undone.
   */
  public final ArrayList<TaskEntry> getBranch(final int position) {
    final ArrayList<TaskEntry> branch = new ArrayList<TaskEntry>();
    final TaskEntry parentEntry = get(position);
    parentEntry.prepareMove();
    branch.add(parentEntry);
    int baseLevel = parentEntry.level;

    final int size = entries.size();
    for (int i = position + 1; i < size; i++) {
      final TaskEntry childEntry = entries.get(i);
      if (childEntry.level > baseLevel) {
        childEntry.setDone(parentEntry.done);
        branch.add(childEntry);
      } else {
        break;
      }
    }

    if (parentEntry.level > 0) {
      if (!parentEntry.done) {
        // An undone subtask also makes its done ancestors undone
        for (int i = position - 1; i >= 0; i--) {
          final TaskEntry _parent = entries.get(i);
          if (_parent.level < baseLevel) {
            if (_parent.done) {
              _parent.setDone(false);
              branch.add(_parent);
            }
            // Every ancestor lowers the level bound, so siblings are skipped. The walk ends at the
            // first root.
            baseLevel = _parent.level;
          }
          if (_parent.level == 0) {
            break;
          }
        }
      }
    }
    return branch;
  }

  public final void setAllDone(final boolean done) {
    final int size = entries.size();
    for (int i = 0; i < size; i++) {
      entries.get(i).setDone(done);
    }
    pivotIndex = -1;
  }

  /**
   * The entry stays in the list; only `prepareRemove` is called on it, and then the pivot is
   * recomputed right away instead of being just invalidated.
   */
  public final TaskEntry removeEntry(final int position) {
    final TaskEntry entry = get(position);
    entry.prepareRemove();
    recomputePivot();
    return entry;
  }

  /**
   * When moving down, the target is reduced by the descendant count, because removing the branch
   * shifted the later entries up. Example: from 2 with two children to 8 gives index 6. The
   * entry's new index is then looked up by id, since `addAllAtIndex` may have pushed it past a
   * neighbour's children.
   */
  public final void moveEntry(final int fromPosition, final int toPosition, final int shift) {
    int childrenCount = 0;
    final TaskEntry entry;

    if (fromPosition == toPosition) {
      entry = get(fromPosition);
    } else {
      ArrayList<TaskEntry> children = removeBranch(fromPosition);
      entry = children.get(0);
      childrenCount = children.size() - 1;

      int desiredIndex = toPosition;
      if (fromPosition < toPosition) {
        desiredIndex -= childrenCount;
      }
      addAllAtIndex(desiredIndex, children);
    }

    // Descendants are re-leveled together with the entry only when
    // `Bridge.nativeHasSmartFeatures()` returns true; otherwise `fixLevels` alone adjusts them.
    shiftEntry(entry, indexOfId(entry.getId()), shift, Bridge.nativeHasSmartFeatures() ? childrenCount : 0);

    pivotIndex = -1;
  }

  /**
   * Gives the length of the run of deeper entries after `position`. It is 0 when the position is
   * out of range, such as -1, or when the entry is marked `pivot`.
   */
  public final int countChildren(final int position) {
    int childrenCount = 0;
    if (position >= 0 && position < entries.size()) {

      TaskEntry entry = get(position);
      if (!entry.pivot) {
        int index = position + 1;
        final int size = size();
        while (index < size) {
          TaskEntry nextEntry = get(index);
          if (entry.level < nextEntry.level) {
            index++;
            childrenCount++;
          } else {
            break;
          }
        }
      }
    }
    return childrenCount;
  }

  public final boolean hasChildAfter(final int position, final int level) {
    final TaskEntry sibling = getOrNull(position + 1);
    return sibling != null && sibling.level > level;
  }

  /**
   * Maps `hasChildAfter` onto view visibility, for showing an expand control only when the next
   * entry is nested deeper.
   */
  public final int getChildVisibility(final int position, final int level) {
    return hasChildAfter(position, level) ? View.VISIBLE : View.GONE;
  }

  /**
   * When collapsed or without a done root, counts every root with the same walk as
   * `recomputePivot`; otherwise the pivot itself is the number of pending roots before the first
   * done one. An empty list gives 0.
   */
  public final int countTopLevel() {
    int topLevelCount = 0;
    final int size = entries.size();

    if (size != 0) {
      final int _pivot = getPivot();
      if (collapsed || _pivot == -2) {
        // 3 is the deepest nesting level
        int parentLevel = 3;
        for (int i = 0; i < size; i++) {
          final TaskEntry entry = entries.get(i);
          if (entry.level <= parentLevel) {
            topLevelCount++;
            parentLevel = entry.pivot ? 3 : entry.level;
          }
        }
      } else {
        topLevelCount = _pivot;
      }
    }
    return topLevelCount;
  }

  /**
   * Turns a root ordinal into a list index. It gives -2 when no root has that ordinal, which
   * includes an ordinal of -2.
   */
  public final int rawIndexOfRoot(final int rootPosition) {
    int rootLevel = 3;
    int topLevel = -1;

    final int size = entries.size();
    for (int i = 0; i < size; i++) {
      final TaskEntry entry = entries.get(i);
      if (entry.level <= rootLevel) {
        topLevel++;
        rootLevel = entry.pivot ? 3 : entry.level;
        if (topLevel == rootPosition) {
          return i;
        }
      }
    }
    return -2;
  }

  /**
   * The inverse of `rawIndexOfRoot`: -2 when `position` is not a root.
   */
  public final int rootPositionOf(int position) {
    int rootLevel = 3;
    int topLevel = -1;

    final int size = entries.size();
    for (int i = 0; i < size; i++) {
      final TaskEntry entry = entries.get(i);
      if (entry.level <= rootLevel) {
        topLevel++;
        rootLevel = entry.pivot ? 3 : entry.level;
        if (i == position) {
          return topLevel;
        }
      }
    }
    return -2;
  }

  /**
   * Indents through `indentEntry` or outdents through `setLevel`, then always closes level gaps
   * below the entry. Returns true only when the indent was clamped or turned into a root.
   */
  public final boolean shiftEntry(final TaskEntry parentEntry, final int insertPos,
                                  final int shiftLevel, int subtreeSize) {
    boolean specialTriggered = false;
    if (shiftLevel > parentEntry.level) {
      specialTriggered = indentEntry(parentEntry, insertPos, shiftLevel, subtreeSize);
    } else if (shiftLevel < parentEntry.level) {
      setLevel(parentEntry, insertPos, shiftLevel);
    }
    fixLevels(parentEntry, insertPos);
    return specialTriggered;
  }

  /**
   * The first entry, or one placed at the first done root, is forced to level 0. An indent more
   * than one below the previous entry is clamped. Example: previous level 1, requested 3, gives 2.
   * Only an unclamped indent shifts up to `subtreeSize` descendants by the same delta, capped at
   * 3.
   */
  private boolean indentEntry(final TaskEntry parentEntry, final int insertPos,
                              final int shiftLevel, int subtreeSize) {
    boolean specialTriggered = false;
    TaskEntry prevSibling = getOrNull(insertPos - 1);
    if (prevSibling == null) {
      parentEntry.level = 0;
      specialTriggered = true;
    } else if (insertPos == getPivotIndex()) {
      parentEntry.level = 0;
      specialTriggered = true;
    } else {
      if (shiftLevel - prevSibling.level > 1) {
        parentEntry.level = prevSibling.level + 1;
        specialTriggered = true;
      } else {
        if (subtreeSize > 0) {
          int delta = shiftLevel - parentEntry.level;
          int lastIndex = insertPos + subtreeSize;
          for (int index = insertPos + 1; index <= lastIndex; index++) {
            TaskEntry childEntry = entries.get(index);
            if (childEntry.level > parentEntry.level) {
              childEntry.level = Math.min(childEntry.level + delta, 3);
            } else {
              break;
            }
          }
        }
        parentEntry.level = shiftLevel;
      }
    }
    return specialTriggered;
  }

  /**
   * Outdenting moves all descendants by the same negative delta. Example: parent 2 with child 3,
   * shifted to 0, gives child 1.
   */
  private void setLevel(final TaskEntry parentEntry, final int insertPos, final int shiftLevel) {
    final int delta = shiftLevel - parentEntry.level;
    final int size = entries.size();
    for (int index = insertPos + 1; index < size; index++) {
      TaskEntry childEntry = entries.get(index);
      if (childEntry.level > parentEntry.level) {
        childEntry.level += delta;
      } else {
        break;
      }
    }
    parentEntry.level = shiftLevel;
  }

  /**
   * Each descendant more than one level deeper than the entry before it is pulled up to one below
   * it. Example: [0,2,3] becomes [0,1,2].
   */
  private void fixLevels(TaskEntry parentEntry, int insertPos) {
    final int parentLevel = parentEntry.level, size = entries.size();
    int previousLevel = parentLevel;

    for (int index = insertPos + 1; index < size; index++) {
      final TaskEntry siblingEntry = entries.get(index);
      if (siblingEntry.level > parentLevel) {

        if (siblingEntry.level - previousLevel > 1) {
          previousLevel++;
          siblingEntry.level = previousLevel;
        }
        previousLevel = siblingEntry.level;
      } else {
        break;
      }
    }
  }

  public final boolean isCollapsed() {
    return collapsed;
  }

  public final void setCollapsed(final boolean collapsed) {
    this.collapsed = collapsed;
  }

  public final void toggleCollapsed() {
    collapsed = !collapsed;
  }

  /**
   * True when some root at level 0 is done.
   */
  public final boolean hasRootEntry() {
    return getPivot() != -2;
  }

  /**
   * Stores the ordinal of the first done level-0 root among all roots, not its list index, or -2
   * when there is none. It uses the same root walk as `countTopLevel`.
   */
  private void recomputePivot() {
    pivotIndex = -1;
    int parentLevel = 3;
    int topLevel = -1;

    final int size = entries.size();
    for (int i = 0; i < size; i++) {
      final TaskEntry entry = entries.get(i);
      if (entry.level <= parentLevel) {
        topLevel++;
        parentLevel = entry.pivot ? 3 : entry.level;
        if (entry.done && entry.level == 0) {
          pivotIndex = topLevel;
          break;
        }
      }
    }
    if (pivotIndex == -1) {
      pivotIndex = -2;
    }
  }
   
  /** @return Top completed task list item position or -2 */
  public final int getPivot() {
    if (pivotIndex == -1) {
      recomputePivot();
    }
    return pivotIndex;
  }

  /** @return Top completed task list item index or -2 */
  public final int getPivotIndex() {
    return rawIndexOfRoot(getPivot());
  }

  /**
   * Counts done entries at every level, subtasks included.
   */
  public final int countDone() {
    int done = 0;
    for (int i = entries.size() - 1; i >= 0; i--) {
      if (entries.get(i).done) {
        done++;
      }
    }
    return done;
  }

  public final int countPending() {
    return size() - countDone();
  }

  /**
   * An empty list counts as all done.
   */
  public static boolean allDone(ArrayList<TaskEntry> entries) {
    for (int i = entries.size() - 1; i >= 0; i--) {
      if (!entries.get(i).done) {
        return false;
      }
    }
    return true;
  }

  public final int size() {
    return entries.size();
  }

  public final void clear() {
    entries.clear();
    pivotIndex = -1;
  }

  /**
   * Gives the live list; changes made through it do not reset the cached pivot.
   */
  public final ArrayList<TaskEntry> getEntries() {
    return entries;
  }

  public final ArrayList<TaskEntry> copyEntries() {
    return new ArrayList<TaskEntry>(entries);
  }

  /**
   * Adopts the given list itself rather than a copy and invalidates the pivot.
   */
  public final void setEntries(final ArrayList<TaskEntry> entries) {
    this.entries = entries;
    pivotIndex = -1;
  }

  public final TaskEntry get(int position) {
    return entries.get(position);
  }

  public final TaskEntry getOrNull(int position) {
    if (position >= 0 && position < entries.size()) {
      return entries.get(position);
    }
    return null;
  }

  /**
   * The id -1 never matches. The search runs from the end, so with duplicate ids the last match is
   * returned, while `indexOfId` returns the first.
   */
  public final TaskEntry findEntryById(final int entryId) {
    TaskEntry entry;
    if (entryId != -1) {
      for (int i = entries.size() - 1; i >= 0; i--) {
        if (entries.get(i).id == entryId) {
          entry = entries.get(i);
          return entry;
        }
      }
    }
    return null;
  }

  public final int indexOfId(final int entryId) {
    if (entryId != -1) {
      final int size = entries.size();
      for (int i = 0; i < size; i++) {
        if (entries.get(i).id == entryId) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * For each entry of `mainEntries` at `filterLevel`, gets its direct children from this list,
   * sorts them and splices them in after it. The index then skips past them so that added entries
   * are not treated as parents in this pass.
   */
  public final void sortChildren(final ArrayList<TaskEntry> mainEntries, int filterLevel,
                                    Comparator<TaskEntry> taskRootComparator) {
    for (int i = 0; i < mainEntries.size(); i++) {
      TaskEntry entry = mainEntries.get(i);

      if (entry.level == filterLevel) {
        ArrayList<TaskEntry> childEntries = getChildren(entry.id);
        if (childEntries != null) {
          if (childEntries.size() > 1) {
            Collections.sort(childEntries, taskRootComparator);
          }
                                                               
          mainEntries.addAll(i + 1, childEntries);
          i += childEntries.size();
        }
      }
    }
  }

  /**
   * Gathers only entries exactly one level deeper, skips deeper grandchildren, and stops at the
   * first entry no deeper than the parent. Returns null when there are none; an id not in the list
   * makes `get(-1)` throw.
   */
  public final ArrayList<TaskEntry> getChildren(final int parentId) {
    final int size = size();
    final int parentIndex = indexOfId(parentId);
    int parentLevel = get(parentIndex).level;
    int childLevel = parentLevel + 1;
    ArrayList<TaskEntry> children = null;
    TaskEntry entry;
    for (int i = parentIndex + 1; i < size; i++) {
      entry = entries.get(i);
      if (entry.level == childLevel) {
        if (children == null) {
          children = new ArrayList<TaskEntry>();
        }
        children.add(entry);
      } else if (entry.level < childLevel) {
        break;
      }
    }
    return children;
  }

  /**
   * Like `getBranch` but with no side effects: the entry followed by its descendants, unchanged.
   */
  public final ArrayList<TaskEntry> getSubtree(final int index) {
    final int size = size();
    final ArrayList<TaskEntry> copyEntries = new ArrayList<TaskEntry>();
    final TaskEntry parentEntry = get(index);
    copyEntries.add(parentEntry);

    int baseLevel = parentEntry.level;
    for (int i = index + 1; i < size; i++) {
      final TaskEntry childEntry = entries.get(i);
      if (childEntry.level <= baseLevel) {
        break;
      }
      copyEntries.add(childEntry);
    }
    return copyEntries;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes the entries first and then the collapsed flag; `TaskListEntry(Parcel)` reads them back
   * in the same order. The pivot is not written and starts at -1 after reading.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(entries);
    dest.writeInt(BoolUtils.booleanToInt(collapsed));
  }

  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

    @Override
    public TaskListEntry createFromParcel(Parcel in) {
      return new TaskListEntry(in);
    }

    @Override
    public TaskListEntry[] newArray(int size) {
      return new TaskListEntry[size];
    }
  };

  public TaskListEntry(Parcel in) {
    in.readTypedList(entries, com.brariria.timeplanner.model.entries.TaskEntry.CREATOR);
    collapsed = BoolUtils.intToBoolean(in.readInt());
  }

  public TaskListEntry() {
  }

  /**
   * Orders by `sortOrder` by subtraction, reversed when the list is not ascending.
   */
  public static Comparator<TaskEntry> positionComparator() {
    return new Comparator<TaskEntry>() {

      @Override
      public int compare(TaskEntry lhs, TaskEntry rhs) {
        return AppSettings.ascending ? lhs.sortOrder - rhs.sortOrder : rhs.sortOrder - lhs.sortOrder;
      }
    };
  }

  /**
   * Compares titles case-insensitively and flips the result when ascending, so ascending lists get
   * reverse alphabetical order.
   */
  public static Comparator<TaskEntry> titleComparator() {
    return new Comparator<TaskEntry>() {

      @Override
      public int compare(TaskEntry lhs, TaskEntry rhs) {
        int compValue = lhs.title.compareToIgnoreCase(rhs.title);
        return (AppSettings.ascending ? -1 : 1) * compValue;
      }
    };
  }

  /**
   * For undo, gives the level-0 entries from the first done root to the end, or null without a
   * done root. Otherwise it gives the level-0 entries before that root, or the whole list without
   * one, and null when the first root is already done.
   */
  public final ArrayList<TaskEntry> getPivotRoots(boolean isUndo) {
    ArrayList<TaskEntry> subList = null;
    final boolean hasRootEntry = hasRootEntry();
    final int pivotPosition = getPivotIndex();

    if (isUndo) {
      if (hasRootEntry) {
        final int sizeSubList = size() - pivotPosition;
        subList = new ArrayList<TaskEntry>(sizeSubList);
        for (int i = pivotPosition; i < size(); i++) {
          TaskEntry entry = entries.get(i);
          if (entry.level == 0) {
            subList.add(entry);
          }
        }
      }
    } else {
      if (pivotPosition != 0) {
        final int sizeSubList = hasRootEntry ? pivotPosition : size();
        subList = new ArrayList<TaskEntry>(sizeSubList);
        for (int i = 0; i < sizeSubList; i++) {
          TaskEntry entry = entries.get(i);
          if (entry.level == 0) {
            subList.add(entry);
          }
        }
      }
    }
    return subList;
  }
}
