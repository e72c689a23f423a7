/*
 * Copies events from the chosen device calendars into the app's own database on a background
 * AsyncTask. showTimeline stores the calendar ids and starts SyncTask, which first loads those
 * calendars as categories, then for each calendar reads its master events and then its exception
 * instances, inserting activities, recurrence exclusions and reminders through one Transaction.
 * The shared entryStatement hands out the row id for every activity and reminder, and eventRowIds
 * links each exception instance back to its recurring master's row, so the master pass must run
 * first. Cancelling stops the event loops early, but the transaction is still marked successful
 * and ended.
 */
package app.ui4;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import androidx.activity.m_2;

import app.presenter.ReminderHelper;

import app.schedule.Caches;
import app.schedule.CalendarEventReader;
import app.schedule.CalendarInfo;
import app.schedule.CategoryEntry;
import app.schedule.ActSchEntry;
import app.schedule.TimerSchedule;
import app.schedule.ExcludedDates;
import app.schedule.SlotScheduler;

import app.planner.util.PlannerUtils;
import app.collections.LongSparseMap;
import java.util.HashMap;
import app.db.repository.DbRepository.Transaction;

import app.core.AppContext;
import app.base.BaseDao;
import app.icons.IconLabel;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalMillis;

public final class CalendarSyncer extends BaseDao implements TimelineView {

	// Instances from the epoch up to 2100-01-01 UTC
	public static final Uri instancesUri;

	public ContentResolver resolver;

	/**
	 * Compiled afresh at the start of each run and closed before the commit; both insertActivity
	 * and insertReminders use it to get their row id.
	 */
	public SQLiteStatement entryStatement;

	/**
	 * Checked inside both event loops, so cancelling it stops reading further events.
	 */
	public SyncTask runningTask;

	/**
	 * Keyed by the provider's calendar _id; filled by loadCalendars and read by the per-calendar
	 * loop.
	 */
	public final LongSparseMap<CategoryEntry> calendars;

	public long[] calendarIds;

	/**
	 * Maps a recurring master's provider event id to the row id it got, so its exceptions can find
	 * it; cleared at the start and end of each run.
	 */
	public final HashMap<String, Long> eventRowIds;

	@SuppressLint("StaticFieldLeak")
	public final class SyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		public final Void doInBackground(Void... params) {
			SQLiteDatabase db;
			Cursor cls, evs;
			calendars.clear();
			eventRowIds.clear();
			// Cursor and event failures below are caught and printed, so control always reaches
			// the commit at the end.
			final Transaction transaction = new Transaction(db = AppContext.getDbRepository().getWritableDb());
			entryStatement = db.compileStatement("INSERT INTO entry (pid) VALUES(?)");

			try {
				if ((cls = queryCalendars(CalendarSyncer.this)) != null) {
					try {
						loadCalendars(CalendarSyncer.this, cls);
					} catch (final Throwable t) {
						m_2.y(cls, t);
						throw t;
					}
					m_2.y(cls, null);
				}
			}
			catch (final Exception e) {
				e.printStackTrace();
			}

			// Each calendar runs in its own try, so a failing query or a bad row only skips the
			// rest of that calendar.
			for (int i = 0, s = calendars.size(); i < s; ++i) {
				final String calendarId = String.valueOf(calendars.keyAt(i));
				final CategoryEntry calendar = calendars.valueAt(i);
				if (calendar == null) continue;

				try {
					// Masters and single events only (original_id IS NULL); this pass fills
					// eventRowIds before the exception pass runs.
					evs = resolver.query(Events.CONTENT_URI, CalendarEventReader.projection, "((calendar_id = ?) AND (original_id IS NULL))", new String[] { calendarId }, null);
					if (evs != null) {
						try {
							processEvents(CalendarSyncer.this, evs, calendar, transaction);
						} catch (final Throwable t) {
							m_2.y(evs, t);
							throw t;
						}
						m_2.y(evs, null);
					}
					// Exception instances come from the instances range and are tied to their
					// master through original_id.
					evs = resolver.query(instancesUri, CalendarEventReader.projection, "((calendar_id = ?) AND (original_id IS NOT NULL))", new String[] { calendarId }, null);
					if (evs != null) {
						try {
							processExceptionEvents(CalendarSyncer.this, evs, calendar, transaction);
						} catch (final Throwable t) {
							m_2.y(evs, t);
							throw t;
						}
						m_2.y(evs, null);
					}
				}
				catch (final Exception e) {
					e.printStackTrace();
				}
			}

			if (entryStatement != null) {
				entryStatement.close();
			}
			transaction.db.setTransactionSuccessful();
			transaction.db.endTransaction();
			return null;
		}

