/*
 * Groups the TaskEntry items of one category under a groupId for the schedule view. All items are
 * kept in items, while getVisibleItems derives and caches the subset that passes the bubble
 * filter, sorted by the category's children order. The cache is rebuilt when the filter text
 * changes, or when addItem or removeItem reset cachedTitle. Counts, label, priority and texts come
 * from the visible subset, but getExtraDuration reads the full list.
 */
package app.schedule;

import kotlin.collections.EmptyList;
import app.collections.ListUtils;
import app.core.AppContext;
import app.presenter.ReminderHelper;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import app.text.StringSearch;
import app.collections.LongSparseMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class TaskGroup extends ScheduleItem {

    public final long groupId;
    public CategoryEntry category;
    public List<TaskEntry> items;
    public final int typeCode;
    public List<TaskEntry> visibleItems;
    /**
     * Filter text the visible list was last built for, compared with the current setting on every
     * getVisibleItems call.
     */
    public String cachedTitle;

    public TaskGroup(CategoryEntry category, long groupId) {
        this.category = category;
        this.groupId = groupId;
        this.visibleItems = this.items = EmptyList.INSTANCE;
        this.cachedTitle = "";
        this.typeCode = 11;
    }

    @Override
    public final boolean hasContent() {
        return getVisibleItems().size() > 0;
    }

    @Override
    public void activate() {
    }

    // recomputed only when the bubble filter's text has changed
    public final List<TaskEntry> getVisibleItems() {
        SettingsKeys.BubFilterKey setting = SettingsKeys.bubFilter;
        if (!AppContext.areEqual(this.cachedTitle, setting.get())) {
            TodoFile filter = setting.filter;
            this.cachedTitle = filter.toFileText();
            ArrayList<TaskEntry> list = new ArrayList<>();
            for (TaskEntry item : this.items) {
                if (FilterRule.accepts(filter, item)) {
                    list.add(item);
                }
            }
            this.visibleItems = list;
            // Even accepted tasks are hidden when the tasks section is off or the group as a whole
            // fails the completed selector.
            if (!filter.tasks.enabled || !filter.allowsTask(this)) {
                this.visibleItems = EmptyList.INSTANCE;
            }
            if (this.visibleItems.size() > 1) {
                // Sorted by a TaskIndexComparator built over the category's children, so tasks
                // follow their order inside the category; a list of one needs no sort.
                this.visibleItems = ListUtils.sortedWith(this.visibleItems, new TaskIndexComparator(this.category.children));
            }
        }
        return this.visibleItems;
    }

    public final long countCompleted(List<TaskEntry> tasks) {
        int count = 0;
        Iterator<TaskEntry> it = tasks.iterator();
        while (it.hasNext()) {
            // Counts only tasks whose isDueNow is true; the branch inside runs only if the int
            // count overflows past Integer.MAX_VALUE.
            if (it.next().isDueNow() && ++count < 0) {
                androidx.activity.m_2.p1();
                throw null;
            }
        }
        return count;
    }

    @Override
    public void addItem(Event scheduleItem) {
        if (scheduleItem instanceof TaskEntry) {
            // Entries of any other Event type are ignored.
            this.items = ListUtils.plus(this.items, scheduleItem);
            this.cachedTitle = "";
        }
    }

    @Override
    public final boolean removeItem(Event item) {
        boolean r;
        if ((item instanceof TaskEntry) && this.items.contains(item)) {
            List plus = ListUtils.minus(this.items, item);
            this.items = plus;
            this.cachedTitle = "";
            // Returns true only when the removed task was the last one and the group is left
            // empty; removing an absent or non-task item returns false.
            r = plus.isEmpty();
        } else {
            r = false;
        }
        return r;
    }

    @Override
    public final long getStartTime() {
        return this.groupId;
    }

    @Override
    public final long getEndTime() {
        return -1;
    }

    @Override
    public final int getPrimaryType() {
        return 0;
    }

    @Override
    public final int getMinOrder() {
        LongSparseMap<ActSchEntry> buffer = SlotScheduler.activeBlocks;
        ActSchEntry fromBuffer = SlotScheduler.bufferedBlocks.get(this.groupId);
        // Uses the start minute of the buffered block stored under this groupId, or
        // Integer.MAX_VALUE when there is none.
        return fromBuffer != null ? fromBuffer.getStartMinuteOfDay() : Integer.MAX_VALUE;
    }

    @Override
    public final int getMaxPriority() {
        // Highest priority among the visible tasks, 0 when none is visible; for example,
        // priorities 0, 2 and 1 give 2.
        List<TaskEntry> items = getVisibleItems();
        if (items.isEmpty()) {
            return 0;
        }
        Iterator<TaskEntry> it = items.iterator();
        if (!it.hasNext()) {
            throw new NoSuchElementException();
        }
        int max = it.next().priority;
        while (true) {
            int next;
            if (!it.hasNext()) {
                next = max;
                break;
            }
            next = it.next().priority;
            if (max < next) {
                max = next;
            }
        }
        return max;
    }

    @Override
    public final long getTotalDuration() {
        return countCompleted(getVisibleItems());
    }

    @Override
    public final long getExtraDuration() {
        // Example: 5 items of which 2 are due now give 3; unlike the other counts, this one uses
        // every item, not just the visible ones.
        return this.items.size() - countCompleted(this.items);
    }

    @Override
    public final long getTaskDuration() {
        return getVisibleItems().size();
    }

    @Override
    public final boolean isOverdue() {
        return false;
    }

    @Override
    public final int getType() {
        return this.typeCode;
    }

    @Override
    public final boolean hasImportant() {
        return false;
    }

    @Override
    public final String getLabel() {
        String name;
        List<TaskEntry> items = getVisibleItems();
        int size = items.size();
        // Several tasks give their non-empty titles joined by newlines and trimmed; one task gives
        // its own title, which may be null; no task gives the category title.
        if (size > 1) {
            StringBuilder sb = new StringBuilder();
            Iterator<TaskEntry> it = items.iterator();
            while (it.hasNext()) {
                String text = it.next().title;
                if (text != null && text.length() != 0) {
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(text);
                }
            }
            name = StringSearch.trim(sb.toString()).toString();
        } else if (size == 1) {
            TaskEntry entry = (TaskEntry) ListUtils.getOrNull(0, items);
            name = entry != null ? entry.title : null;
        } else {
            name = this.category.title;
        }
        return name;
    }

    @Override
    public final CategoryEntry getCategory() {
        return this.category;
    }

    @Override
    public final String getSummary() {
        String sortKey;
        List<TaskEntry> items = getVisibleItems();
        if (items.size() > 1) {
            sortKey = ReminderHelper.formatLong(this.getRemainingDuration());
        } else if (items.size() == 1 && items.get(0).priority > 0) {
            sortKey = DateCache.priorityMarks[items.get(0).priority];
        } else {
            sortKey = "";
        }
        return sortKey;
    }

    @Override
    public final String getElapsedText() {
        String sortKey;
        List<TaskEntry> items = getVisibleItems();
        if (items.size() > 1) {
            // Same choice as getSummary, except that several tasks show the formatted due-now
            // count instead of the remaining duration.
            sortKey = ReminderHelper.formatLong(this.getTotalDuration());
        } else if (items.size() == 1 && items.get(0).priority > 0) {
            sortKey = DateCache.priorityMarks[items.get(0).priority];
        } else {
            sortKey = "";
        }
        return sortKey;
    }

    /** True when no task of the group is visible. */
    public final boolean isEmpty() {
        return getVisibleItems().isEmpty();
    }
}
