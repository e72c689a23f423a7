/*
 * Keeps notes in the note table, where each row belongs to a parent through pid and holds its
 * place among that parent's notes in pos. Reads go through AppContext.getRepository().rawQuery2,
 * and each cursor row becomes a NoteEntry2 through AppContext.cursorToNote. Writes go either to
 * the same repository or to the BatchExecutor from m_2.P(). The position methods keep pos in step
 * across calls: updateSpan moves one note, updateSession opens a gap, swapItems closes one, and
 * setSessions renumbers a whole list. When a read throws an Exception, it is printed and the
 * method returns what it has so far, or its default.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.activity.m_2;

import app.collections.LongSparseMap;
import app.core.AppContext;
import app.base.BaseDao;
import app.db.BatchExecutor;
import app.filter.NameFilter;
import app.schedule.NoteEntry2;
import app.db.repository.DbRepository;
import app.database.EntryStore.SearchQueries;
import app.settings.SettingsKeys;

import java.util.ArrayList;

public final class NoteDao extends BaseDao implements SessionStore {
    /**
     * Moves a note from position from to position to inside its parent, shifting only the notes in
     * between. Moving 5 to 2 raises pos 2, 3, 4 to 3, 4, 5. Moving 2 to 5 lowers pos 3, 4, 5 to 2,
     * 3, 4. When from equals to, the shift matches no row.
     */
    @Override
    public void updateSpan(NoteEntry2 note, int from, int to) {
        BatchExecutor repo = m_2.P();

        long id = note.id;
        int pid = note.categoryId;

        String sql;
        if (from > to) {
            sql = "UPDATE note SET pos = (pos + 1) WHERE pos >= " + to + " AND pos < " + from + " AND pid = " + pid;
        } else {
            sql = "UPDATE note SET pos = (pos - 1) WHERE pos <= " + to + " AND pos > " + from + " AND pid = " + pid;
        }

        // The shift must run before the moved note is set. Its old pos is outside each shift
        // range, but its new pos is not, so setting it first would shift it too.
        repo.executeRawBatch(new String[]{sql, "UPDATE note SET pos = " + to + " WHERE _id = " + id});
    }

    /**
     * Collects the notes created in the half-open range [startDate, endDate), keyed by id and read
     * in _id order.
     */
    @Override
    public LongSparseMap<NoteEntry2> queryRange(long startDate, long endDate) {
        LongSparseMap<NoteEntry2> notes = new LongSparseMap<>(0);

        try {
            Cursor cursor = AppContext.getRepository().rawQuery2("SELECT note._id,pid,note.name,content,note.creation_date_time FROM note WHERE creation_date_time >= " + startDate + " AND creation_date_time < " + endDate + " ORDER BY _id ASC");

            try {
                notes.ensureCapacity(cursor.getCount());

                while (cursor.moveToNext()) {
                    NoteEntry2 note = AppContext.cursorToNote(cursor);
                    notes.put(note.id, note);
                }
            } catch (Throwable failure) {
                try {
                    throw failure;
                } catch (Throwable rethrown) {
                    m_2.y(cursor, failure);
                    throw rethrown;
                }
            }
            // Success path: the cursor goes to m_2.y with no failure.
            m_2.y(cursor, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notes;
    }

    /**
     * Reads the stored pos of the note by its id. The result of moveToFirst is not checked, so an
     * empty result is only reported as -1 if reading column 0 throws.
     */
    @Override
    public int indexOf(NoteEntry2 note) {
        try {
            Cursor cursor = AppContext.getRepository().rawQuery2("SELECT pos FROM note WHERE _id = " + note.id);

            int pos;
            try {
                cursor.moveToFirst();
                pos = cursor.getInt(0);
            } catch (Throwable failure) {
                try {
                    throw failure;
                } catch (Throwable rethrown) {
                    m_2.y(cursor, failure);
                    throw rethrown;
                }
            }
            m_2.y(cursor, null);
            return pos;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the parent's notes ordered by pos, which is the order that setSessions and the shift
     * methods maintain.
     */
    @Override
    public ArrayList<NoteEntry2> getSessions(int parentId) {
        ArrayList<NoteEntry2> notes = new ArrayList<>();
        try {
            Cursor cursor = AppContext.getRepository().rawQuery2("SELECT note._id,pid,note.name,content,note.creation_date_time FROM note WHERE pid = " + parentId + " ORDER BY pos ASC");

            try {
                notes.ensureCapacity(cursor.getCount());

                while (cursor.moveToNext()) {
                    notes.add(AppContext.cursorToNote(cursor));
                }
            } catch (Throwable failure) {
                try {
                    throw failure;
                } catch (Throwable rethrown) {
                    m_2.y(cursor, failure);
                    throw rethrown;
                }
            }
            m_2.y(cursor, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notes;
    }

    /**
     * The first map's values are written into name and the second map's into content, both in the
     * note table.
     */
    @Override
    public void replaceKeys(LongSparseMap<String> searchTerms, LongSparseMap<String> searchReplacements) {
        SearchQueries.bulkUpdate(searchTerms, "name", "note");
        SearchQueries.bulkUpdate(searchReplacements, "content", "note");
    }

    /**
     * Closes a gap after a note leaves position index: every note of the parent at index or above
     * moves down one. With pos 0 to 5 and 3 removed, 4 and 5 become 3 and 4.
     */
    @Override
    public void swapItems(int index, int pid) {
        m_2.P().executeRawAsync("UPDATE note SET pos = (pos - 1) WHERE pos >= " + index + " AND pid = " + pid);
    }

    // Position for a new note: after the last one while notes go to the bottom;
    // the option is switched off when that position can't be read
    @Override
    public int getSessionCount(int parentId) {
        if (SettingsKeys.addNoteBottom.get()) {
            try {
                Cursor cursor = AppContext.getRepository().rawQuery2("SELECT COUNT(*) FROM note WHERE pid = " + parentId);

                boolean empty;
                try {
                    // empty is true only when the count row can be read and the count is 0.
                    empty = cursor.moveToFirst() && cursor.getInt(0) == 0;
                } catch (Throwable failure) {
                    try {
                        throw failure;
                    } catch (Throwable rethrown) {
                        m_2.y(cursor, failure);
                        throw rethrown;
                    }
                }
                m_2.y(cursor, null);

                if (empty) {
                    return 0;
                }

                // The parent has notes, so the new position is one past the highest: pos 0 to 4
                // gives 5.
                Cursor maxCursor = AppContext.getRepository().rawQuery2("SELECT MAX(pos) FROM note WHERE pid = " + parentId);

                boolean found;
                int val = 0;
                try {
                    found = maxCursor.moveToFirst();
                    if (found) {
                        val = maxCursor.getInt(0);
                    }
                } catch (Throwable failure) {
                    try {
                        throw failure;
                    } catch (Throwable rethrown) {
                        m_2.y(maxCursor, failure);
                        throw rethrown;
                    }
                }
                m_2.y(maxCursor, null);

                if (found) {
                    return val + 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the max row cannot be read or an Exception is thrown. The bottom option
            // is then turned off, and this call and later ones return 0.
            SettingsKeys.addNoteBottom.set(false);
        }
        return 0;
    }

    /**
     * Overwrites the row with the given id, not note.id, with the values built from the note.
     */
    @Override
    public void setDuration(NoteEntry2 note, long id) {
        AppContext.getRepository().updateById("note", AppContext.noteToContentValues(note), id);
    }

    /**
     * Opens a gap at afterIndex: the parent's notes at that position or above move up one. With
     * pos 0 to 3 and afterIndex 2, the old 2 and 3 become 3 and 4. The note with this id is
     * excluded, so it keeps the position it was given.
     */
    @Override
    public void updateSession(long id, int pid, int afterIndex) {
        m_2.P().executeRawAsync("UPDATE note SET pos = (pos + 1) WHERE pos >= " + afterIndex + " AND _id != " + id + " AND pid = " + pid);
    }

    @Override
    public LongSparseMap<String> findByName(String namePattern, NameFilter nameFilter) {
        return SearchQueries.search(namePattern, "name", "note", nameFilter);
    }

    @Override
    public void seek(long id) {
        m_2.P().deleteById(id, "entry");
    }

    @Override
    public void setSessions(ArrayList items) {
        StringBuilder prefix = new StringBuilder();

        String[] sqlList = new String[items.size()];

        // pos is rewritten to list order, 0 to size - 1, in one batch; every item must be a NoteEntry2.
        for (int i = 0; i < sqlList.length; i++) {
            // One builder is reused for every statement, so it is cleared before each one.
            prefix.setLength(0);

            prefix.append("UPDATE ").append("note").append(" SET pos = ")
                    .append(i).append(" WHERE _id = ").append(((NoteEntry2) items.get(i)).id);

            sqlList[i] = prefix.toString();
        }
        m_2.P().executeRawBatch(sqlList);
    }

    @Override
    public LongSparseMap<String> findByKey(String searchPattern, NameFilter filter) {
        return SearchQueries.search(searchPattern, "content", "note", filter);
    }

    /**
     * _id and pos are put explicitly, so the row keeps note.id and sits at index. Other notes'
     * positions are not changed here.
     */
    @Override
    public void insertSession(NoteEntry2 note, int index) {
        DbRepository repo = AppContext.getRepository();

        ContentValues contentValues = AppContext.noteToContentValues(note);
        contentValues.put("_id", note.id);
        contentValues.put("pos", index);

        repo.insertAsync("note", contentValues);
    }
}
