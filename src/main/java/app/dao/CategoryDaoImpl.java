/*
 * Reads and writes rows of the category table through the repository from
 * AppContext.getRepository. Single-row setters put one column into a ContentValues and call
 * updateById. The list-based setters and deleteTasks reach several rows at once through the "_id
 * IN (...)" text built by toIdListClause. loadAllLists reads every category in pos order,
 * updateUnit rewrites positions in one transaction, and countTasks inserts a complete row and
 * returns its id. getTaskListById combines in-memory child counts with COUNT queries on four
 * tables that reference the category through pid.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.base.BaseDao;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.database.EntryStore;
import app.db.repository.DbRepository;
import app.schedule.CategoryEntry;
import app.schedule.CategoryStats;
import app.schedule.DataRecord;
import app.schedule.EntryList;
import app.filter.NameFilter;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public final class CategoryDaoImpl extends BaseDao implements TaskPinDao {
    /**
     * Sets expanded to 1 on every category whose id is in the list, in a single updateWhere; each
     * element must be a CategoryEntry because toIdListClause casts it.
     */
    @Override
    public final void deleteAllPins(ArrayList list) {
        DbRepository dbRepository = AppContext.getRepository();
        ContentValues contentValues = new ContentValues();
        contentValues.put("expanded", 1);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        dbRepository.updateWhere("category", contentValues, toIdListClause(list));
    }

    // Builds an "_id IN (...)" clause from the ids of the given entries.
    public static String toIdListClause(ArrayList list) {
        StringBuilder sb = new StringBuilder(list.size() * 8);
        sb.append("_id IN (");
        // Ids are appended for indexes 0 through the bound from d0, inclusive. For entries with
        // ids 3, 7 and 9 and a bound of 2, the result is "_id IN (3,7,9)". A negative bound
        // appends no ids and yields "_id IN ()".
        int lastIndex = androidx.activity.m_2.d0(list);
        if (lastIndex >= 0) {
            int i = 0;
            while (true) {
                // A comma goes before every id except the first, so no trailing comma is produced.
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(((CategoryEntry) list.get(i)).id);
                // The bound is tested after the append, so the id at the bound itself is included.
                if (i == lastIndex) {
                    break;
                }
                i++;
            }
        }
        sb.append(')');
        return sb.toString();
    }

    /**
     * Builds a CategoryStats from the entry's children (their size and countDueNow) plus four row
     * counts. Each count comes from its own COUNT(*) query on scheduled_activity, logged_activity,
     * note or attachment, filtered by pid equal to the category id, and is 0 when its cursor has
     * no first row.
     */
    @Override
    public final CategoryStats getTaskListById(CategoryEntry categoryEntry) {
        int i = categoryEntry.id;
        Cursor cursor = AppContext.getRepository().rawQuery2("SELECT COUNT(*) FROM scheduled_activity WHERE pid = " + i);
        int scheduledCount;
        try {
            scheduledCount = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            kotlin.Unit unit = kotlin.Unit.INSTANCE;
        } catch (Throwable th) {
            // On any throwable, y receives the cursor and the throwable before the rethrow, while
            // the normal path calls y with null; the same pattern repeats for each cursor below.
            androidx.activity.m_2.y(cursor, th);
            throw th;
        }
        androidx.activity.m_2.y(cursor, null);
        Cursor loggedCursor = AppContext.getRepository().rawQuery2("SELECT COUNT(*) FROM logged_activity WHERE pid = " + i);
        int loggedCount;
        try {
            loggedCount = loggedCursor.moveToFirst() ? loggedCursor.getInt(0) : 0;
        } catch (Throwable th) {
            androidx.activity.m_2.y(loggedCursor, th);
            throw th;
        }
        androidx.activity.m_2.y(loggedCursor, null);
        Cursor noteCursor = AppContext.getRepository().rawQuery2("SELECT COUNT(*) FROM note WHERE pid = " + i);
        int noteCount;
        try {
            noteCount = noteCursor.moveToFirst() ? noteCursor.getInt(0) : 0;
        } catch (Throwable th) {
            androidx.activity.m_2.y(noteCursor, th);
            throw th;
        }
        androidx.activity.m_2.y(noteCursor, null);
        Cursor attachmentCursor = AppContext.getRepository().rawQuery2("SELECT COUNT(*) FROM attachment WHERE pid = " + i);
        int attachmentCount;
        try {
            attachmentCount = attachmentCursor.moveToFirst() ? attachmentCursor.getInt(0) : 0;
        } catch (Throwable th) {
            androidx.activity.m_2.y(attachmentCursor, th);
            throw th;
        }
        androidx.activity.m_2.y(attachmentCursor, null);
        // createdAt is read as milliseconds in UTC and cut to a LocalDate, so a value just before
        // midnight UTC gives that UTC day even where the device's local day differs.
        return new CategoryStats(categoryEntry.children.size(), categoryEntry.children.countDueNow(), scheduledCount, loggedCount, noteCount, attachmentCount, new LocalDateTime(categoryEntry.createdAt, DateTimeZone.UTC).toLocalDate());
    }

    @Override
    public final void setPinOrder(int i, int color) {
        DbRepository dbRepository = AppContext.getRepository();
        ContentValues contentValues = new ContentValues();
        contentValues.put("color", Integer.valueOf(color));
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        dbRepository.updateById("category", contentValues, i);
    }

    /**
     * Sets archive_date_time to 0 for every listed category, which makes those rows match the
     * "archive_date_time = 0" clause used by setAllExpanded.
     */
    @Override
    public final void insertPins(ArrayList list) {
        DbRepository dbRepository = AppContext.getRepository();
        ContentValues contentValues = new ContentValues();
        contentValues.put("archive_date_time", 0L);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        dbRepository.updateWhere("category", contentValues, toIdListClause(list));
    }

    /**
     * Delegates to the shared search on the name column of category; searchByNote runs the same
     * search on the note column.
     */
    @Override
    public final LongSparseMap<String> searchByName(String str, NameFilter nameFilter) {
        return EntryStore.SearchQueries.search(str, "name", "category", nameFilter);
    }

    /**
     * Rewrites pos, _offset and expanded for the entries from index i to the end, reusing one
     * compiled statement inside one transaction. It also sets each entry's position to its index,
     * so memory and table agree. An i below zero or past lastIndex returns before any transaction
     * opens. For example, i = 2 on five entries writes pos 2, 3 and 4 to those three rows.
     */
    @Override
    public final void updateUnit(int i, EntryList entryList) {
        if (!(i >= 0 && i <= entryList.lastIndex())) {
            return;
        }
        SQLiteDatabase writableDb = AppContext.getRepository().getWritableDb();
        writableDb.beginTransaction();
        SQLiteStatement compileStatement = writableDb.compileStatement("UPDATE category SET pos = ?, _offset = ?, expanded = ? WHERE _id = ?");
        int size = entryList.size();
        while (i < size) {
            CategoryEntry categoryEntry = entryList.get(i);
            categoryEntry.position = i;
            // Bindings are cleared before each row so no value from the previous entry carries
            // over.
            compileStatement.clearBindings();
            compileStatement.bindLong(1, i);
            // iconId is stored in _offset and the custom flag in expanded as 1 or 0, the same
            // mapping countTasks uses.
            compileStatement.bindLong(2, categoryEntry.iconId);
            compileStatement.bindLong(3, categoryEntry.custom ? 1L : 0L);
            compileStatement.bindLong(4, categoryEntry.id);
            compileStatement.execute();
            i++;
        }
        compileStatement.close();
        // Marking success before endTransaction is what commits the rows; without it,
        // endTransaction rolls them all back.
        writableDb.setTransactionSuccessful();
        writableDb.endTransaction();
    }

    /**
     * Reads every category in pos order into an array sized from the cursor's row count, passing
     * the cursor to i once per row. Any Exception is printed and null is returned, so callers must
     * handle a null array rather than an empty one.
     */
    @Override
    public final CategoryEntry[] loadAllLists() {
        try {
            Cursor cursor = AppContext.getRepository().rawQuery2("SELECT _id,pos,name,color,icon_res,icon_bmp,_offset,expanded,creation_date_time,archive_date_time,note,task_list_expanded,merge_bubbles FROM category ORDER BY pos ASC");
            CategoryEntry[] entries;
            try {
                entries = new CategoryEntry[cursor.getCount()];
                int i = 0;
                while (i < entries.length) {
                    // The loop is bounded by getCount, so the result of moveToNext is not needed
                    // to stop it.
                    cursor.moveToNext();
                    entries[i] = androidx.activity.m_2.i(cursor);
                    i++;
                }
            } catch (Throwable th) {
                androidx.activity.m_2.y(cursor, th);
                throw th;
            }
            androidx.activity.m_2.y(cursor, null);
            return entries;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores z as 1 or 0 in the merge_bubbles column of row i.
     */
    @Override
    public final void setExpandedFlag(int i, boolean z) {
        DbRepository dbRepository = AppContext.getRepository();
        ContentValues contentValues = new ContentValues();
        contentValues.put("merge_bubbles", Integer.valueOf(z ? 1 : 0));
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        dbRepository.updateById("category", contentValues, i);
    }

    @Override
    public final void setNameById(int i, String str) {
        DbRepository dbRepository = AppContext.getRepository();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", str);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        dbRepository.updateById("category", contentValues, i);
    }

    /**
     * The name map is written to the name column and the note map to the note column of category.
     */
    @Override
    public final void setSearchColumns(LongSparseMap<String> nameSearch, LongSparseMap<String> noteSearch) {
        EntryStore.SearchQueries.bulkUpdate(nameSearch, "name", "category");
        EntryStore.SearchQueries.bulkUpdate(noteSearch, "note", "category");
    }

    /**
     * Replaces the icon of row i. A label goes to icon_res with icon_bmp cleared; otherwise data
     * goes to icon_bmp with icon_res cleared. The label wins when both flags are set, and when
     * neither is set no column is put before updateById.
     */
    @Override
    public final void updateEntry(int i, DataRecord dataRecord) {
        DbRepository dbRepository = AppContext.getRepository();
        ContentValues contentValues = new ContentValues();
        if (dataRecord.hasLabel) {
            contentValues.put("icon_res", dataRecord.label);
            contentValues.putNull("icon_bmp");
        } else if (dataRecord.hasData) {
            contentValues.putNull("icon_res");
            contentValues.put("icon_bmp", dataRecord.data);
        }
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        dbRepository.updateById("category", contentValues, i);
    }

    /**
     * Only rows whose archive_date_time is 0 are changed; rows with a nonzero archive time keep
     * their expanded value.
     */
    @Override
    public final void setAllExpanded(boolean z) {
        DbRepository dbRepository = AppContext.getRepository();
        ContentValues contentValues = new ContentValues();
        contentValues.put("expanded", Integer.valueOf(z ? 1 : 0));
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        dbRepository.updateWhere("category", contentValues, "archive_date_time = 0");
    }

    @Override
    public final LongSparseMap<String> searchByNote(String str, NameFilter nameFilter) {
        return EntryStore.SearchQueries.search(str, "note", "category", nameFilter);
    }

    /**
     * Inserts a new category row from the entry's persisted fields and returns the id from
     * insertRow cast to int. Unlike updateEntry, a present icon record writes icon_res and
     * icon_bmp independently, so both can be set or both can be null.
     */
    @Override
    public final int countTasks(CategoryEntry categoryEntry) {
        DbRepository dbRepository = AppContext.getRepository();
        ContentValues contentValues = new ContentValues();
        contentValues.put("pos", Integer.valueOf(categoryEntry.position));
        contentValues.put("name", categoryEntry.title);
        contentValues.put("color", Integer.valueOf(categoryEntry.getColor()));
        DataRecord dataRecord = categoryEntry.color;
        // unit stays null only when the entry has no icon record, and that null is what selects
        // the default below.
        kotlin.Unit unit = null;
        if (dataRecord != null) {
            if (dataRecord.hasLabel) {
                contentValues.put("icon_res", dataRecord.label);
            } else {
                contentValues.putNull("icon_res");
            }
            if (dataRecord.hasData) {
                contentValues.put("icon_bmp", dataRecord.data);
            } else {
                contentValues.putNull("icon_bmp");
            }
            unit = kotlin.Unit.INSTANCE;
        }
        // Entries without an icon get the default image icon.
        if (unit == null) {
            contentValues.put("icon_res", "icl_image");
            contentValues.putNull("icon_bmp");
        }
        contentValues.put("_offset", Integer.valueOf(categoryEntry.iconId));
        contentValues.put("expanded", Integer.valueOf(categoryEntry.custom ? 1 : 0));
        contentValues.put("creation_date_time", Long.valueOf(categoryEntry.createdAt));
        contentValues.put("archive_date_time", Long.valueOf(categoryEntry.archiveFlag));
        String str = categoryEntry.note;
        // A null or empty note is stored as NULL, while setNoteById writes its string as given.
        if (str == null || str.length() == 0) {
            contentValues.putNull("note");
        } else {
            contentValues.put("note", str);
        }
        contentValues.put("task_list_expanded", Integer.valueOf(categoryEntry.children.dirty ? 1 : 0));
        // expanded is put into merge_bubbles as a Boolean, whereas the other flags here are put as
        // integers.
        contentValues.put("merge_bubbles", Boolean.valueOf(categoryEntry.expanded));
        return (int) dbRepository.insertRow("category", contentValues);
    }

    /**
     * Stores z as 1 or 0 in the expanded column of row i, the same column that setAllExpanded and
     * deleteAllPins write.
     */
    @Override
    public final void setArchived(int i, boolean z) {
        DbRepository dbRepository = AppContext.getRepository();
        ContentValues contentValues = new ContentValues();
        contentValues.put("expanded", Integer.valueOf(z ? 1 : 0));
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        dbRepository.updateById("category", contentValues, i);
    }

    /**
     * Writes time j into archive_date_time for every listed category; with a nonzero j those rows
     * stop matching setAllExpanded's clause.
     */
    @Override
    public final void replaceEntries(long j, ArrayList list) {
        DbRepository dbRepository = AppContext.getRepository();
        ContentValues contentValues = new ContentValues();
        contentValues.put("archive_date_time", Long.valueOf(j));
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        dbRepository.updateWhere("category", contentValues, toIdListClause(list));
    }

    /**
     * Deletes the listed rows in one statement; the list is cast to ArrayList, so any other List
     * implementation throws ClassCastException.
     */
    @Override
    public final void deleteTasks(List<CategoryEntry> list) {
        AppContext.getRepository().deleteWhere("category", toIdListClause((ArrayList) list));
    }

    /**
     * Writes str into note unchanged, so an empty string is kept rather than turned into NULL.
     */
    @Override
    public final void setNoteById(int i, String str) {
        DbRepository dbRepository = AppContext.getRepository();
        ContentValues contentValues = new ContentValues();
        contentValues.put("note", str);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        dbRepository.updateById("category", contentValues, i);
    }
}
