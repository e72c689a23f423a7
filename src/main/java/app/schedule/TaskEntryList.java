/*
 * Keeps TaskEntry items as a flattened tree: offset is a depth from 0 to 3, and an item's subtree
 * is the run of following items with larger offsets. An unpinned item hides its deeper
 * descendants, so visible rows differ from list indexes; itemAtVisibleRow and visibleRowOf
 * translate between them. cachedIndex holds the visible row of the first visible top-level done
 * item, with -1 meaning not computed and -2 meaning none. Moving or re-nesting items resets it.
 */
package app.schedule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.collections.LongSparseMap;

public final class TaskEntryList {
    public final ArrayList<TaskEntry> items;
    public int cachedIndex;
    public boolean dirty;

    public  TaskEntryList() {
        this.items = new ArrayList();
        cachedIndex = -1;
    }

    public  TaskEntryList(ArrayList<TaskEntry> items) {
        this.items = items;
        cachedIndex = -1;
    }

    public static void moveItem(TaskEntryList owner, int from, int to, int offset) {
        owner.moveRange(from, to, offset, false, false);
    }

    /**
     * from and to are list indexes, and the whole subtree at from moves as a block. Returns true
     * only when the move also cleared the head's done flag.
     */
    public boolean moveRange(int from, int to, int offset, boolean pinOnMove, boolean skipChildren) {

        if (from < 0 || from > lastIndex() || to < 0 || to > lastIndex()) return false;

        int current = currentVisibleRow();
        int subtreeSize;
        TaskEntry removedHead;

        boolean fullPositionChange =
                current == -2 || from < current || to < current; // false if both positions are at or after the current item

        if (from != to) {
            ArrayList<TaskEntry> removedBlock = removeWithChildren(from);
            subtreeSize = removedBlock.size() - 1;
            // Removing the block shifts later items up, so a downward move subtracts the child
            // count but stays at or after from. For example, from 2 with two children and to 6
            // gives max(6 - 2, 2) = 4.
            int insertAt = (from < to) ? Math.max(to - subtreeSize, from) : to;
            insertWithChildren(insertAt, removedBlock);
            removedHead = removedBlock.get(0);
        } else {
            removedHead = itemAt(from);
            subtreeSize = 0;
        }

        int newIndex = indexOfId(removedHead.id);
        // The subtree size is passed only when skipChildren is true. When raising an offset,
        // setOffset moves descendants along only for a positive count.
        setOffset(removedHead, newIndex, offset, !skipChildren ? 0 : subtreeSize);
        cachedIndex = -1;

        // pinOnMove: clear the done flag only when moved to top level at or before the current item
        if (!pinOnMove || !fullPositionChange || offset != 0) return false;

        if (removedHead.done) {
            removedHead.done = false;
            return true;
        }
        return false;
    }

    /**
     * Pinning changes which rows are visible, so the current row is recomputed. Returns null for
     * an out-of-range index.
     */
    public TaskEntry togglePinned(int index) {
        TaskEntry entry = itemOrNull(index);
        if (entry == null) return null;
        entry.pinned = !entry.pinned;
        recomputeCurrent();
        return entry;
    }

    /**
     * Null or empty ids give false, and all found entries being done gives true. Otherwise every
     * found entry must be due at dayMs.
     */
    public boolean canExecute(long dayMs, long[] ids) {
        if (ids == null || ids.length == 0) return false;
        if (allCompleted(ids)) return true;
        for (long id : ids) {
            TaskEntry item = findById(id);
            if (item != null && !item.isDueAt(dayMs)) return false;
        }
        return true;
    }

    public TaskEntry itemAt(int index) {
        return items.get(index);
    }

    public TaskEntry itemOrNull(int index) {
        return (TaskEntry) kotlin.collections.CollectionsKt.getOrNull(items, index);
    }

    public int size() {
        return items.size();
    }

    /**
     * An id of -1 never matches. The scan runs from the end, so duplicate ids yield the last
     * match, whereas indexOfId yields the first.
     */
    public TaskEntry findById(long id) {
        if (id == -1L) return null;
        for (int i = lastIndex(); i > -1; i--) {
            if (items.get(i).id == id) return items.get(i);
        }
        return null;
    }

    public int indexOfId(long id) {
        if (id == -1L) return -1;
        int count = size();
        for (int i = 0; i < count; i++) {
            if (items.get(i).id == id) return i;
        }
        return -1;
    }

