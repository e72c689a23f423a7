/*
 * Orders AttachedFile objects by id, returning only -1, 0 or 1. For ids 3 and 7, descending true
 * gives -1, so 3 comes first; descending false gives 1, so 7 comes first.
 */
package app.schedule;

import java.util.Comparator;

public final class TaskOrderComparator implements Comparator {
    public final boolean descending;

    public TaskOrderComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int iE = kotlin.jvm.internal.Intrinsics.compare(((AttachedFile) obj).id, ((AttachedFile) obj2).id);

        // descending keeps the sign from Intrinsics.compare; otherwise the sign is reversed.
        if (descending) {
            if (iE == 0) {
                return 0;
            }
            if (iE > 0) {
                return 1;
            }
            return -1;
        }

        if (iE > 0) {
            return -1;
        }
        if (iE == 0) {
            return 0;
        }
        return 1;
    }
}
