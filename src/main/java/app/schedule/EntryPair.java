/*
 * Pairs two untyped values, first and second, whose real types depend on which constructor built
 * the object. Each instance method casts them back, so calling one on the wrong pairing throws
 * ClassCastException. latestByName serves the table-and-names pairing, isUnsavedEntry the note
 * pairing and hasNoId the activity-log pairing. minutesOnDay is a standalone helper.
 */
package app.schedule;

import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalDate;

import store.EntryTable;
import store.Query;
import store.TableEntry;
import util.ResourceHelper;

public class EntryPair implements Query {

    public Object second;
    public Object first;

    public EntryPair(EntryTable categoryTree, List notebooks) {
        first = categoryTree;
        second = notebooks;
    }

    public EntryPair(CategoryStats category, CategoryEntry stats) {
        first = category;
        second = stats;
    }

    public EntryPair(ActLogEntry start, LocalDate endTime) {
        first = start;
        second = endTime;
    }

    public EntryPair(NoteEntry prefix, String suffix) {
        first = prefix;
        second = suffix;
    }

    /**
     * Gives the entry's start relative to the given day, in minutes. It returns the start minute
     * when the entry starts that day, or when it is a timed entry that does not cross midnight.
     * For a timed entry that crosses midnight, it subtracts the minutes between the dates (1380
     * minus 1440 gives -60). Other entries starting on another day give 1440.
     */
    public static int minutesOnDay(ActLogEntry entry, LocalDate day) {
        int result;
        if (entry.flags == 0) {
            if (!entry.spansMidnight() || entry.getStartDate().isEqual(day)) {
                return entry.getStartMinuteOfDay();
            }
            result = entry.getStartMinuteOfDay() - ResourceHelper.minutesBetween(entry.getStartDate(), day);
        } else {
            if (entry.getStartDate().isEqual(day)) {
                return entry.getStartMinuteOfDay();
            }
            result = 1440;
        }
        return result;
    }

    /**
     * For each name listed in second, keeps the table entry with the highest version. An absent
     * name counts as -1, and ties keep the first entry seen.
     */
    @Override
    public final Object latestByName() {
        EntryTable tree = (EntryTable) first;
        List names = (List) second;
        HashMap grouped = new HashMap();
        for (Object val : tree.entries.values()) {
            TableEntry entry = (TableEntry) val;
            String name = entry.descriptor.name;
            if (names.contains(name)) {
                TableEntry existing = (TableEntry) grouped.get(name);
                if ((existing == null ? -1 : existing.version) < entry.version) {
                    grouped.put(name, entry);
                }
            }
        }
        return grouped;
    }

    public final boolean isUnsavedEntry() {
        return !(((NoteEntry) first).id != -1);
    }

    public final boolean hasNoId() {
        return ((ActLogEntry) first).id == -1;
    }
}
