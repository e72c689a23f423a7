/*
 * Stores an ordered list of ActivityFilter rows in the filter_schedule table, where the pos column
 * alone fixes each row's place. getItems reads the rows back sorted by pos. addItem and setItem
 * write the title and the serialized filter. updateRange, setMode and clear rewrite pos values
 * when a row moves, when a gap must close, or when every row must step down one place. getCount
 * reports the row count only while the addFilterBottom setting is on, and turns that setting off
 * when it cannot read a count.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import androidx.activity.m_2;
import app.base.BaseDao;
import app.core.AppContext;
import app.db.repository.DbRepository;
import app.schedule.ActivityFilter;
import app.settings.SettingsKeys;
import kotlin.Unit;

public final class FilterScheduleDao extends BaseDao implements ItemStore {

    @Override
    public final void updateRange(int id, int pos, int new_) {
        // Moves row id from place pos to place new_ by first shifting the rows in between and then
        // writing the target. For example, pos=5 and new_=2 turns 2,3,4 into 3,4,5 and then sets
        // the row to 2; pos=2 and new_=5 turns 3,4,5 into 2,3,4 and then sets it to 5. The shifted
        // range always excludes the old pos, so the moving row is untouched until the second
        // statement; running the two in the other order would let the shift catch the row at its
        // new place.
        AppContext.getRepository().executeRawBatch(new String[]{pos > new_ ? "UPDATE filter_schedule SET pos = (pos + 1) WHERE pos >= " + new_ + " AND pos < " + pos : "UPDATE filter_schedule SET pos = (pos - 1) WHERE pos <= " + new_ + " AND pos > " + pos, "UPDATE filter_schedule SET pos = " + new_ + " WHERE _id = " + id});
    }

    @Override
    public final int getCount() {
        // While the setting is off, the method returns 0 without touching the database.
        if (SettingsKeys.addFilterBottom.get()) {
            try {
                // COUNT(pos) counts only the rows whose pos is not null.
                Cursor c = AppContext.getRepository().rawQuery2("SELECT COUNT(pos) FROM filter_schedule");
                Integer count = null;
                try {
                    if (c.moveToFirst()) {
                        count = c.getInt(0);
                    } else {
                        // An empty cursor leaves count null, which falls through to the reset
                        // below.
                        Unit unit = Unit.INSTANCE;
                    }
                } catch (Throwable e) {
                    // close the cursor while keeping the original failure
                    m_2.y(c, e);
                    throw e;
                }
                m_2.y(c, null);
                if (count != null) {
                    return count;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Reached when no count came back or the query threw, so every later call returns 0
            // straight away until the setting is turned on again.
            SettingsKeys.addFilterBottom.set(false);
        }
        return 0;
    }

    @Override
    public final void setMode(int pos) {
        // Pulls every row after pos up by one place, which closes the gap left when the row at pos
        // goes away.
        AppContext.getRepository().executeRawAsync("UPDATE filter_schedule SET pos = pos - 1 WHERE pos > " + pos);
    }

    @Override
    public final void clear() {
        // Adds one to every pos, so each existing row steps one place down the list.
        AppContext.getRepository().execRaw("UPDATE filter_schedule SET pos = pos + 1");
    }

    @Override
    public final void removeAt(int id) {
        AppContext.getRepository().deleteById(id, "filter_schedule");
    }

    @Override
    public final ArrayList<ActivityFilter> getItems() {
        ArrayList<ActivityFilter> activityFilterList = new ArrayList<>();
        try {
            Cursor c = AppContext.getRepository().rawQuery2("SELECT _id,pos,name,filter,creation_date_time FROM filter_schedule ORDER BY pos ASC");
            try {
                activityFilterList.ensureCapacity(c.getCount());
                // Rewinds before the first row so that the first moveToNext lands on row 0.
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    // Column 3 holds the serialized filter, which is parsed by the constructor,
                    // while columns 0 and 2 fill in id and title.
                    ActivityFilter activityFilter = new ActivityFilter(c.getString(3));
                    activityFilter.id = c.getInt(0);
                    activityFilter.title = c.getString(2);
                    c.getLong(4);
                    activityFilterList.add(activityFilter);
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable e) {
                m_2.y(c, e);
                throw e;
            }
            m_2.y(c, null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return activityFilterList;
    }

    @Override
    public final void setItem(int id, ActivityFilter item) {
        DbRepository repository = AppContext.getRepository();
        ContentValues values = new ContentValues();
        values.put("name", item.title);
        values.put("filter", item.serialize());
        repository.updateById("filter_schedule", values, id);
    }

    @Override
    public final int addItem(ActivityFilter item, int pos, long creation_date_time) {
        DbRepository repository = AppContext.getRepository();
        ContentValues values = new ContentValues();
        values.put("name", item.title);
        values.put("filter", item.serialize());
        values.put("pos", Integer.valueOf(pos));
        values.put("creation_date_time", Long.valueOf(creation_date_time));
        // The new row id comes back as a long and is narrowed to int.
        return (int) repository.insertRow("filter_schedule", values);
    }
}
