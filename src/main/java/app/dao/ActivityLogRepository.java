/*
 * Reads and writes logged activity rows through the database that AppContext provides, building
 * SQL by concatenating numbers and id lists. The read methods share one pattern: open a cursor,
 * pass each row to m_2.c, and store the result in a list or in a LongSparseMap keyed by id. They
 * then call m_2.y with the cursor, plus the error on failure. An Exception thrown there is
 * printed, and the rows gathered so far are returned. The write methods build ContentValues and
 * pass them to the repository's update, insert or delete calls.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.activity.m_2;
import app.base.BaseDao;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.util3.CursorIterable;
import app.database.EntryStore;
import app.db.repository.DbRepository;
import kotlin.Unit;
import app.schedule.ActLogEntry;
import app.schedule.Event;
import app.filter.NameFilter;
import app.settings.DateCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import org.joda.time.LocalMillis;

public final class ActivityLogRepository extends BaseDao implements ActivityDao {

  // Point entries (measure >= 1) inside the range, or duration entries (measure = 0) overlapping it.
  public final String buildDateRangeFilter(long startMillis, long endMillis) {
    // Example with start 1000 and end 2000: a point entry at 1500 matches. A duration entry at 900
    // with value 200 ends at 1100, so it matches. One at 500 with value 300 ends at 800 and is
    // excluded.
    return "(measure>=1 AND date_time>=" + startMillis + " AND date_time<" + endMillis + ") OR " +
            "(measure=0 AND (date_time+value)>" + startMillis + " AND date_time<" + endMillis + ")";
  }

  /**
   * Looks up names in scheduled_activity, not logged_activity, for the given ids, skipping null or
   * empty names. Unlike the other readers, any failure here is rethrown to the caller.
   */
  @Override
  public final LongSparseMap<String> observeNamesByIds(TreeSet<Long> ids) {
    LongSparseMap<String> map = new LongSparseMap<>(null);

    DbRepository repo = AppContext.getDatabase();
    StringBuilder sqlQuery = new StringBuilder("SELECT _id,name FROM scheduled_activity WHERE name IS NOT NULL AND name != '' AND ");

    int size = ids.size();
    StringBuilder idFilter = new StringBuilder(size * 8);
    idFilter.append("_id");
    idFilter.append(" IN (");
    Iterator<Long> iterator = ids.iterator();
    // The ids {3, 7, 9} become "_id IN (3,7,9)". A comma is added only when another id follows.
    while (iterator.hasNext()) {
      idFilter.append(iterator.next().longValue());
      if (iterator.hasNext()) {
        idFilter.append(',');
      }
    }

    Cursor cursor = repo.rawQuery2(sqlQuery.append(idFilter.append(')').toString()).toString());

    try {
      map.ensureCapacity(cursor.getCount());
      // Placing the cursor before the first row lets moveToNext visit row 0.
      cursor.moveToPosition(-1);

      while (cursor.moveToNext()) {
        map.putInternal(cursor.getLong(0), cursor.getString(1));
      }

      Unit unit = Unit.INSTANCE;
    } catch (Throwable error) {
      try {
        // The error is rethrown after m_2.y has received it in the finally block. Nothing here
        // catches it.
        throw error;
      } finally {
        m_2.y(cursor, error);
      }
    }

    m_2.y(cursor, null);
    return map;
  }

  @Override
  public final List listLoggedRange(long start, long end, int pid) {
    ArrayList result = new ArrayList<>();
    String query = "SELECT act._id,act.pid,act.eid,act.uid,act.name,act.measure,act.date_time,act.value,act.note FROM logged_activity AS act WHERE "
            + "pid = " + pid + " AND date_time >= " + start + " AND date_time < " + end;

    Cursor cursor;
    // If the query fails, an empty list is returned.
    try {
      cursor = AppContext.getDatabase().rawQuery2(query);
    } catch (Exception e) {
      e.printStackTrace();
      return result;
    }

    try {
      result.ensureCapacity(cursor.getCount());
      CursorIterable iter = new CursorIterable(cursor);
      Iterator it = iter.iterator();

      while (it.hasNext()) {
        result.add(m_2.c((Cursor) it.next()));
      }

      Unit unit = Unit.INSTANCE;
    } catch (Throwable error) {
      // The inner try rethrows so that m_2.y sees the error first. The outer catch then turns an
      // Exception into the partial result. A Throwable that is not an Exception still propagates.
      try {
        try {
          throw error;
        } finally {
          m_2.y(cursor, error);
        }
      } catch (Exception e) {
        e.printStackTrace();
        return result;
      }
    }

    try {
      m_2.y(cursor, null);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  @Override
  public final List<ActLogEntry> listLoggedPage(int pid) {
    ArrayList<ActLogEntry> result = new ArrayList<>();
    String query = "SELECT act._id,act.pid,act.eid,act.uid,act.name,act.measure,act.date_time,act.value,act.note FROM logged_activity AS act WHERE pid = " + pid;

    Cursor cursor;
    try {
      cursor = AppContext.getDatabase().rawQuery2(query);
    } catch (Exception e) {
      e.printStackTrace();
      return result;
    }

    try {
      result.ensureCapacity(cursor.getCount());
      CursorIterable iter = new CursorIterable(cursor);
      Iterator it = iter.iterator();

      while (it.hasNext()) {
        result.add(m_2.c((Cursor) it.next()));
      }

      Unit unit = Unit.INSTANCE;
    } catch (Throwable error) {
      try {
        try {
          throw error;
        } finally {
          m_2.y(cursor, error);
        }
      } catch (Exception e) {
        e.printStackTrace();
        return result;
      }
    }

    try {
      m_2.y(cursor, null);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  @Override
  public final ArrayList filterLogged(ArrayList events) {
    ArrayList result = new ArrayList();

    Cursor cursor;
    try {
      DbRepository repo = AppContext.getDatabase();
      Iterator iterator = events.iterator();
      int size = events.size();
      StringBuilder idFilter = new StringBuilder(size * 8);
      idFilter.append("eid");
      idFilter.append(" IN (");
      while (iterator.hasNext()) {
        idFilter.append(((Event) iterator.next()).id);
        if (iterator.hasNext()) {
          idFilter.append(',');
        }
      }

      String query = new StringBuilder()
              .append("SELECT act._id,act.pid,act.eid,act.uid,act.name,act.measure,act.date_time,act.value,act.note FROM logged_activity AS act WHERE ")
              .append(idFilter.append(')').toString())
              .toString();

      cursor = repo.rawQuery2(query);
    } catch (Exception e) {
      e.printStackTrace();
      return result;
    }

    try {
      result.ensureCapacity(cursor.getCount());
      cursor.moveToPosition(-1);

      while (cursor.moveToNext()) {
        result.add(m_2.c(cursor));
      }

      Unit unit = Unit.INSTANCE;
    } catch (Throwable error) {
      try {
        try {
          throw error;
        } finally {
          m_2.y(cursor, error);
        }
      } catch (Exception e) {
        e.printStackTrace();
        return result;
      }
    }

    try {
      m_2.y(cursor, null);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  @Override
  public final void updateLoggedTime(ActLogEntry event, long id) {
    DbRepository repo = AppContext.getDatabase();
    ContentValues cv = m_2.s1(event);
    repo.updateById("logged_activity", cv, id);
  }

  @Override
  public final ArrayList listAllLogged() {
    ArrayList result = new ArrayList();

    Cursor cursor;
    try {
      // Today's point entries, and duration entries that overlap today, restricted to categories
      // whose archive_date_time is 0. The filter is wrapped in parentheses because it contains OR.
      String query = "SELECT act._id,act.pid,act.eid,act.uid,act.name,act.measure,act.date_time,act.value,act.note FROM logged_activity AS act INNER JOIN category AS cat ON cat._id = act.pid WHERE cat.archive_date_time = 0 AND ("
              + this.buildDateRangeFilter(LocalMillis.of(DateCache.getToday()), LocalMillis.of(DateCache.getTomorrow())) + ") ORDER BY act._id ASC";
      cursor = AppContext.getDatabase().rawQuery2(query);
    } catch (Exception e) {
      e.printStackTrace();
      return result;
    }

    try {
      result.ensureCapacity(cursor.getCount());
      cursor.moveToPosition(-1);

      while (cursor.moveToNext()) {
        result.add(m_2.c(cursor));
      }

      Unit unit = Unit.INSTANCE;
    } catch (Throwable error) {
      try {
        try {
          throw error;
        } finally {
          m_2.y(cursor, error);
        }
      } catch (Exception e) {
        e.printStackTrace();
        return result;
      }
    }

    try {
      m_2.y(cursor, null);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  @Override
  public final void deleteLogged(long activityId) {
    DbRepository repo = AppContext.getDatabase();
    ContentValues values = new ContentValues();
    values.putNull("eid");

    Unit unit = Unit.INSTANCE;
    repo.updateWhere("logged_activity", values, "eid = " + activityId);
  }

  @Override
  public final void insertLogged(ActLogEntry activity) {
    // The id is taken from nextRowId and stored on the entry before its values are built and
    // passed to insertAsync. It is also written into the _id column.
    activity.id = AppContext.getDatabase().nextRowId(activity.kind);
    DbRepository repo = AppContext.getDatabase();
    ContentValues values = m_2.s1(activity);
    values.put("_id", activity.id);
    repo.insertAsync("logged_activity", values);
  }

  @Override
  public final LongSparseMap<String> observeNames(String query, NameFilter filter) {
    return EntryStore.SearchQueries.search(query, "name", "logged_activity", filter);
  }

  @Override
  public final void updateLogged(ActLogEntry event) {
    DbRepository repo = AppContext.getDatabase();
    ContentValues cv = new ContentValues();
    cv.put("date_time", LocalMillis.of(event.start));
    cv.put("value", event.id2);
    Unit unit = Unit.INSTANCE;
    repo.updateById("logged_activity", cv, event.id);
  }

  @Override
  public final void clearBubble(long id) {
    DbRepository repo = AppContext.getDatabase();
    String target = "entry";
    repo.deleteById(id, target);
  }

  @Override
  public final void setLoggedTime(ActLogEntry event, long id) {
    DbRepository repo = AppContext.getDatabase();
    ContentValues cv = new ContentValues();
    cv.put("date_time", LocalMillis.of(event.start));
    cv.put("value", event.id2);
    Unit unit = Unit.INSTANCE;
    repo.updateById("logged_activity", cv, id);
  }

  @Override
  public final LongSparseMap<ActLogEntry> observeLoggedRange(long start, long end) {
    LongSparseMap result = new LongSparseMap(0);

    Cursor cursor;
    try {
      String query = "SELECT act._id,act.pid,act.eid,act.uid,act.name,act.measure,act.date_time,act.value,act.note FROM logged_activity AS act WHERE "
              + this.buildDateRangeFilter(start, end);
      cursor = AppContext.getDatabase().rawQuery2(query);
    } catch (Exception e) {
      e.printStackTrace();
      return result;
    }

    try {
      result.ensureCapacity(cursor.getCount());
      cursor.moveToPosition(-1);

      while (cursor.moveToNext()) {
        Event event = m_2.c(cursor);
        result.putInternal(event.id, event);
      }

      Unit unit = Unit.INSTANCE;
    } catch (Throwable error) {
      try {
        try {
          throw error;
        } finally {
          m_2.y(cursor, error);
        }
      } catch (Exception e) {
        e.printStackTrace();
        return result;
      }
    }

    try {
      m_2.y(cursor, null);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  @Override
  public final void replaceObservers(LongSparseMap<String> names, LongSparseMap<String> notes) {
    EntryStore.SearchQueries.bulkUpdate(names, "name", "logged_activity");
    EntryStore.SearchQueries.bulkUpdate(notes, "note", "logged_activity");
  }

  @Override
  public final LongSparseMap<String> observeSearch(String query, NameFilter filter) {
    return EntryStore.SearchQueries.search(query, "note", "logged_activity", filter);
  }

  @Override
  public final ArrayList listLoggedByPage(int pid) {
    ArrayList result = new ArrayList();

    Cursor cursor;
    try {
      // Without the parentheses, "AND pid" would bind only to the second OR branch, and point
      // entries from every pid would leak in. No archive check is made here.
      String query = "SELECT act._id,act.pid,act.eid,act.uid,act.name,act.measure,act.date_time,act.value,act.note FROM logged_activity AS act WHERE ("
              + this.buildDateRangeFilter(LocalMillis.of(DateCache.getToday()), LocalMillis.of(DateCache.getTomorrow())) + ") AND pid = "
              + pid + " ORDER BY _id ASC";
      cursor = AppContext.getDatabase().rawQuery2(query);
    } catch (Exception e) {
      e.printStackTrace();
      return result;
    }

    try {
      result.ensureCapacity(cursor.getCount());
      cursor.moveToPosition(-1);

      while (cursor.moveToNext()) {
        result.add(m_2.c(cursor));
      }

      Unit unit = Unit.INSTANCE;
    } catch (Throwable error) {
      try {
        try {
          throw error;
        } finally {
          m_2.y(cursor, error);
        }
      } catch (Exception e) {
        e.printStackTrace();
        return result;
      }
    }

    try {
      m_2.y(cursor, null);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  @Override
  public final void renameLogged(long id, String name) {
    DbRepository repo = AppContext.getDatabase();
    ContentValues cv = new ContentValues();

    if (name == null || name.length() == 0) {
      cv.putNull("note");
    } else {
      cv.put("note", name);
    }

    Unit unit = Unit.INSTANCE;
    repo.updateById("logged_activity", cv, id);
  }
}