    /**
     * Maps a visible row to a list index, or returns -2. For example, offsets 0 (unpinned), 1, 0
     * put row 0 at index 0 and row 1 at index 2. Index 1 is hidden because its offset 1 exceeds
     * the limit 0 set by its unpinned parent.
     */
    public int itemAtVisibleRow(int index) {
        int count = size();
        int visibleRow = -1;
        int limit = 3;

        for (int i = 0; i < count; i++) {
            TaskEntry entry = itemAt(i);
            int offset = entry.offset;
            // Items nested deeper than an unpinned entry are not visible rows
            if (offset > limit) continue;
            visibleRow++;
            limit = entry.pinned ? 3 : offset;
            if (visibleRow == index) return i;
        }
        return -2;
    }

    /**
     * A hidden or out-of-range index yields -2, because the index is compared only after the
     * visibility check.
     */
    public int visibleRowOf(int index) {
        int count = size();
        int visibleRow = -1;
        int limit = 3;

        for (int i = 0; i < count; i++) {
            TaskEntry entry = itemAt(i);
            int offset = entry.offset;
            if (offset > limit) continue;
            visibleRow++;
            limit = entry.pinned ? 3 : offset;
            if (i == index) return visibleRow;
        }
        return -2;
    }

    /**
     * Recomputes lazily. The result is a visible row, not a list index, or -2 when no item is
     * current.
     */
    public int currentIndex() {
        if (cachedIndex == -1) recomputeCurrent();
        return cachedIndex;
    }

    public int currentVisibleRow() {
        return itemAtVisibleRow(currentIndex());
    }

    public boolean hasCurrent() {
        return currentIndex() != -2;
    }

    /**
     * With includeCurrent, returns the top-level items from the current item's list index to the
     * end, or null when no item is current. Without it, returns the top-level items before the
     * current one, or all of them when none is current, and null when the current item is first.
     */
    public ArrayList<TaskEntry> rootItems(boolean includeCurrent) {
        boolean hasCurrent = hasCurrent();
        int index = currentVisibleRow();
        int count = size();
        int capacity;
        if (includeCurrent) {
            if (!hasCurrent) return null;
            capacity = count - index;
        } else {
            if (index == 0) return null;
            if (!hasCurrent) index = count;
            capacity = index;
        }

        ArrayList<TaskEntry> result = new ArrayList<>(capacity);
        for (int i = (includeCurrent) ? index : 0; i < ((includeCurrent) ? count : index); i++) {
            TaskEntry entry = items.get(i);
            if (entry.offset == 0) result.add(entry);
        }
        return result;
    }

    public int countDueNow() {
        int count = 0;
        for (TaskEntry item : items) if (item.isDueNow()) ++count;
        return count;
    }

    /**
     * Uses the same visibility walk as itemAtVisibleRow.
     */
    public void recomputeCurrent() {
        cachedIndex = -1;
        int count = size();
        int visibleRow = -1;
        int limit = 3;

        for (int i = 0; i < count; i++) {
            TaskEntry entry = items.get(i);
            int offset = entry.offset;
            if (offset > limit) continue;
            visibleRow++;
            limit = entry.pinned ? 3 : offset;
            if (entry.done && offset == 0) {
                cachedIndex = visibleRow;
                break;
            }
        }
        if (cachedIndex == -1) cachedIndex = -2; // -1 has the special meaning of "uninitialized"
    }

    /**
     * While dirty is false and a current item exists, returns its visible row, which equals the
     * count of visible rows before it. Otherwise counts all visible rows. For example, rows 0 to 4
     * with the current item at row 2 give 2, or 5 when dirty.
     */
    public int visibleCount() {
        int count = size();
        int visibleRow = 0;
        if (count == 0) return visibleRow;

        int lastVisibleRow = currentIndex();
        if (!dirty && lastVisibleRow != -2) return lastVisibleRow;

        int limit = 3;

        int logicalIndex;
        for (logicalIndex = 0; logicalIndex < count; logicalIndex++) {
            TaskEntry entry = items.get(logicalIndex);
            int offset = entry.offset;
            if (offset > limit) continue;
            visibleRow++;
            limit = entry.pinned ? 3 : offset;
        }
        return visibleRow;
    }

