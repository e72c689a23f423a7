/*
 * Keeps the filter table and the pos column that orders its rows. Moves and bulk reordering are
 * sent as raw UPDATE batches through the executor from P, and gap handling as single statements
 * through execRaw. Whole-filter inserts and updates go through
 * ReminderHelper.filterToContentValues. loadCategories reads rows back in pos order, and
 * countCategories reports a count only while the addFilterBottom setting is on.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.base.BaseDao;
import app.core.AppContext;
import app.db.BatchExecutor;
import app.db.repository.DbRepository;
import app.presenter.ReminderHelper;
import app.schedule.EmptyEntry;
import app.schedule.SearchFilter;
import app.settings.SettingsKeys;

import java.util.ArrayList;

public final class FilterDaoImpl extends BaseDao implements CategoryDao {
    /**
     * Moves filter id from position from to position to: the rows in between shift by one, then
     * the moved row gets pos to. For from = 5 and to = 2, pos 2, 3 and 4 become 3, 4 and 5. For
     * from = 2 and to = 5, pos 3, 4 and 5 become 2, 3 and 4. When from equals to, the shift
     * matches no row.
     */
    @Override
    public final void updateCategoryFlags(int id, int from, int to) {
        BatchExecutor dbOperations = androidx.activity.m_2.P();
        String[] statements = new String[2];
        statements[0] = from > to ? "UPDATE filter SET pos = (pos + 1) WHERE pos >= " + to + " AND pos < " + from : "UPDATE filter SET pos = (pos - 1) WHERE pos <= " + to + " AND pos > " + from;
        statements[1] = "UPDATE filter SET pos = " + to + " WHERE _id = " + id;
        // Statement order matters here: setting the moved row's pos first would place it inside
        // the shifted range and move it a second time.
        dbOperations.executeRawBatch(statements);
    }

    @Override
    public final void updateCategory(SearchFilter searchFilter, int i) {
        AppContext.getRepository().updateById("filter", ReminderHelper.filterToContentValues(searchFilter), i);
    }

    /**
     * Returns COUNT(pos) from filter, which skips rows whose pos is NULL. With the setting off, it
     * returns 0 without querying.
     */
    @Override
    public final int countCategories() {
        if (SettingsKeys.addFilterBottom.get()) {
            try {
                Cursor cursor = AppContext.getRepository().rawQuery2("SELECT COUNT(pos) FROM filter");
                boolean hasCount = false;
                int count = 0;
                try {
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                        hasCount = true;
                    } else {
                        kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    }
                } catch (Throwable th) {
                    androidx.activity.m_2.y(cursor, th);
                    throw th;
                }
                androidx.activity.m_2.y(cursor, null);
                if (hasCount) {
                    return count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The count could not be read, so the setting is switched off.
            SettingsKeys.addFilterBottom.set(false);
        }
        return 0;
    }

    @Override
    public final void deleteCategory(int i) {
        // Adds one to pos on every filter row, shifting the whole order up and leaving pos 0 free
        // when positions start at 0.
        AppContext.getRepository().execRaw("UPDATE filter SET pos = pos + 1");
    }

    /**
     * Closes the gap at position i by moving every row above it down by one; for i = 3, pos 4 and
     * 5 become 3 and 4.
     */
    @Override
    public final void setCategoryArchived(int i) {
        AppContext.getRepository().execRaw("UPDATE filter SET pos = pos - 1 WHERE pos > " + i);
    }

    /**
     * Sets each listed filter's pos to its list index with one UPDATE per entry, all sent as one
     * batch. Elements must be EmptyEntry, and an empty list sends an empty batch.
     */
    @Override
    public final void insertCategories(ArrayList arrayList) {
        BatchExecutor dbOperations = androidx.activity.m_2.P();
        String[] statements = new String[arrayList.size()];
        for (int i = 0; i < statements.length; i++) {
            statements[i] = "UPDATE filter SET pos = " + i + " WHERE _id = " + ((EmptyEntry) arrayList.get(i)).id;
        }
        dbOperations.executeRawBatch(statements);
    }

    /**
     * Inserts a filter row at position i with creation time j and returns the new id as an int;
     * other rows' pos values are not shifted here.
     */
    @Override
    public final int insertCategory(int i, long j, SearchFilter searchFilter) {
        DbRepository dbRepository = AppContext.getRepository();
        ContentValues filterToContentValues = ReminderHelper.filterToContentValues(searchFilter);
        filterToContentValues.put("pos", Integer.valueOf(i));
        filterToContentValues.put("creation_date_time", Long.valueOf(j));
        return (int) dbRepository.insertRow("filter", filterToContentValues);
    }

    /**
     * Reads all filter rows in pos order: name goes to title, query to name, filter to notes and
     * creation_date_time to stamp. On an exception the trace is printed and the rows read so far
     * are returned.
     */
    @Override
    public final ArrayList<EmptyEntry> loadCategories() {
        ArrayList<EmptyEntry> arrayList = new ArrayList<>();
        try {
            Cursor cursor = AppContext.getRepository().rawQuery2("SELECT _id,pos,name,query,filter,creation_date_time FROM filter ORDER BY pos ASC");
            try {
                arrayList.ensureCapacity(cursor.getCount());
                while (cursor.moveToNext()) {
                    EmptyEntry emptyEntry = new EmptyEntry();
                    emptyEntry.id = cursor.getInt(0);
                    emptyEntry.title = cursor.getString(2);
                    emptyEntry.name = cursor.getString(3);
                    emptyEntry.notes = cursor.getString(4);
                    emptyEntry.stamp = cursor.getLong(5);
                    arrayList.add(emptyEntry);
                }
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
            } catch (Throwable th) {
                androidx.activity.m_2.y(cursor, th);
                throw th;
            }
            androidx.activity.m_2.y(cursor, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Removes the filter row with id i through removeById; the remaining rows keep their pos
     * values.
     */
    @Override
    public final void deleteCategoryTasks(int i) {
        androidx.activity.m_2.P().removeById(i, "filter");
    }
}
