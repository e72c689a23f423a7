/*
 * Holds one task of a category: its category key in day, a title and note, a nesting depth in
 * offset, done and pinned flags, and a creation timestamp. TaskEntryList arranges these entries
 * into a flat tree by offset. Equality, copy and search work field by field, while the due checks
 * consult the shared EventIndex and IdMultiMap tables keyed by id.
 */
package app.schedule;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;

import app.settings.DateCache;

public final class TaskEntry extends Event {
    public int day;
    public int priority;
    public boolean done;
    public int offset;
    public boolean pinned;
    public String note;

    public final long createdAt;

    /**
     * The int literal 0 selects the int-parameter constructor, not the long one, so createdAt is
     * set from the current date-time rather than to 0.
     */
    public TaskEntry() {
        this(0);
    }

    public TaskEntry(long days) {
        this.createdAt = days;
    }

    /**
     * Sets createdAt through the long constructor from LocalMillis of the current date-time.
     */
    public TaskEntry(int dayKey) {
        this(LocalMillis.of(LocalDateTime.now()));
    }

    /**
     * An id of -1 is the value TaskEntryList.findById and indexOfId treat as no id, so such an
     * entry is never found by id. pinned starts true.
     */
    public TaskEntry(int newId, String localTimeStr, String calendarItems) {
        this();
        this.day = newId;
        this.id = -1L;
        this.title = localTimeStr;
        this.note = calendarItems;
        this.pinned = true;
    }

    @Override
    public final int getMinIndex() {
        return this.day;
    }

    @Override
    public final int getMaxIndex() {
        return 5;
    }

    @Override
    public final boolean equals(Object other) {
        // createdAt is left out of the comparison. title is compared case-sensitively, and note is
        // compared through AppContext.isEqual.
        return other instanceof TaskEntry && this.id == ((TaskEntry) other).id && this.day == ((TaskEntry) other).day && kotlin.text.StringsKt.equals(this.title, ((TaskEntry) other).title, false) && this.priority == ((TaskEntry) other).priority && this.done == ((TaskEntry) other).done && this.offset == ((TaskEntry) other).offset && this.pinned == ((TaskEntry) other).pinned && app.core.AppContext.isEqual(this.note, ((TaskEntry) other).note);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TaskEntry{id: ");
        sb.append(this.id);
        sb.append(", name: ");
        sb.append(this.title);
        sb.append(", note: ");
        sb.append(this.note);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final boolean matches(boolean includeSubtasks, String query) {
        // Checks the title first, then the note, then the title of the mode registered for day,
        // but that last check runs only when includeSubtasks is set. The first non-empty text that
        // AppContext.regionMatches accepts yields true.
        String str = this.title;
        boolean result = true;
        boolean titleEmpty = str == null || str.length() == 0;
        if (!(!titleEmpty && app.core.AppContext.regionMatches(0, str, query, true))) {
            String str2 = this.note;
            // The note is searched from just past its first "]]>" marker
            if (!(!(str2 == null || str2.length() == 0)
                    && app.core.AppContext.regionMatches(kotlin.text.StringsKt.indexOf(str2, "]]>", 0, false) < 0 ? 0 : kotlin.text.StringsKt.indexOf(str2, "]]>", 0, false) + 3, str2,
                            query, true))) {
                if (!includeSubtasks) {
                    return false;
                }
                CategoryEntry mode = ModeRegistry.modeOf(this.day);
                String s = mode != null ? mode.title : null;
                if (!(s == null || s.length() == 0) && app.core.AppContext.regionMatches(0, s, query, true)) {
                    return true;
                }
                result = false;
            }
        }
        return result;
    }

    @Override
    public final String getLabel() {
        return this.note;
    }

    public final boolean isDueNow() {
        return isDueAt(LocalMillis.of(DateCache.getToday()));
    }

    public final boolean isDueAt(long dayMs) {
        // A done entry counts as due on any day.
        if (this.done) {
            return true;
        }
        long id = this.id;
        long[] dates = EventIndex.index.get(id);
        boolean due = false;
        if (dates != null && dates.length != 0) {
            // The entry is due when the day is one of its indexed dates and its id is also a value
            // in IdMultiMap. Otherwise it is due when any indexed date lies inside the range
            // EventIndex.findDateRange returns for that day. For example, range (100, 200) makes
            // dates {150} due but {200} not.
            if (kotlin.collections.ArraysKt.contains(dates, dayMs) && IdMultiMap.containsValue(id)) {
                due = true;
            } else {
                kotlin.Pair range = EventIndex.findDateRange(id, dayMs);
                if (range != null) {
                    for (long date : dates) {
                        long start = ((Number) range.getFirst()).longValue();
                        // The range is half-open: a date equal to the range end is excluded.
                        if (date < ((Number) range.getSecond()).longValue() && start <= date) {
                            due = true;
                            break;
                        }
                    }
                }
            }
        }
        return due;
    }

    public final boolean isCompleted() {
        return this.done;
    }

    public final boolean isBlocked() {
        return IdMultiMap.containsValue(this.id);
    }

    /**
     * Copies every field, including id and createdAt. The title and note references are shared.
     */
    public final TaskEntry copy() {
        TaskEntry taskEntry = new TaskEntry(this.createdAt);
        taskEntry.id = this.id;
        taskEntry.day = this.day;
        taskEntry.title = this.title;
        taskEntry.priority = this.priority;
        taskEntry.done = this.done;
        taskEntry.offset = this.offset;
        taskEntry.pinned = this.pinned;
        taskEntry.note = this.note;
        return taskEntry;
    }
}
