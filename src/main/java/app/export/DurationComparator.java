/*
 * Negates both createdAt values before calling compareLongs, so 200 and 100 are compared as -200
 * and -100 and the usual order flips.
 */
package app.export;

import app.core.AppContext;
import app.schedule.NoteEntry2;
import java.util.Comparator;

// Orders notes by creation time, newest first
public final class DurationComparator<T> implements Comparator<NoteEntry2> {
    @Override
    public final int compare(NoteEntry2 first, NoteEntry2 second) {
        return AppContext.compareLongs(-first.createdAt, -second.createdAt);
    }
}
