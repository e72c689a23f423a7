/*
 * Keeps a shared static list of notes and an int-keyed map of pending ids; removeById clears a
 * given id from both.
 */
package app.schedule;

import java.util.ArrayList;

import androidx.activity.m_2;
import app.collections.IntKeyMap;

public final class EntryRegistry {

    public static final EntryRegistry instance = new EntryRegistry();

    public static final ArrayList<NoteEntry> entries = new ArrayList<>();
    public static final IntKeyMap<String> pendingIds = new IntKeyMap<>(0);

    /**
     * Scans from index 0 and takes the first match. It returns -1 at once when the bound from
     * m_2.d0 is negative, or once the scan reaches that bound without a match.
     */
    public static int indexOfId(int id) {
        int i = m_2.d0(entries);
        if (i < 0) {
            return -1;
        }

        int j;
        for (j = 0; entries.get(j).id != id; j++) {
            if (j == i) {
                return -1;
            }
        }
        return j;
    }

    public static int size() {
        return entries.size();
    }

    public static void removeById(int id) {
        pendingIds.remove(Integer.valueOf(id));
        int index = indexOfId(id);
        boolean valid = (index >= 0 && index <= m_2.d0(entries));
        if (valid) entries.remove(index);
    }

    public static final ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<>(size());
        for (NoteEntry entry : entries) {
            // Null titles are listed as empty strings, so positions stay aligned with entries.
            names.add(entry.title != null ? entry.title : "");
        }
        return names;
    }
}
