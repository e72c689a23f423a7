/*
 * Orders AttachedFile items by id with the arguments swapped, which reverses AppContext.compare's
 * order.
 */
package app.ui4;

import java.util.Comparator;

import app.schedule.AttachedFile;

import app.core.AppContext;

public final class ReminderTimeComparator<T> implements Comparator {


    @Override
    public int compare(Object o1, Object o2) {
        return AppContext.compare(((AttachedFile) o2).id, ((AttachedFile) o1).id);
    }
}