    /**
     * An out-of-range index gives an empty list. Collection stops at the first following item that
     * is no deeper than the parent.
     */
    public ArrayList<TaskEntry> childrenOf(int index, boolean includeItem) {
        int count = size();
        ArrayList result = new ArrayList();
        if (index < 0 || index > lastIndex()) return result;

        TaskEntry parent = itemAt(index);
        int offset = parent.offset;
        if (includeItem) result.add(parent);

        for (int i = index + 1; i < count; i++) {
            TaskEntry child = items.get(i);
            if (child.offset <= offset) break;
            result.add(child);
        }
        return result;
    }

    /**
     * When the item before anchorIndex is unpinned, its hidden descendants are skipped so the
     * entries land after its subtree. For example, anchor 3 with item 2 unpinned at offset 0 and
     * items 3 and 4 at offset 1 gives insertPos 5.
     */
    public void insertWithChildren(int anchorIndex, List<TaskEntry> entries) {
        int childCount = 0;
        int parentIndex = anchorIndex - 1;

        if (parentIndex >= 0 && parentIndex <= lastIndex() && !itemAt(parentIndex).pinned) {

            TaskEntry anchor = itemAt(parentIndex);
            int offset = anchor.offset;
            int count = size();

            int i = parentIndex + 1;
            while (i < count && offset < itemAt(i).offset) {
                ++childCount;
                ++i;
            }
        }

        int insertPos = anchorIndex + childCount;
        if (insertPos == size()) {
            items.addAll(entries);
        } else {
            items.addAll(insertPos, entries);
        }
        cachedIndex = -1;
    }

    /**
     * The i--, i++ pair leaves i at index, because each removal shifts the next item into that
     * slot. An out-of-range index returns an empty list but still resets the cache.
     */
    public ArrayList<TaskEntry> removeWithChildren(int index) {
        ArrayList result = new ArrayList();

        if (index >= 0 && index <= lastIndex()) {
            TaskEntry entry = items.remove(index);
            int offset = entry.offset;
            result.add(entry);

            for (int i = index; i < items.size(); i--, i++) {
                TaskEntry child = items.get(i);
                if (child.offset <= offset) break;
                items.remove(i);
                result.add(child);
            }
        }
        cachedIndex = -1;
        return result;
    }

    /**
     * Closes depth gaps among the entry's descendants so each is at most one level deeper than the
     * one before. It stops at the first item no deeper than the entry. For example, 0 followed by
     * 2 and 3 becomes 0, 1, 2.
     */
    public void updateOffsetsAfter(int index, TaskEntry entry) {
        int offset = entry.offset;
        int lastOffset = offset;

        for (int i = 1 + index; i < items.size(); i++) {
            TaskEntry e = items.get(i);
            int cur = e.offset;

            if (cur > offset) {
                if (cur - lastOffset > 1) e.offset = ++lastOffset;
                lastOffset = e.offset;
            } else break;
        }
    }

    /**
     * For each item in out at the given depth, inserts its direct children from items right after
     * it, sorted by comparator, then steps past them. Each such item must be present in items by
     * id so that its index is valid.
     */
    public void sortSiblings(ArrayList<TaskEntry> out, int depth, Comparator<TaskEntry> comparator) {
        int i = 0;
        while (true) {
            int len = out.size();
            if (i >= len) return;

            TaskEntry entry = out.get(i);
            if (entry.offset != depth) {
                ++i;
                continue;
            }

            long id = entry.id;
            int size = size();
            int index = indexOfId(id);
            int offset = itemAt(index).offset + 1;

            ArrayList children = null;

            for (int j = index + 1; j < size; ++j) {
                TaskEntry e = items.get(j);
                int cur = e.offset;

                if (cur == offset) {
                    if (children == null) {
                        children = new ArrayList();
                    }

                    children.add(e);
                } else if (cur < offset) {
                    break;
                }
            }
            if (children == null) {
                ++i;
                continue;
            }
            if (children.size() > 1) {
                // Only groups of two or more children are passed to sortWith.
                kotlin.collections.CollectionsKt.sortWith(children, comparator);
            }
            out.addAll(i + 1, children);
            i += children.size() + 1;
        }
    }