		@Override
		public final void onPreExecute() {
			super.onPreExecute();
			m_2.Q().refreshList();
		}

		@Override
		public final void onPostExecute(final Void result) {
			super.onPostExecute(result);
			m_2.Q().hideKeyboard();
			calendars.clear();
			eventRowIds.clear();
			onDestroy();
		}
	}

	/**
	 * Each calendar row becomes a CategoryEntry with the calendar icon and the calendar's own
	 * color, queued with the category model and stored under its provider id.
	 */
	public static final void loadCalendars(final CalendarSyncer syncer, final Cursor c) {
		while (c.moveToNext()) {
			final CalendarInfo calendarInfo = new CalendarInfo(c);

			final CategoryEntry calendar = new CategoryEntry(calendarInfo.displayName, null, new IconLabel("icl_calendar", calendarInfo.color));
			ReminderHelper.getCatModel().enqueue(calendar);

			syncer.calendars.put(calendarInfo.id, calendar);
		}
	}

	/**
	 * Builds one OR'd selection with a placeholder per id, e.g. ids {3, 7} give "((_id = ?) OR
	 * (_id = ?))" with arguments "3" and "7".
	 */
	public static final Cursor queryCalendars(final CalendarSyncer t) {
		final String[] arguments = new String[t.calendarIds.length];

		for (int i = 0, len = arguments.length; i < len; ++i) {
			arguments[i] = "";
		}

		final StringBuilder stringBuilder = new StringBuilder().append('(');

		for (int i = 0, len = t.calendarIds.length; i < len; ++i) {
			if (i != 0) {
				stringBuilder.append(" OR ");
			}
			stringBuilder.append("(_id = ?)");
			arguments[i] = String.valueOf(t.calendarIds[i]);
		}

		final String selection = stringBuilder.append(')').toString();
		return t.resolver.query(Calendars.CONTENT_URI, CalendarInfo.CALENDAR_COLUMNS, selection, arguments, null);
	}

	public static final void processEvents(final CalendarSyncer syncer, final Cursor c, final CategoryEntry calendar, final Transaction transaction) {
		while (c.moveToNext()) {
			// The row being read when cancellation is seen is not inserted.
			if (syncer.runningTask != null && syncer.runningTask.isCancelled()) break;

			final CalendarEventReader calendarEventReader = new CalendarEventReader(c);

			// Events with canceled status produce no activity and no reminders.
			if (calendarEventReader.eventStatus != Events.STATUS_CANCELED) {
				final ActSchEntry activity = calendarEventReader.buildEvent(calendar);
				if (activity != null) {
					long id = insertActivity(transaction, syncer.entryStatement, activity);
					String eventId = calendarEventReader.eventId;

					if (eventId != null) {
						// Only recurring events are recorded, since only they can have exception
						// instances pointing at them.
						if (calendarEventReader.recurring) {
							syncer.eventRowIds.put(eventId, id);
						}
						try {
							Cursor rem = syncer.resolver.query(Reminders.CONTENT_URI, PlannerUtils.reminderColumns, "((event_id = ?))", new String[]{eventId}, null);
							if (rem != null) {
								try {
									syncer.insertReminders(rem, activity, transaction);
								} catch (final Throwable t) {
									m_2.y(rem, t);
									throw t;
								}
								m_2.y(rem, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	public static final void processExceptionEvents(final CalendarSyncer syncer, final Cursor c, final CategoryEntry calendar, final Transaction transaction) {
		while (c.moveToNext()) {
			if (syncer.runningTask != null && syncer.runningTask.isCancelled()) break;

			final CalendarEventReader r = new CalendarEventReader(c);

			if (r.eventStatus != Events.STATUS_CANCELED) {
				final ActSchEntry act = r.buildEvent(calendar);
				if (act != null) {
					// If the master was never inserted (canceled, unbuildable or cancelled
					// mid-run), the exception is still inserted but with no parent link and no
					// exclusion.
					Long id = syncer.eventRowIds.getOrDefault(r.originalId, null);

					if (id != null) {
						long eventId = id;
						// The offset becomes the parent id bound into the entry row, linking this
						// instance to its master's row.
						act.offset = eventId;

						String inst = r.originalInstance;
						// The original instance time is a UTC instant and is shifted into the
						// event's own zone before taking the date, so an evening instant in a zone
						// west of UTC lands on the previous local day; a missing value falls back
						// to 0.
						long date = LocalMillis.of(new DateTime(inst != null ? Long.parseLong(inst) : 0, DateTimeZone.UTC).withZone(DateTimeZone.forID(r.timezone)).toLocalDate());
						// The excluded date is recorded both in ExcludedDates and in
						// recurrence_exclusion so the master no longer yields that day.
						ExcludedDates.addExclusion(eventId, date);

						ContentValues values = new ContentValues();
						values.put("eid", eventId);
						values.put("date", date);

						transaction.db.insert("recurrence_exclusion", null, values);
					}

					insertActivity(transaction, syncer.entryStatement, act);
					String eventId = r.originalId;
					if (eventId != null) {
						try {
							// Reminders are looked up by the master's event id, not by the
							// instance's own id.
							Cursor rem = syncer.resolver.query(Reminders.CONTENT_URI, PlannerUtils.reminderColumns, "((event_id = ?))", new String[]{eventId}, null);
							if (rem != null) {
								try {
									syncer.insertReminders(rem, act, transaction);
								} catch (final Throwable t) {
									m_2.y(rem, t);
									throw t;
								}
								m_2.y(rem, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * The entry row's id, created with pid set to the activity's offset, is reused as the _id of
	 * the scheduled_activity row.
	 */
	public static long insertActivity(Transaction dbUtil, SQLiteStatement entryStatement, ActSchEntry activity) {
		AppContext.getDbRepository();
		long parentId = activity.offset;
		entryStatement.clearBindings();
		entryStatement.bindLong(1, parentId);
		activity.id = entryStatement.executeInsert();

		ContentValues contentValues = m_2.t1(activity);
		contentValues.put("_id", activity.id);
		dbUtil.db.insert("scheduled_activity", null, contentValues);

		// Only when SlotScheduler.register returns true is the upcoming reminder list updated.
		if (SlotScheduler.register(activity)) {
			ReminderHelper.getUpcomingReminders().update(activity);
		}
		return activity.id;
	}

	public final void insertReminders(Cursor cursor, ActSchEntry activity, Transaction dbUtil) {
		while (cursor.moveToNext()) {
			String minutesBefore = cursor.getString(1);
			// A non-numeric value throws here and reaches the caller's catch, dropping this
			// event's remaining reminders.
			int mins = Integer.parseInt(minutesBefore);

			// Measure 1 is a whole day (CalendarEventReader's all-day events); kind is the category.
			boolean allDay = activity.flags == 1;
			TimerSchedule timer = new TimerSchedule(activity, 0);
			timer.type = 0;
			timer.name = "sys";

			if (allDay) {
				// All-day events: whole days before, plus the time of day within that day
				boolean negative = mins < 0;
				// Example: 900 minutes before gives 1 day before at minute 540 of that day; 2000
				// gives 2 days at minute 880; -60 gives 0 days at minute 60, since Java's % keeps
				// the sign.
				int ard = negative ? 0 : (mins / 1440) + 1;
				int amn = negative ? 0 : 1440;

				timer.duration = ard * 1440;
				timer.startMinutes = amn - mins % 1440;
			} else {
				timer.duration = mins;
			}

			SQLiteStatement addLogStmt = this.entryStatement;
			if (addLogStmt != null) {
				AppContext.getDbRepository();
				// The reminder's entry row takes its parent id from the activity's offset, the
				// same way insertActivity does.
				long parentId = timer.current.offset;
				addLogStmt.clearBindings();
				addLogStmt.bindLong(1, parentId);
				timer.id = addLogStmt.executeInsert();

				ContentValues contentValues = ReminderHelper.toContentValues(timer);
				contentValues.put("_id", timer.id);
				dbUtil.db.insert("activity_reminder", null, contentValues);

				// Only reminders of activities that occur in the current period are cached.
				if (timer.current.occursInCurrentPeriod())
					Caches.groupCache.put(timer.id, timer);
			}
		}
	}

	@Override
	public final void showTimeline(long[] calId) {
		// The ids must be set before execute, since queryCalendars reads them on the background
		// thread.
		calendarIds = calId;
		this.runningTask = new CalendarSyncer.SyncTask();
		this.runningTask.execute();
	}

	@Override
	public final void clearTimeline() {
		// Clearing only cancels any running task; rows already inserted stay.
		onDestroy();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (runningTask != null) {
			runningTask.cancel(true);
		}
	}

	public CalendarSyncer(Context context) {
		resolver = context.getContentResolver();
		// Stays empty until showTimeline supplies the calendar ids.
		calendarIds = new long[0];
		calendars = new LongSparseMap<>(null);
		eventRowIds = new HashMap<>();
	}

	static {
		instancesUri = Uri.parse("content://com.android.calendar/instances/when/0/4102444800000");
	}

}
