/*
 * Display group that collects scheduled tasks (ActSchEntry) and logged events (ActLogEntry) of one
 * category, and derives labels, summaries and durations from them. Both lists are reassigned on
 * each add or remove, and each change overwrites cachedLabel. cachedLabel is also the key of the
 * visibility cache: when it differs from the current bubble filter text, filterVisible rebuilds
 * visibleTasks and visibleEvents, so most display methods see only the filtered entries.
 */
package app.schedule;

import androidx.activity.m_2;
import app.format.BidiFormatter;
import app.lang.StringUtils;
import kotlin.collections.EmptyList;
import app.collections.ListUtils;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import app.core.AppContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class ScheduleGroup extends ScheduleItem {

    public List<ActSchEntry> tasks;
    public List<ActLogEntry> events;
    public CategoryEntry category;
    /**
     * Measure type fixed at construction. The summary methods format 2 as a signed count and 3 as
     * seconds; getKind folds 0 and 1 into 0.
     */
    public final int type;

    public List<ActSchEntry> visibleTasks;
    public List<ActLogEntry> visibleEvents;
    /**
     * Filter text the visible lists were last built from. Every content change overwrites it, so
     * the next visible read checks it against the filter again.
     */
    public String cachedLabel;

    public ScheduleGroup(int type, CategoryEntry category) {
        this.category = category;
        this.type = type;
        this.tasks = EmptyList.INSTANCE;
        this.events = EmptyList.INSTANCE;
        this.visibleTasks = EmptyList.INSTANCE;
        this.visibleEvents = EmptyList.INSTANCE;
        this.cachedLabel = "";
    }

    public static String formatWithUnit(String prefix, String suffix) {
        if (suffix == null) return prefix;
        int len = prefix.length();
        // The suffix budget shrinks as the prefix grows: up to 3 characters allow 6, 4 to 6 allow
        // 5, 7 to 9 allow 4, and longer prefixes allow 2. For example, a 5-character prefix passes
        // 5 to ellipsize.
        int limit = len > 3 ? (len <= 6 ? 5 : (len <= 9 ? 4 : 2)) : 6;
        return new StringBuilder(prefix).append(AppContext.ellipsize(suffix, limit, '.')).toString();
    }

    @Override
    public final void addItem(Event item) {
        if (item instanceof ActSchEntry) {
            this.tasks = ListUtils.plus(this.tasks, item);
            cachedLabel = "";
        } else {
            if (!(item instanceof ActLogEntry)) return;
            this.events = ListUtils.plus(this.events, item);
            cachedLabel = "";
        }
    }

    @Override
    public final boolean removeItem(Event item) {
        if (item instanceof ActSchEntry) {
            if (this.tasks.contains(item)) {
                this.tasks = ListUtils.minus(this.tasks, item);
                cachedLabel = "";
                // Returns true only when this removal left both lists empty. An entry that is not
                // present returns false and leaves the cache untouched.
                return this.tasks.isEmpty() && this.events.isEmpty();
            }
            return false;
        }
        if (!(item instanceof ActLogEntry)) return false;
        if (this.events.contains(item)) {
            this.events = ListUtils.minus(this.events, item);
            cachedLabel = "";
            return this.tasks.isEmpty() && this.events.isEmpty();
        }
        return false;
    }

    @Override
    public final void reset() {
        super.reset();
        cachedLabel = "";
    }

    /**
     * Picks the event with the latest end time. Because the scan runs backwards with a strict
     * comparison, ties go to the later-listed event. When no event ends after 0, the result is
     * null.
     */
    public final ActLogEntry findLongestEvent() {
        long maxEnd = 0;
        int bestIdx = -1;

        for (int i = events.size() - 1; i >= 0; i--) {
            ActLogEntry rec = events.get(i);
            if (rec.getEndMillis() > maxEnd) {
                maxEnd = rec.getEndMillis();
                bestIdx = i;
            }
        }
        return bestIdx == -1 ? null : events.get(bestIdx);
    }

    /**
     * With several tasks and some events, walks the tasks from last to first. It returns the first
     * task whose total time is not used up by the events that point to it through offset, each
     * counted by its overlap with today. If all are used up, the last task is returned anyway.
     * With several tasks and no events, the last task is returned; with one task, that task; with
     * none, the last event or null.
     */
    public final BaseItem findLatestItem() {
        BaseItem best;
        int taskCount = tasks.size();
        int eventCount = events.size();

        if (taskCount > 1) {
            if (eventCount == 0) return tasks.get(taskCount - 1);

            for (int i = taskCount - 1; i >= 0; i--) {
                ActSchEntry task = tasks.get(i);
                best = task;
                long remaining = task.getTotalMillis();
                for (int j = eventCount - 1; j >= 0; j--) {
                    ActLogEntry ev = events.get(j);
                    if (ev.offset == task.id) {
                        remaining -= ev.getOverlapMillis(DateCache.getToday(), DateCache.getTomorrow());
                        if (remaining <= 0) { // the task's time is used up by its events
                            best = null;
                            break;
                        }
                    }
                }
                if (best != null) return best; // latest task with time left
            }
        } else {
            return taskCount == 1 ? ListUtils.getFirstItem(tasks) :
                    eventCount > 0 ? events.get(eventCount - 1) :
                            null;
        }
        return tasks.get(taskCount - 1);
    }

    public final long sumDurations(List<ActLogEntry> data) {
        // Starts from position, so accumulated time is included. A group that is a single
        // limited-repeat task counts full event durations; other groups count only the overlap
        // between today and tomorrow.
        long acc = position;
        if (isSingleTask()) {
            for (ActLogEntry act : data) acc += act.getDurationMillis();
        } else {
            for (ActLogEntry act : data) acc += act.getOverlapMillis(DateCache.getToday(), DateCache.getTomorrow());
        }
        return acc;
    }

    public final List<ActLogEntry> getVisibleEvents() {
        // Rebuilds the visible lists from the bubble filter whenever cachedLabel differs from its
        // current text. Both getters therefore return lists built for the current filter.
        if (!StringUtils.areEqual(cachedLabel, SettingsKeys.bubFilter.get())) filterVisible(SettingsKeys.bubFilter.filter);
        return visibleEvents;
    }

    public final List<ActSchEntry> getVisibleTasks() {
        if (!StringUtils.areEqual(cachedLabel, SettingsKeys.bubFilter.get())) filterVisible(SettingsKeys.bubFilter.filter);
        return visibleTasks;
    }

    public final String getTypeName() {
        int i = getPrimaryType();
        if (i != 0) {
            // A primary type of 0 means no type and gives null. Otherwise the label index selects
            // a name from the table for this group's type.
            return NameTable.listFor(type).get(i);
        }
        return null;
    }

    @Override
    public final boolean hasContent() {
        return this.getVisibleTasks().size() + this.getVisibleEvents().size() > 0;
    }

    public final boolean isSingleTask() {
        List<ActSchEntry> visible = getVisibleTasks();
        // Only visible tasks are counted, so the current filter can change this answer and, with
        // it, how sumDurations counts.
        return visible.size() == 1 && ListUtils.<ActSchEntry>getFirstItem(visible).isLimitedRepeat();
    }

    @Override
    public final int getMaxPriority() {
        List<ActSchEntry> visible = getVisibleTasks();
        // Looks up each id that a visible task lists among the category's children and keeps the
        // highest priority found. Missing ids are skipped, and with no matches the result is 0.
        TaskEntryList db = category.children;
        int max = 0;
        for (int i = visible.size() - 1; i >= 0; i--) {
            ActSchEntry task = visible.get(i);
            long[] children = task.ids();
            if (children != null) {
                for (int j = children.length - 1; j >= 0; j--) {
                    TaskEntry rec = db.findById(children[j]);
                    if (rec != null) max = Math.max(max, rec.priority);
                }
            }
        }
        return max;
    }

    @Override
    public final int getMinOrder() {

        // Earliest start minute across visible tasks and events, or Integer.MAX_VALUE when both
        // are empty.
        List<ActSchEntry> orders = getVisibleTasks();
        List<ActLogEntry> orders2 = getVisibleEvents();
        int a = Integer.MAX_VALUE;
        if (!orders.isEmpty()) {
            Iterator<ActSchEntry> iterator = orders.iterator();
            if (!iterator.hasNext()) throw new NoSuchElementException();
            a = iterator.next().getStartMinuteOfDay();
            while (iterator.hasNext()) {
                int b2 = iterator.next().getStartMinuteOfDay();
                if (a > b2) a = b2;
            }
        }
        int b = Integer.MAX_VALUE;
        if (!orders2.isEmpty()) {
            Iterator<ActLogEntry> iterator2 = orders2.iterator();
            if (!iterator2.hasNext()) throw new NoSuchElementException();
            b = iterator2.next().getStartMinuteOfDay();
            while (iterator2.hasNext()) {
                int b2 = iterator2.next().getStartMinuteOfDay();
                if (b > b2) b = b2;
            }
        }
        return Math.min(a, b);
    }

    public final void filterVisible(TodoFile query) {
        // Stores the filter text first so later reads treat the cache as current, then keeps the
        // entries FilterRule accepts. If activities are disabled or the filter rejects this group,
        // both visible lists are emptied whatever the entries matched.
        cachedLabel = query.toFileText();
        ArrayList<ActSchEntry> matchingTasks = new ArrayList<>();
        for (ActSchEntry task : tasks) {
            if (FilterRule.accepts(query, task)) matchingTasks.add(task);
        }
        visibleTasks = matchingTasks;
        ArrayList<ActLogEntry> matchingEvents = new ArrayList<>();
        for (ActLogEntry event : events) {
            if (FilterRule.accepts(query, event)) matchingEvents.add(event);
        }
        visibleEvents = matchingEvents;
        if (!query.activities.enabled || !query.allowsTask(this)) {
            visibleEvents = EmptyList.INSTANCE; visibleTasks = EmptyList.INSTANCE;
        }
    }

    @Override
    public final CategoryEntry getCategory() { return category; }
    @Override
    public final int getType() { return this.type; }
    @Override
    public final int getPrimaryType() {
        // First non-zero labelIndex among the tasks in list order, else among the events, else 0.
        // It reads the unfiltered lists.
        ActSchEntry a = null;
        for (Object item : tasks) {
            ActSchEntry task = (ActSchEntry) item;
            if (task.labelIndex != 0) {
                a = task;
                break;
            }
        }
        if (a != null) return a.labelIndex;

        ActLogEntry b = null;
        for (Object item : events) {
            ActLogEntry event = (ActLogEntry) item;
            if (event.labelIndex != 0) {
                b = event;
                break;
            }
        }
        return b != null ? b.labelIndex : 0;
    }

    @Override
    public final boolean isOverdue() { return false; }
    @Override
    public final long getEndTime() {
        // Returns an entry id rather than a time: the id of the event at the index m_2.d0 gives,
        // or -1 when there is none.
        ActLogEntry last = (ActLogEntry) ListUtils.getAt(m_2.d0(events), events);
        return last != null ? last.id : -1;
    }
    @Override
    public final long getStartTime() {
        return !tasks.isEmpty() ? ListUtils.<ActSchEntry>getFirstItem(tasks).id :
            !events.isEmpty() ? ListUtils.<ActLogEntry>getFirstItem(events).id :
            -1;
    }
    @Override
    public final long getExtraDuration() {
        // Time still owed by all unfiltered tasks after sumDurations, which includes position. For
        // example, tasks of 90 and 30 minutes with 100 minutes counted leave 20 minutes;
        // overshooting floors at 0.
        long remaining = 0;
        for (ActSchEntry task : tasks) remaining += task.getTotalMillis();
        return Math.max(remaining - sumDurations(events), 0);
    }
    @Override
    public final long getTotalDuration() { return sumDurations(getVisibleEvents()); }
    @Override
    public final long getTaskDuration() {
        long total = 0;
        for (ActSchEntry task : getVisibleTasks()) total += task.getTotalMillis();
        return total;
    }

    @Override
    public final String getLabel() {
        // Joins the non-empty titles of visible tasks, then events, with newlines. If there are
        // none and exactly one task is visible, it uses the titled child with the lowest index
        // among that task's linked row ids. The category title is the last fallback.
        List<ActSchEntry> taskList = getVisibleTasks();
        List<ActLogEntry> eventList = getVisibleEvents();
        StringBuilder textBuilder = new StringBuilder();

        for (ActSchEntry task : taskList) {
            String taskText = task.title;
            if (taskText != null && taskText.length() != 0) {
                if (textBuilder.length() > 0) textBuilder.append('\n');
                textBuilder.append(taskText);
            }
        }
        for (ActLogEntry event : eventList) {
            String eventText = event.title;
            if (eventText != null && eventText.length() != 0) {
                if (textBuilder.length() > 0) textBuilder.append('\n');
                textBuilder.append(eventText);
            }
        }
        if (textBuilder.length() == 0 && taskList.size() == 1) {
            long[] rowIds = IdMultiMap.get(ListUtils.<ActSchEntry>getFirstItem(taskList).id);
            if (rowIds != null && rowIds.length != 0) {
                // Integer.MAX_VALUE stands for none found and fails the range check below. Index 0
                // cannot be beaten, so the loop stops there.
                int number = 0x7fffffff;
                for (long rowId : rowIds) {
                    int index = category.children.indexOfId(rowId);
                    if (index != -1 && index < number) {
                        TaskEntry candidate = category.children.itemOrNull(index);
                        String candidateText = candidate != null ? candidate.title : null;
                        if (candidateText != null && candidateText.length() != 0) {
                            number = index;
                            if (number == 0) break;
                        }
                    }
                }
                if (number >= 0 && number <= category.children.lastIndex()) {
                    TaskEntry entry = category.children.itemOrNull(number);
                    String taskText = entry != null ? entry.title : null;
                    if (taskText != null && taskText.length() > 0) {
                        textBuilder.append(taskText);
                    }
                }
            }
        }
        if (textBuilder.length() == 0) textBuilder.append(category.title);

        return textBuilder.toString();
    }

    @Override
    public final String getSummary() {
        // Formats the time left: types up to 1 as a duration, 2 as a signed count with the type
        // name, 3 as seconds with the type name, and higher types as an empty string.
        long remaining = getRemainingDuration();
        int atype = this.type;
        if (!(atype > 1)) {
            atype = 0;
        }

        String summary = "";
        if (atype != 0) {
            if (atype != 2) {
                if (atype == 3) summary = formatWithUnit(BidiFormatter.formatSeconds(remaining), this.getTypeName());
            } else {
                summary = formatWithUnit(BidiFormatter.formatSignedCount(remaining), this.getTypeName());
            }
        } else {
            summary = BidiFormatter.formatDuration(remaining, false, true, 1);
        }
        return summary;
    }

    @Override
    public final String getElapsedText() {
        // Same dispatch as getSummary, but for the counted total, and with false instead of true
        // as the third formatDuration flag.
        long elapsed = getTotalDuration();
        int atype = this.type;
        if (!(atype > 1)) {
            atype = 0;
        }

        String text = "";
        if (atype != 0) {
            if (atype != 2) {
                if (atype == 3) text = formatWithUnit(BidiFormatter.formatSeconds(elapsed), this.getTypeName());
            } else {
                text = formatWithUnit(BidiFormatter.formatSignedCount(elapsed), this.getTypeName());
            }
        } else text = BidiFormatter.formatDuration(elapsed, false, false, 1);
        return text;
    }

    @Override
    public final boolean hasImportant() {
        // True as soon as any visible task has allDay set; false once the iterator ends without
        // one.
        List<ActSchEntry> imp = this.getVisibleTasks();
        boolean result = false;
        if (!(imp instanceof Collection) || !imp.isEmpty()) {
            Iterator<ActSchEntry> iterator = imp.iterator();
            do {
                if (!iterator.hasNext())  {
                    return result;
                }
            } while (!iterator.next().allDay);
            result = true;
        }
        return result;
    }

    /** The log the running time continues: the event that ends last. */
    public final ActLogEntry findLastLog() { return findLongestEvent(); }

    /** Stops the group once its time is logged. */
    public final void finish() {
        // Clears position and the cache first, then sets state to 0.
        reset();
        deactivate();
    }

    /** Measure flags for a new log: those of the latest item, else the default measure. */
    public final int getStatus() {
        // The actLogMeasure setting is used only when findLatestItem returns null, which happens
        // only when there are no tasks and no events.
        BaseItem item = findLatestItem();
        return item != null ? item.flags : ((Number) SettingsKeys.actLogMeasure.getValue()).intValue();
    }

    /** A group of a short type (see isShort) is logged as a point entry (RemindTimeTask). */
    public final boolean isPinned() {
        return isShort();
    }
}