    /**
     * Clamps the request to 0 through 3 and returns true when the applied offset differs from it,
     * whether through clamping or through the raising limits below. Entries whose id is not 0 then
     * get their depth gaps closed.
     */
    public  boolean setOffset(TaskEntry entry, int index, int offset, int subtreeCount) {
        int target = Math.max(Math.min(offset, 3), 0);
        int current = entry.offset;
        boolean isDescendant = false;

        if (target > current) {

            TaskEntry parent = itemOrNull(index - 1);
            // The first item, or the one at the current item's list index, stays top-level.
            if (parent == null) {
                isDescendant = true;
                entry.offset = 0;
            } else if (index == currentVisibleRow()) {
                isDescendant = true;
                entry.offset = 0;
            } else {
                int parentOffset = parent.offset;
                // An item may be at most one level below the item above it. For example, an item
                // above at 0 with a target of 2 gives 1.
                if (target - parentOffset > 1) {
                    isDescendant = true;
                    entry.offset = parentOffset + 1;
                } else {
                    if (subtreeCount > 0) {

                        // Descendants within subtreeCount items move by the same delta, capped at
                        // 3.
                        int delta = target - entry.offset;
                        int scanEnd = index + subtreeCount;

                        for (int i = index + 1; i <= scanEnd; i++) {
                            TaskEntry child = items.get(i);
                            int offset2 = child.offset;

                            if (offset2 > entry.offset) {
                                child.offset = Math.min(offset2 + delta, 3);
                            } else if (offset2 <= entry.offset) break;

                        }
                    }
                    entry.offset = target;
                }
            }
        } else {
            if (target < current) {
                // Lowering shifts every following deeper item by the same negative delta. For
                // example, moving from 2 to 0 turns children at 3 into 1.
                int delta = target - current;
                int maxIndex = items.size();

                int i = 1 + index;
                while (i < maxIndex) {
                    TaskEntry child = items.get(i);
                    int o = child.offset;
                    if (o > entry.offset) {
                        child.offset = delta + o;
                        i++;
                    } else break;
                }
                entry.offset = target;
            }
        }
        boolean adjusted = isDescendant || offset != target;
        cachedIndex = -1;

        if (entry.id != 0L) updateOffsetsAfter(index, entry);

        return adjusted;
    }

    public boolean hasChildAt(int index, int offset) {
        TaskEntry next = itemOrNull(index + 1);
        return next != null && next.offset > offset;
    }

    /**
     * Ids that are not found are ignored, so if none is found the result is true.
     */
    public boolean allCompleted(long[] ids) {
        if (ids == null || ids.length == 0) return false;
        for (long id : ids) {
            TaskEntry entry = findById(id);
            if (entry != null && !entry.done) return false;
        }
        return true;
    }

    public int lastIndex() {
        return androidx.activity.m_2.d0(items);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TaskEntryList{");
        sb.append('\n');
        for (TaskEntry entry : items) {
            sb.append("id: ");
            sb.append(entry.id);
            sb.append(", offset: ");
            sb.append(entry.offset);
            sb.append('\n');
        }
        sb.append('}');
        return sb.toString();
    }

    public static final class OffsetCalculator {

        /**
         * Maps each TaskEntry id in list to its depth, counting only ancestors that are also in
         * list. Other objects are skipped, and the category is looked up again only when day
         * changes.
         */
        public static LongSparseMap computeOffsets(List list) {
            LongSparseMap offsetMap = new LongSparseMap<>(null);
            CategoryEntry categoryEntry = CategoryEntry.ROOT;

            for (Object entry : (List<?>) list) {
                TaskEntry taskEntry = entry instanceof TaskEntry ? (TaskEntry) entry : null;
                if (taskEntry == null) continue;

                int day = taskEntry.day;
                if (categoryEntry.id != day) {
                    categoryEntry = ModeRegistry.modeOrDefault(day);
                }

                // For each lower depth, the nearest earlier item at that depth in the category is
                // taken as the ancestor, and the scan resumes from it. For example, an entry at 2
                // whose parent is missing from list but whose grandparent is present maps to 1.
                int index = categoryEntry.children.indexOfId(taskEntry.id);
                int offset = taskEntry.offset;

                // Each ancestor level missing from the list lowers the offset by one
                for (int i = offset - 1; i > -1; i--) {
                    for (int j = index; j > -1; j--) {
                        TaskEntry someItem = categoryEntry.children.itemAt(j);
                        if (someItem.offset != i) {
                            continue;
                        }

                        if (!list.contains(someItem)) offset--;
                        index = j;
                        break;
                    }
                }
                offsetMap.put(taskEntry.id, offset);
            }
            return offsetMap;
        }
    }

    public void insertAll(int index, List<TaskEntry> entries) {
        insertWithChildren(index, entries);
    }
}
