/*
 * Stores reminder records (TimerSchedule) in the activity_reminder table, each linked to a
 * schedule entry through its eid column. loadList writes a batch of reminders in one transaction:
 * each reminder first gets an entry row, whose new rowid becomes the reminder's _id. getList and
 * findList read rows back through ReminderHelper.readReminder. findList covers many entries at
 * once using an IN clause built by eidInSetQuery. The other methods each issue a single update,
 * delete or asynchronous insert through AppContext.getDatabase().
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.collections.LongSparseMap;
import app.database.EntryStore;
import app.core.AppContext;
import app.base.BaseDao;
import app.filter.NameFilter;
import app.util3.CursorIterable;
import app.presenter.ReminderHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.schedule.ActSchEntry;
import app.schedule.Caches;
import app.schedule.TimerSchedule;

public final class ActivityReminderDao extends BaseDao implements ActivityReminderDaoContract
{
	public ActivityReminderDao(){}

	/**
	 * Any exception skips setTransactionSuccessful, so endTransaction rolls back every entry and
	 * reminder row inserted by this call.
	 */
	@Override
	public void loadList(List reminderList,ActSchEntry schEntry)
	{
		SQLiteDatabase db = AppContext.getDatabase().getWritableDb();
		db.beginTransaction();
		try
		{
		SQLiteStatement insertStatement = db.compileStatement("INSERT INTO entry (pid) VALUES(?)");
		try
		{
		for(TimerSchedule reminder:(List<TimerSchedule>)reminderList)
		{
			// Set first because the kind read below and the isActive check both go through
			// reminder.current.
			reminder.current = schEntry;
			reminder.entryId = schEntry.id;

			AppContext.getDatabase();
			int category = reminder.current.kind;
			// Clears the previous reminder's binding before the statement is reused.
			insertStatement.clearBindings();
			insertStatement.bindLong(1,category);
			// The entry row's rowid becomes the reminder id, so the entry row and the
			// activity_reminder row share one id.
			reminder.id = insertStatement.executeInsert();

			ContentValues values = ReminderHelper.toContentValues(reminder);
			values.put("_id",reminder.id);

			db.insert("activity_reminder",null,values);

			// Only reminders whose entry is active go into the group cache, keyed by their new id.
			if(reminder.current.isActive()) Caches.groupCache.put(reminder.id,reminder);
		}
		}
		finally
		{
			insertStatement.close();
		}

		db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	@Override
	public LongSparseMap<String> findByName(String name,NameFilter filter)
	{
		return EntryStore.SearchQueries.search(name,"name","activity_reminder",filter);
	}
	/**
	 * Deletes the entry row with this id; activity_reminder is not touched here.
	 */
	@Override
	public void seek(long id)
	{
		AppContext.getDatabase().deleteById(id,"entry");
	}
	/**
	 * Sets pid to activityCategories on every reminder row whose eid equals eventId.
	 */
	@Override
	public void setValue(int activityCategories,long eventId)
	{
		ContentValues values = new ContentValues();
		values.put("pid",activityCategories);

		AppContext.getDatabase().updateWhere("activity_reminder",values,"eid = "+eventId);
	}

	/**
	 * Returns all reminders whose eid is schEntry.id, each built with schEntry as its owner. On
	 * any exception it prints the stack trace and returns the rows read so far, possibly none.
	 */
	@Override
	public List<TimerSchedule> getList(ActSchEntry schEntry)
	{
		ArrayList<TimerSchedule> result = new ArrayList<>();

		try(Cursor cursor = AppContext.getDatabase().rawQuery2("SELECT rem._id,eid,enabled,rem.name,type,time_shift_or_interval_or_times,start_time,end_time_or_tense_unit,border_unit,strength,captcha,captcha_complexity,vibrate,sound,vol_inc_duration FROM activity_reminder AS rem WHERE eid = "+schEntry.id))
		{
			int count = cursor.getCount();
			result.ensureCapacity(count);

			for(Cursor r:new CursorIterable(cursor))
			{
				result.add(ReminderHelper.readReminder(r,schEntry));
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return result;
	}
	/**
	 * Overwrites the existing row with reminder.id with the reminder's current values; it inserts
	 * nothing.
	 */
	@Override
	public void addEntry(TimerSchedule reminder)
	{
		ContentValues values = ReminderHelper.toContentValues(reminder);
		AppContext.getDatabase().updateById("activity_reminder",values,reminder.id);
	}

	/**
	 * Writes each id-to-name pair of the map into the name column.
	 */
	@Override
	public void setKeys(LongSparseMap<String> list)
	{
		EntryStore.SearchQueries.bulkUpdate(list,"name","activity_reminder");
	}
	/**
	 * Takes a fresh id from nextRowId for the entry's kind and queues an asynchronous insert of
	 * the reminder under that _id.
	 */
	@Override
	public void removeEntry(TimerSchedule reminder)
	{
		reminder.id = AppContext.getDatabase().nextRowId(reminder.current.kind);

		ContentValues values = ReminderHelper.toContentValues(reminder);
		values.put("_id",reminder.id);

		AppContext.getDatabase().insertAsync("activity_reminder",values);
	}

	/**
	 * Fetches the reminders of every entry in the map, which is keyed by entry id, in a single
	 * query ordered by _id. Rows whose eid has no entry in the map are skipped.
	 */
	@Override
	public List<TimerSchedule> findList(LongSparseMap<ActSchEntry> timestamps)
	{
		ArrayList<TimerSchedule> result = new ArrayList<>();

		try(Cursor cursor = AppContext.getDatabase().rawQuery2("SELECT rem._id,eid,enabled,rem.name,type,time_shift_or_interval_or_times,start_time,end_time_or_tense_unit,border_unit,strength,captcha,captcha_complexity,vibrate,sound,vol_inc_duration FROM activity_reminder AS rem WHERE "+eidInSetQuery(timestamps)+" ORDER BY _id ASC"))
		{
			int count = cursor.getCount();
			result.ensureCapacity(count);

			for(Cursor r:new CursorIterable(cursor))
			{
				// Column 1 is eid in the SELECT list, so the column order must stay as written.
				long id = r.getLong(1);
				ActSchEntry schEntry = timestamps.get(id);

				if(schEntry != null) result.add(ReminderHelper.readReminder(r,schEntry));
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return result;
	}

	/* builds "eid IN (id1,id2,...)" from the entries' ids. */
	private static String eidInSetQuery(LongSparseMap<ActSchEntry> entries)
	{
		Iterator<ActSchEntry> iterator = entries.valueIterator();
		int size = entries.size();
		// Eight characters per id is only a starting capacity; the builder grows as needed.
		StringBuilder builder = new StringBuilder(size*8);
		builder.append("eid");
		builder.append(" IN (");
		// A comma goes in only when another id follows, so ids 4 and 9 give "eid IN (4,9)".
		while(iterator.hasNext())
		{
			builder.append(iterator.next().id);
			if(iterator.hasNext()) builder.append(',');
		}
		return builder.append(')').toString();
	}

	/**
	 * Sets the enabled flag on every reminder row whose pid equals activityCategories.
	 */
	@Override
	public void setEnabled(int activityCategories,boolean flag)
	{
		ContentValues values = new ContentValues();
		values.put("enabled",flag);

		AppContext.getDatabase().updateWhere("activity_reminder",values,"pid = "+activityCategories);
	}
}
