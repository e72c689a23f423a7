/*
 * Orders TaskEntry objects by the first list index of their ids in owner. An id not in the list
 * counts as -1 and sorts first.
 */
package app.schedule;

import java.util.Comparator;

public final class TaskIndexComparator implements Comparator {
    public final TaskEntryList owner;

    public TaskIndexComparator(TaskEntryList taskEntryList) {
        this.owner = taskEntryList;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int first = owner.indexOfId(((TaskEntry) obj).id);
        return first - owner.indexOfId(((TaskEntry) obj2).id);
    }
}
