/*
 * Keeps the tag table in step with an ordered list of NoteEntry objects, where the pos column
 * holds each tag's place in that order. loadAll reads tags sorted by pos, and insertTag writes the
 * position it is given. The helpers that shift, close gaps or move tags, and savePositions,
 * rewrite pos with raw UPDATE statements and perform no checks of their own, so the order stays
 * contiguous only if callers pair them correctly.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import app.base.BaseDao;
import app.core.AppContext;
import app.db.BatchExecutor;
import app.db.repository.DbRepository;
import kotlin.Unit;
import app.schedule.EntryRegistry;
import app.schedule.NoteEntry;

public final class TagStore extends BaseDao implements ItemCache {
    @Override // ItemCache
    public final void shiftAll(int offset) {
        // Adds offset to the pos of every tag; a negative offset moves all tags toward the front.
        AppContext.getDatabase().execRaw("UPDATE tag SET pos = pos + " + offset);
    }

    @Override // ItemCache
    public final void closeGap(int position) {
        // Moves every tag after position one slot forward, closing the gap at position.
        AppContext.getDatabase().execRaw("UPDATE tag SET pos = pos - 1 WHERE pos > " + position);
    }

    @Override // ItemCache
    public final void move(int id, int from, int to) {
        // When a tag moves up (from > to), the tags in [to, from) are pushed one slot back; when
        // it moves down, the tags in (from, to] are pulled one slot forward; then the moved tag
        // gets pos to. Example: moving from 5 to 2 turns positions 2, 3 and 4 into 3, 4 and 5, and
        // the tag takes 2. Both statements go into one batch, in that order.
        androidx.activity.m_2.P().executeRawBatch(new String[]{from > to ? "UPDATE tag SET pos = (pos + 1) WHERE pos >= " + to + " AND pos < " + from : "UPDATE tag SET pos = (pos - 1) WHERE pos <= " + to + " AND pos > " + from, "UPDATE tag SET pos = " + to + " WHERE _id = " + id});
    }

    @Override // ItemCache
    public final ArrayList<NoteEntry> loadAll() {
        ArrayList<NoteEntry> list = new ArrayList<>();
        try {
            Cursor cursor = AppContext.getDatabase().rawQuery2("SELECT _id,pos,name,creation_date_time FROM tag ORDER BY pos ASC");
            try {
                list.ensureCapacity(cursor.getCount());
                // The list order comes from ORDER BY pos, so an entry's index matches its place in
                // the table's order.
                while (cursor.moveToNext()) {
                    NoteEntry noteEntry = new NoteEntry();
                    noteEntry.id = cursor.getInt(0);
                    noteEntry.title = cursor.getString(2);
                    noteEntry.createdMillis = cursor.getLong(3);
                    list.add(noteEntry);
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable throwable) {
                androidx.activity.m_2.y(cursor, throwable);
                throw throwable;
            }
            androidx.activity.m_2.y(cursor, null);
        } catch (Exception exception) {
            // On failure the exception is printed and the tags read so far are returned, so the
            // result is never null.
            exception.printStackTrace();
        }
        return list;
    }

    @Override // ItemCache
    public final void deleteTag(int id) {
        androidx.activity.m_2.P().deleteTag(id);
    }

    @Override // ItemCache
    public final int insertTag(int position, NoteEntry noteEntry) {
        DbRepository database = AppContext.getDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("pos", Integer.valueOf(position));
        contentValues.put("name", noteEntry.title);
        contentValues.put("creation_date_time", Long.valueOf(noteEntry.createdMillis));
        // The new row id is narrowed to int for the return value.
        return (int) database.insertRow("tag", contentValues);
    }

    @Override // ItemCache
    public final void renameTag(int id, String name) {
        // Single quotes are doubled so the name stays inside its SQL string literal.
        String escaped = name == null ? null : name.replace("'", "''");
        AppContext.getDatabase().execRaw("UPDATE tag SET name = '" + escaped + "' WHERE _id = " + id);
    }

    @Override // ItemCache
    public final void savePositions() {
        BatchExecutor executor = androidx.activity.m_2.P();
        EntryRegistry registry = EntryRegistry.instance;
        int size = EntryRegistry.size();
        String[] statements = new String[size];
        // Rewrites each tag's pos to its index in EntryRegistry in a single batch; for example,
        // three entries get pos 0, 1 and 2.
        for (int index = 0; index < size; index++) {
            EntryRegistry current = EntryRegistry.instance;
            statements[index] = "UPDATE tag SET pos = " + index + " WHERE _id = " + EntryRegistry.entries.get(index).id;
        }
        executor.executeRawBatch(statements);
    }
}
