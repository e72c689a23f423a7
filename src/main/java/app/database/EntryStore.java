package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;

import app.dao.RowIdProvider;
import app.task.RepoTask;

import app.collections.LongSparseMap;

import app.db.repository.DbRepository;

import app.core.AppContext;

import app.filter.NameFilter;

import java.util.Map;

/**
 * The EntryStore DAO provides access to the entry table
 * inside the app database.
 *
 * @see com.brariria.timeplanner.R.string#create_entry_table
 */
public final class EntryStore extends DbRepository implements RowIdProvider {
    public final DatabaseHelper helper;

    public EntryStore(final Context c) {
        super(c);
        helper = new DatabaseHelper(c);
    }

    @Override
    public final DatabaseHelper getHelper() {
        return helper;
    }

    /* RowIdProvider.class Implementation */

    @Override
    public final long nextRowId(final int pid) {
        // A row holding only pid is inserted to reserve and return a fresh row id. A pid of 0 is
        // stored as NULL.
        final SQLiteDatabase db = getWritableDb();
        final SQLiteStatement statement =
                db.compileStatement("INSERT INTO entry (pid) VALUES(?)");
        if (pid == 0)
            statement.bindNull(1);
        else
            statement.bindLong(1, pid);
        // Android returns the new row id, or -1 if the insert fails.
        long result = statement.executeInsert();
        statement.close();
        return result;
    }

    /* Search */

    public static final class SearchQueries {
        /**
         * @return Map<Obj_id, field_old_val>
         */
        public static LongSparseMap<String> search(final String query, final String field,
                                                   final String table, final NameFilter filter) {
            final LongSparseMap<String> fields = new LongSparseMap<>(null);
            // Single quotes are doubled so the query stays inside the SQL literal
            final String sqlStr = "SELECT " + BaseColumns._ID + "," + field +
                    " FROM " + table + " WHERE " + field + " LIKE '%" +
                    String.valueOf(query).replace("'", "''") + "%'";
            // Any error is only printed. The map holds whatever rows were read before the error.
            try (final Cursor c = AppContext.getInstance().rawQuery2(sqlStr)) {
                // Get all field entities which contain query in the field value
                fields.ensureCapacity(c.getCount());
                long objId;
                String fieldVal;
                // The cursor is moved to before the first row so the loop starts at row 0.
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    objId = c.getLong(0);
                    fieldVal = c.getString(1);
                    // LIKE never matches NULL, so fieldVal is not null here. The query acts only
                    // as a coarse pre-filter, and the pattern decides which rows are kept.
                    if (filter.pattern.matcher(fieldVal).find())
                        fields.put(objId, fieldVal);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return fields;
        }

        /**
         * @param fields Map<Obj_id, field_new_val>
         */
        public static void bulkUpdate(final LongSparseMap<String> fields,
                                      final String field, final String table) {
            final SQLiteDatabase db = AppContext.getInstance().getWritableDb();
            // All rows are updated in one transaction. An empty map commits nothing.
            db.beginTransaction();
            for (final Map.Entry<? extends Long, ? extends String> entry : fields) {
                final long objId = entry.getKey();
                final String newVal = entry.getValue();
                final ContentValues contentValues = new ContentValues();
                contentValues.put(field, newVal);
                // Update object
                db.update(table, contentValues,
                        BaseColumns._ID + " = " + objId, null);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /** Runs the task on the repository's worker thread, as post does. */
    public final void submit(final RepoTask task) {
        post(task);
    }

    /** Runs the task on the repository's worker thread, as post does. */
    public final void execute(final RepoTask task) {
        post(task);
    }

    /** A string resource, read through the context the repository was made with. */
    public final String getString(final int resId) {
        return context.getString(resId);
    }

    /** Set when the stored entries were changed outside the usual save path. */
    public boolean modified;

    public final void setModified(final boolean modified) {
        this.modified = modified;
    }

    public final void markDirty() {
        setModified(true);
    }
}
