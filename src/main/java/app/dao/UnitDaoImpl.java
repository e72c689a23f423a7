/*
 * Reads and writes the unit table's _id, name and measure columns. getEntries returns every row as
 * an (id, name, measure) Triple in id order, or whatever was read before an error. addEntry
 * renames an existing row. countEntries inserts a new row and returns insertRow's long result
 * narrowed to int. removeEntry deletes the row by id.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.repository.DbRepository;

import app.base.BaseDao;

import app.core.AppContext;

import kotlin.Triple;

import java.util.ArrayList;

public final class UnitDaoImpl extends BaseDao implements ActivityLogStore {

    @Override
    public ArrayList<Triple<Integer, String, Integer>> getEntries() {
        ArrayList<Triple<Integer, String, Integer>> result = new ArrayList<>();
        try (Cursor c = AppContext.getDatabase().rawQuery2("SELECT _id,name,measure FROM unit ORDER BY _id ASC")) {
            // Sizes the list to the row count before filling it.
            result.ensureCapacity(c.getCount());
            while (c.moveToNext()) {
                result.add(new Triple<>(c.getInt(0), c.getString(1), c.getInt(2)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void addEntry(int id, String name) {
        DbRepository dbRepository = AppContext.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        dbRepository.updateById("unit", cv, id);
    }

    @Override
    public int countEntries(int measure, String name) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("measure", measure);
        long ptrHash = AppContext.getDatabase().insertRow("unit", cv);
        // The long from insertRow is cast to int, so values above Integer.MAX_VALUE would wrap.
        return (int) ptrHash;
    }

    @Override
    public void removeEntry(int id) {
        // Passes the id and the table name to removeById.
        androidx.activity.m_2.P().removeById(id, "unit");
    }
}
