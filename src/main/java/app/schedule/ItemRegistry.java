/*
 * Gathers schedule entries into display items. Every item is kept in itemList, and each entry id
 * is mapped in itemsById to the item that holds it. Every add method skips ids that are already
 * mapped and entries whose category key is missing from categories. Events, tasks and records then
 * try to join an existing item, either through findGroup when the category is expanded or through
 * an id lookup, and create a new item otherwise; markers always get an item of their own. The
 * remove methods undo both the id mappings and the list membership.
 */
package app.schedule;

import androidx.activity.m_2;
import app.collections.IntKeyMap;
import app.collections.LongSparseMap;
import kotlin.collections.EmptyList;
import java.util.ArrayList;

public final class ItemRegistry {
    public final LongSparseMap<ScheduleItem> itemsById;
    public final ArrayList<ScheduleItem> itemList;

    public final IntKeyMap<CategoryEntry> categories;

    public ItemRegistry(IntKeyMap<CategoryEntry> categories) {
        this.categories = categories;
        itemsById = new LongSparseMap<>(null);
        itemList = new ArrayList<>();
    }

    public final boolean containsId(long id) { return itemsById.getOrNull(id) != null; }

    public final void addEvent(ActLogEntry event) {
        if (containsId(event.id)) return;
        CategoryEntry category = categories.get(event.kind);
        if (category == null) return;

        // event.offset is used as an entry id, so the event joins whichever item that entry was
        // put into.
        long groupId = event.offset;
        int eventKind = event.level();
        ScheduleItem item = itemsById.get(groupId);
        // A stored item of a different kind is dropped, so the event only joins a group of its own
        // level.
        if (item != null && item.getKind() != eventKind) item = null;
        if (item == null && category.expanded)
            item = findGroup(category.id, event.level(), event.labelIndex);
        if (item == null) {
            item = new ScheduleGroup(event.flags, category);
            itemList.add(item);
        }
        item.addItem(event);
        itemsById.put(event.id, item);
    }

    public final void addTask(ActSchEntry schedule) {
        if (containsId(schedule.id)) return;
        CategoryEntry category = categories.get(schedule.kind);
        if (category == null) return;

        ScheduleItem item = null;
        // Limited-repeat tasks never join an existing group. A found group whose visible tasks are
        // exactly one limited-repeat task is not reused either, so such a task keeps its group to
        // itself.
        if (category.expanded && !schedule.isLimitedRepeat()) {
            item = findGroup(category.id, schedule.level(), schedule.labelIndex);
            if (item instanceof ScheduleGroup && ((ScheduleGroup) item).isSingleTask()) item = null;
        }
        if (item == null) {
            item = new ScheduleGroup(schedule.flags, category);
            itemList.add(item);
        }
        item.addItem(schedule);
        itemsById.put(schedule.id, item);
    }

    public final void addRecord(TaskEntry child, long groupId, CategoryEntry categoryOpt) {
            if (child == null) return;
        if (containsId(child.id)) return;
        CategoryEntry category = categories.get(child.day);
        if (category == null) return;

        // categoryOpt replaces the category only after the child's own day key has passed the
        // lookup. A record with an unknown day is therefore dropped even when categoryOpt is
        // given.
        if (categoryOpt != null) category = categoryOpt;
        ScheduleItem item = null;
        // Records look for kind 11 with primary type 0. findGroup's first parameter is compared
        // with the item's category id.
        if (category.expanded) item = findGroup(category.id, 11, 0);
        if (item == null) item = itemsById.get(-groupId);
        if (item == null) {
            item = new TaskGroup(category, groupId);
            itemList.add(item);
        }
        item.addItem(child);
        itemsById.put(child.id, item);
        // The item is also stored under -groupId, so a later record with the same groupId finds
        // this TaskGroup through the negated-id lookup even when the category is not expanded.
        itemsById.put(Long.valueOf(-groupId), item);
    }

    public final void addMarker(PendingItem marker) {
        if (containsId(marker.id)) return;
        CategoryEntry category = categories.get(marker.category.id);
        if (category == null) return;

        SingleEntryItem item = new SingleEntryItem(marker);
        itemList.add(item);
        itemsById.put(marker.id, item);
    }

    public final void removeTask(TaskGroup task) {
            // Unmaps each child id before the list is emptied, then removes the negated group key
            // and the list entry. The group is reset so it holds nothing if it is referenced
            // again.
            for (Object item : task.items) {
                TaskEntry child = (TaskEntry) item;
                itemsById.remove(Long.valueOf(child.id));
            }
            task.items = EmptyList.INSTANCE;
        task.reset();
        task.cachedTitle = "";
        itemsById.remove(Long.valueOf(-task.groupId));
        itemList.remove(task);
    }

        public final void removeGroup(ScheduleGroup cal) {
            // Unmaps every task and event id, then empties both lists and resets the group before
            // removing it from itemList. A ScheduleGroup has no negated key to remove.
            for (Object item1 : cal.tasks) {
                ActSchEntry boo = (ActSchEntry) item1;
                itemsById.remove(Long.valueOf(boo.id));
            }
            for (Object item : cal.events) {
                ActLogEntry event = (ActLogEntry) item;
                itemsById.remove(Long.valueOf(event.id));
            }
            cal.tasks = EmptyList.INSTANCE;
            cal.events = EmptyList.INSTANCE;
            cal.reset();
            cal.cachedLabel = "";
            itemList.remove(cal);
        }

        public final ScheduleItem findGroup(int level, int kind, int labelIndex) {
            // Scans downward from the index returned by m_2.d0 and returns the first item whose
            // kind, category id and primary type all match.
            for (int i = m_2.d0(itemList); i >= 0; --i) {
                ScheduleItem item = itemList.get(i);
                if (item.getKind() == kind &&
                        item.getCategoryLevel() == level &&
                        item.getPrimaryType() == labelIndex) return item;
            }
            return null;
        }
}
