/*
 * One comparator whose type field picks which entries it orders and how. Categories and tasks are
 * ordered by their position in the mode registry and base entries by time, latest first. Activity
 * log entries are ordered by start time.
 */
package app.schedule;

import app.core.AppContext;

import java.util.ArrayList;
import java.util.Comparator;
import org.joda.time.LocalMillis;

public final class SortComparator2 implements Comparator {

    public final int type;

    public SortComparator2(int type) {
        this.type = type;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                CategoryEntry categoryEntry = (CategoryEntry) obj;
                CategoryEntry categoryEntry2 = (CategoryEntry) obj2;
                ArrayList allModesWithSentinels = ModeRegistry.allModesWithSentinels();
                // ArrayList.indexOf gives -1 for a category that is not in the list, so such
                // categories sort before all listed ones.
                return allModesWithSentinels.indexOf(categoryEntry) - allModesWithSentinels.indexOf(categoryEntry2);
            case 1:
                BaseEntry baseEntry = (BaseEntry) obj;
                BaseEntry baseEntry2 = (BaseEntry) obj2;
                // Negating the comparison puts larger millis first.
                return AppContext.compare(baseEntry.getMillis(), baseEntry2.getMillis()) * -1;
            case 2:
                TaskEntry taskEntry = (TaskEntry) obj;
                TaskEntry taskEntry2 = (TaskEntry) obj2;
                ArrayList allModesWithSentinels2 = ModeRegistry.allModesWithSentinels();
                CategoryEntry modeOf = ModeRegistry.modeOf(taskEntry.day);
                CategoryEntry modeOf2 = ModeRegistry.modeOf(taskEntry2.day);
                int indexOf = allModesWithSentinels2.indexOf(modeOf) - allModesWithSentinels2.indexOf(modeOf2);
                // Tasks whose days map to the same mode are ordered by their position in that
                // mode's children list.
                if (indexOf == 0 && modeOf != null) {
                    TaskEntryList children = modeOf.children;
                    if (children != null) {
                        return children.indexOfId(taskEntry.id) - children.indexOfId(taskEntry2.id);
                    }
                }
                return indexOf;
            default:
                ActLogEntry actLogEntry = (ActLogEntry) obj;
                ActLogEntry actLogEntry2 = (ActLogEntry) obj2;
                long millis = LocalMillis.of(actLogEntry.start);
                long otherMillis = LocalMillis.of(actLogEntry2.start);
                // Equal start times put the larger flags first; for example, flags 3 sorts before
                // flags 1.
                return millis == otherMillis ? actLogEntry2.flags - actLogEntry.flags : Long.compare(millis, otherMillis);
        }
    }
}
