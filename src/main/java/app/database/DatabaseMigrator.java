/*
 * Moves a time-planner database from its old table layout to a new one inside a single SQLite
 * transaction. upgrade creates the new tables from string resources, copies categories, scheduled
 * activities, reminders, tasks, pins, stats and logs out of the old tables, then builds an index
 * and drops the old tables. One compiled statement that inserts into entry is created in upgrade
 * and handed to migrateStats and migrateScheduledActivities; each migrated reminder, task and
 * logged row first inserts an entry row through it and takes the returned row id as its own _id.
 * Most steps catch and print their own exceptions so later steps still run, while an exception
 * outside those blocks skips setTransactionSuccessful and rolls the whole migration back.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;

import java.util.ArrayList;

import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

import app.collections.LongSparseMap;
import app.schedule.Event;
import app.schedule.ActSchEntry;
import app.settings.DateCache;

/**
 * Migrates the old database schema to the new one
 */
public final class DatabaseMigrator {

    /**
     * Source of the CREATE statements, which are read as string resources.
     */
    public final Context context;
    /**
     * Database that holds both the old and new tables for the whole migration; upgrade wraps all
     * of its work in one transaction on it.
     */
    public final SQLiteDatabase database;

    public DatabaseMigrator(final Context context, final SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    /**
     * Upgrades the old database schema to the new one
     */
    public final void upgrade() {
        // Everything up to setTransactionSuccessful runs in this transaction, so endTransaction in
        // the outer finally commits only if no uncaught exception escapes; otherwise the new
        // tables and copied rows are rolled back and the old tables stay.
        database.beginTransaction();
        try {
        // Create new tables
        database.execSQL(context.getString(R.string.create_category_table));
        database.execSQL(context.getString(R.string.create_entry_table));
        database.execSQL(context.getString(R.string.create_unit_table));
        database.execSQL(context.getString(R.string.create_task_pin_table));
        database.execSQL(context.getString(R.string.create_note_table));
        database.execSQL(context.getString(R.string.create_task_table));
        database.execSQL(context.getString(R.string.create_scheduled_activity_table));
        database.execSQL(context.getString(R.string.create_logged_activity_table));
        database.execSQL(context.getString(R.string.create_timer_table));
        database.execSQL(context.getString(R.string.create_activity_reminder_table));
        database.execSQL(context.getString(R.string.create_simple_reminder_table));
        database.execSQL(context.getString(R.string.create_category_reminder_table));
        database.execSQL(context.getString(R.string.create_recurrence_exclusion_table));
        database.execSQL(context.getString(R.string.create_preference_table));

        // Attachment
        database.execSQL(context.getString(R.string.create_attachment_table));

        // Categories ------------------------------------------------------------------------------
        // Activity categories
        database.execSQL("INSERT INTO category " +
                "(_id, name, color, icon_res, icon_bmp, _offset, " +
                "creation_date_time, archive_date_time, " +
                "note, task_list_expanded, merge_bubbles) " +
                "SELECT _id, name, color, icon_res, icon_bmp, 1, " +
                "creation_date, archive_date, " +
                "description, task_expanded, 0 FROM activities_table");
        // Unarchived activity categories copied from activities_table get archive_date_time 0
        // rather than NULL.
        database.execSQL("UPDATE category SET archive_date_time = 0" +
                " WHERE archive_date_time IS NULL");
        // Activity sub-categories
        database.execSQL("INSERT INTO category " +
                "(pos, name, color, icon_res, icon_bmp, _offset, expanded, creation_date_time, " +
                "note, task_list_expanded, merge_bubbles) " +
                "SELECT pos, name, color, icon_res, icon_bmp, 0, expanded, creation_date, " +
                "description, 1, 0 FROM categories_table");

        // Set categories positions
        try {
            // Lists the sub-categories just copied from categories_table in their old pos order,
            // matched by pos. The walk below advances this cursor once per old category seen, so
            // both cursors must be ordered by the same old pos.
            final Cursor newCategoryCursor =
                    database.rawQuery("SELECT ncat._id FROM category AS ncat " +
                            "INNER JOIN categories_table AS ocat ON ocat.pos = ncat.pos " +
                            "ORDER BY ocat.pos ASC", null);
            try {
                // The LEFT JOIN yields one row per unarchived activity, grouped by its old
                // category, and a single row with a NULL activity id for an old category that has
                // none, so empty categories still get a position.
                final Cursor activityCursor =
                        database.rawQuery("SELECT act._id, cat._id FROM categories_table AS cat " +
                                "LEFT JOIN activities_table AS act ON act.pid = cat._id " +
                                "AND (act.archive_date = 0 " +
                                "OR act.archive_date IS NULL) " +
                                "ORDER BY cat.pos ASC, act.pos ASC", null);
                try {
                    final SQLiteStatement stmUpdateNewCategories = database.compileStatement(
                            "UPDATE category SET pos = ? WHERE _id = ?");
                    try {
                        // catPid starts at -1 so the first row always opens a new category;
                        // position is one counter shared by categories and activities, giving a
                        // flat order in which each category precedes its activities.
                        int catPid = -1, position = 0;
                        while (activityCursor.moveToNext()) {
                            final int curPid = activityCursor.getInt(1);
                            // A change of the old category id means a new group starts. Example:
                            // category A with activities a1 and a2, then empty category B, gives
                            // A=0, a1=1, a2=2, B=3.
                            if (catPid != curPid) {
                                // The matching new category row takes the current position; if
                                // this cursor is already exhausted no row is updated, but the
                                // position is still consumed.
                                if (newCategoryCursor.moveToNext()) {
                                    // New category
                                    stmUpdateNewCategories.clearBindings();
                                    stmUpdateNewCategories.bindLong(1, position);
                                    stmUpdateNewCategories.bindLong(2, newCategoryCursor.getLong(0));
                                    stmUpdateNewCategories.execute();
                                }
                                // Next category declared
                                position++;
                                catPid = curPid;
                            }
                            // Old activity
                            if (!activityCursor.isNull(0)) {
                                stmUpdateNewCategories.clearBindings();
                                stmUpdateNewCategories.bindLong(1, position);
                                stmUpdateNewCategories.bindLong(2, activityCursor.getLong(0));
                                stmUpdateNewCategories.execute();
                                // Next activity declared
                                position++;
                            }
                        }
                    } finally {
                        stmUpdateNewCategories.close();
                    }
                } finally {
                    activityCursor.close();
                }
            } finally {
                newCategoryCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Entries ---------------------------------------------------------------------------------
        // Import old entries
        database.execSQL("DELETE FROM estimations_table WHERE enabled = 0");
        // Only enabled estimations remain after the delete above, so entry, scheduled_activity,
        // the id map and the pins below all see the same set. Entry rows keep the estimation _id,
        // matching the scheduled_activity _id copied next.
        database.execSQL("INSERT INTO entry (_id, pid) SELECT _id, pid FROM estimations_table;");
        // Old type values are shifted down by one, so an old type 1 is stored as 0.
        database.execSQL("INSERT INTO scheduled_activity (_id, pid, name, measure, type, " +
                "start_date, start_time_or_part_of_day, end_time_or_value, " +
                "repeat_unit, days_of_week, every_num) " +
                "SELECT _id, pid, name, measurement, type - 1, " +
                "start_date, start_hour, end_hour, " +
                "repeat_unit, days_of_week, every_num FROM estimations_table;");

        // Import archived categories order
        try {
            // Archived activity categories are ordered in their own sequence starting at 0,
            // separate from the positions given to unarchived ones above.
            final Cursor cursor = database.rawQuery(
                    "SELECT _id, archive_date FROM activities_table " +
                            "WHERE archive_date != 0 " +
                            "AND archive_date IS NOT NULL " +
                            "ORDER BY pos ASC", null);
            try {
                final SQLiteStatement stmUpdateOldArchivedCategories = database.compileStatement(
                        "UPDATE category SET pos = ?, _offset = 0 WHERE _id = ?");
                try {
                    int position = 0;
                    final SQLiteStatement stmUpdateOldArchivedTodays = database.compileStatement(
                            "UPDATE scheduled_activity SET end_date = ? WHERE type = 1 AND pid = ?");
                    try {
                        while (cursor.moveToNext()) {
                            final long id = cursor.getLong(0);
                            stmUpdateOldArchivedCategories.clearBindings();
                            stmUpdateOldArchivedCategories.bindLong(1, position);
                            stmUpdateOldArchivedCategories.bindLong(2, id);
                            stmUpdateOldArchivedCategories.execute();
                            position++;
                            // End type 1 activities of the archived category at its archive date
                            stmUpdateOldArchivedTodays.clearBindings();
                            // Type 1 scheduled activities of the archived category end on the
                            // local date that contains the archive timestamp, converted through
                            // LocalMillis.of. This runs before the start-date pass below, which
                            // touches only start_date.
                            stmUpdateOldArchivedTodays.bindLong(1, LocalMillis.of(new LocalDate(
                                    cursor.getLong(1))));
                            stmUpdateOldArchivedTodays.bindLong(2, id);
                            stmUpdateOldArchivedTodays.execute();
                        }
                    } finally {
                        stmUpdateOldArchivedTodays.close();
                    }
                } finally {
                    stmUpdateOldArchivedCategories.close();
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Normalize scheduled activity start dates to local dates
        try {
            // Rewrites every scheduled_activity start_date, including the rows just given an
            // end_date, as the LocalMillis value of its local date.
            final Cursor cursor = database.rawQuery(
                    "SELECT _id, start_date FROM scheduled_activity", null);
            try {
                final SQLiteStatement stmUpdateTodays = database.compileStatement(
                        "UPDATE scheduled_activity SET start_date = ? WHERE _id = ?");
                try {
                    while (cursor.moveToNext()) {
                        stmUpdateTodays.clearBindings();
                        stmUpdateTodays.bindLong(1, LocalMillis.of(new LocalDate(cursor.getLong(1))));
                        stmUpdateTodays.bindLong(2, cursor.getLong(0));
                        stmUpdateTodays.execute();
                    }
                } finally {
                    stmUpdateTodays.close();
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Map old estimation ids to their parent ids
        final SQLiteStatement stmInsertRelEntry = database.compileStatement(
                "INSERT INTO entry (pid) VALUES (?);");
        // stmInsertRelEntry is shared by every remaining step, including migrateStats and
        // migrateScheduledActivities, so those must be called inside this try, before the finally
        // closes it.
        try {
        // Maps each remaining estimation id to its parent id; it is only read by the einer
        // reminder step and cleared right after it.
        final LongSparseMap oldEntEntRel = new LongSparseMap(0);
        try {
            final Cursor cursor = database.rawQuery(
                    "SELECT _id, pid FROM estimations_table ORDER BY _id ASC", null);
            try {
                oldEntEntRel.ensureCapacity(cursor.getCount());
                while (cursor.moveToNext()) {
                    oldEntEntRel.append(cursor.getLong(0), cursor.getLong(1));
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reminders -------------------------------------------------------------------------------
        // Einer reminders
        try {
            // Each row's pid is an old estimation id, looked up in oldEntEntRel below.
            final Cursor cursor = database.rawQuery(
                    "SELECT pid, enabled, time_num, time_unit, start_minute, " +
                            "when_unit, anchor_unit, custom_msg, strength, " +
                            "captcha, captcha_complexity, vibrate, alarm_sound, " +
                            "vol_inc_duration " +
                            "FROM est_reminders_table;", null);
            try {
                final SQLiteStatement stmInsertEinerReminders = database.compileStatement(
                        "INSERT INTO activity_reminder (_id, eid, pid, enabled, name, type, " +
                                "time_shift_or_interval_or_times, start_time, end_time_or_tense_unit, border_unit, " +
                                "strength, captcha, captcha_complexity, vibrate, sound, vol_inc_duration) " +
                                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
                try {
                    while (cursor.moveToNext()) {
                        final long aid = cursor.getLong(0);
                        // Reminders whose estimation is not in the map, for example one deleted
                        // above as disabled, are skipped with no entry row created.
                        final int entPos = oldEntEntRel.indexOfKey(aid);
                        if (entPos < 0) continue;
                        final long eid = (Long) oldEntEntRel.valueAt(entPos);
                        stmInsertRelEntry.clearBindings();
                        stmInsertRelEntry.bindLong(1, eid);
                        // A fresh entry row whose pid is the estimation's parent; its row id
                        // becomes the reminder's _id.
                        final long newEid = stmInsertRelEntry.executeInsert();
                        stmInsertEinerReminders.clearBindings();
                        stmInsertEinerReminders.bindLong(1, newEid);
                        // Column eid gets the old estimation id and column pid gets that
                        // estimation's parent category.
                        stmInsertEinerReminders.bindLong(2, aid);
                        stmInsertEinerReminders.bindLong(3, eid);
                        stmInsertEinerReminders.bindLong(4, cursor.getLong(1));
                        final String customMessage = cursor.getString(7);
                        // An empty or null custom message is stored as NULL in the name column.
                        if (customMessage != null && customMessage.length() > 0)
                            stmInsertEinerReminders.bindString(5, customMessage);
                        else
                            stmInsertEinerReminders.bindNull(5);
                        // The new type column takes the old time_unit and
                        // time_shift_or_interval_or_times takes time_num; later bindings follow
                        // the same positional mapping of the SELECT above.
                        stmInsertEinerReminders.bindLong(6, cursor.getLong(3));
                        stmInsertEinerReminders.bindLong(7, cursor.getLong(2));
                        stmInsertEinerReminders.bindLong(8, cursor.getLong(4));
                        stmInsertEinerReminders.bindLong(9, cursor.getLong(5));
                        stmInsertEinerReminders.bindLong(10, cursor.getLong(6));
                        stmInsertEinerReminders.bindLong(11, cursor.getLong(8));
                        stmInsertEinerReminders.bindLong(12, cursor.getLong(9));
                        stmInsertEinerReminders.bindLong(13, cursor.getLong(10));
                        stmInsertEinerReminders.bindLong(14, cursor.getLong(11));
                        final String sound = cursor.getString(12);
                        // Sound
                        if (sound != null && sound.length() > 0)
                            stmInsertEinerReminders.bindString(15, sound);
                        else
                            stmInsertEinerReminders.bindNull(15);
                        stmInsertEinerReminders.bindLong(16, cursor.getLong(13));
                        stmInsertEinerReminders.execute();
                    }
                } finally {
                    stmInsertEinerReminders.close();
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the step above failed, since no later step reads the map.
            oldEntEntRel.clear();
        }

        // Category reminders
        try {
            final Cursor cursor = database.rawQuery(
                    "SELECT pid, enabled, custom_msg, params, " +
                            "strength, captcha, captcha_complexity, " +
                            "vibrate, alarm_sound, vol_inc_duration " +
                            "FROM act_reminders_table;", null);
            try {
                final SQLiteStatement stmInsertCategoryReminders = database.compileStatement(
                        "INSERT INTO category_reminder (_id, pid, enabled, name, " +
                                "type, params, strength, captcha, " +
                                "captcha_complexity, vibrate, sound, vol_inc_duration) " +
                                "VALUES (?, ?, ?, ?, " +
                                "?, ?, ?, ?, " +
                                "?, ?, ?, ?);");
                try {
                    while (cursor.moveToNext()) {
                        // Old category reminders attach directly to a category, so the entry row's
                        // pid is that category id and no lookup is needed.
                        final long aid = cursor.getLong(0);
                        stmInsertRelEntry.clearBindings();
                        stmInsertRelEntry.bindLong(1, aid);
                        final long newEid = stmInsertRelEntry.executeInsert();
                        stmInsertCategoryReminders.clearBindings();
                        stmInsertCategoryReminders.bindLong(1, newEid);
                        stmInsertCategoryReminders.bindLong(2, aid);
                        stmInsertCategoryReminders.bindLong(3, cursor.getLong(1));
                        final String customMessage = cursor.getString(2);
                        if (customMessage != null && customMessage.length() > 0)
                            stmInsertCategoryReminders.bindString(4, customMessage);
                        else
                            stmInsertCategoryReminders.bindNull(4);
                        // Every migrated category reminder gets type 0.
                        stmInsertCategoryReminders.bindLong(5, 0);
                        stmInsertCategoryReminders.bindLong(6, cursor.getLong(3));
                        stmInsertCategoryReminders.bindLong(7, cursor.getLong(4));
                        stmInsertCategoryReminders.bindLong(8, cursor.getLong(5));
                        stmInsertCategoryReminders.bindLong(9, cursor.getLong(6));
                        stmInsertCategoryReminders.bindLong(10, cursor.getLong(7));
                        final String sound = cursor.getString(8);
                        // Sound
                        if (sound != null && sound.length() > 0)
                            stmInsertCategoryReminders.bindString(11, sound);
                        else
                            stmInsertCategoryReminders.bindNull(11);
                        stmInsertCategoryReminders.bindLong(12, cursor.getLong(9));
                        stmInsertCategoryReminders.execute();
                    }
                } finally {
                    stmInsertCategoryReminders.close();
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Simple reminders
        try {
            // Simple reminders have no parent, so each gets an entry row with a NULL pid.
            final Cursor cursor = database.rawQuery(
                    "SELECT enabled, type, start_date, start_hour, start_minute, " +
                            "repeat_unit, days_of_week, every_num, " +
                            "custom_msg, strength, captcha, captcha_complexity, " +
                            "vibrate, alarm_sound, delete_flag, vol_inc_duration " +
                            "FROM simple_reminders_table;", null);
            try {
                final SQLiteStatement stmInsertSimpleReminders = database.compileStatement(
                        "INSERT INTO simple_reminder (_id, enabled, name, type, " +
                                "params, start_date, start_time, end_time, " +
                                "repeat_unit, days_of_week, every_num, strength, " +
                                "captcha, captcha_complexity, vibrate, sound, " +
                                "vol_inc_duration) " +
                                "VALUES (?, ?, ?, ?, " +
                                "?, ?, ?, ?, " +
                                "?, ?, ?, ?, " +
                                "?, ?, ?, ?, " +
                                "?);");
                try {
                    while (cursor.moveToNext()) {
                        stmInsertRelEntry.clearBindings();
                        stmInsertRelEntry.bindNull(1);
                        final long newEid = stmInsertRelEntry.executeInsert();
                        stmInsertSimpleReminders.clearBindings();
                        stmInsertSimpleReminders.bindLong(1, newEid);
                        stmInsertSimpleReminders.bindLong(2, cursor.getLong(0));
                        final String customMessage = cursor.getString(8);
                        if (customMessage != null && customMessage.length() > 0)
                            stmInsertSimpleReminders.bindString(3, customMessage);
                        else
                            stmInsertSimpleReminders.bindNull(3);
                        stmInsertSimpleReminders.bindLong(4, cursor.getLong(1));
                        // The old delete_flag is stored in the params column.
                        stmInsertSimpleReminders.bindLong(5, cursor.getLong(14));
                        // The start date is rewritten as the LocalMillis value of its local date,
                        // as done for scheduled activities.
                        stmInsertSimpleReminders.bindLong(6, LocalMillis.of(new LocalDate(cursor.getLong(2))));
                        stmInsertSimpleReminders.bindLong(7, cursor.getLong(4));
                        stmInsertSimpleReminders.bindLong(8, cursor.getLong(3));
                        stmInsertSimpleReminders.bindLong(9, cursor.getLong(5));
                        stmInsertSimpleReminders.bindLong(10, cursor.getLong(6));
                        stmInsertSimpleReminders.bindLong(11, cursor.getLong(7));
                        stmInsertSimpleReminders.bindLong(12, cursor.getLong(9));
                        stmInsertSimpleReminders.bindLong(13, cursor.getLong(10));
                        stmInsertSimpleReminders.bindLong(14, cursor.getLong(11));
                        stmInsertSimpleReminders.bindLong(15, cursor.getLong(12));
                        final String sound = cursor.getString(13);
                        // Sound
                        if (sound != null && sound.length() > 0)
                            stmInsertSimpleReminders.bindString(16, sound);
                        else
                            stmInsertSimpleReminders.bindNull(16);
                        stmInsertSimpleReminders.bindLong(17, cursor.getLong(15));
                        stmInsertSimpleReminders.execute();
                    }
                } finally {
                    stmInsertSimpleReminders.close();
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tasks -----------------------------------------------------------------------------------
        final Cursor cursor = database.rawQuery(
                "SELECT _id, pid, pos, name, priority, completed, " +
                        "offset, expanded, description, creation_date " +
                        "FROM tasks_table ORDER BY _id ASC;", null);
        // The task and pin steps run only when a cursor is returned; unlike the earlier steps they
        // are not wrapped in a catch, so an exception here aborts the migration and rolls back the
        // transaction.
        if (cursor != null) {
            // Maps old task ids to new task ids for the pin step below; tasks are read in
            // ascending _id, so appends arrive with increasing keys.
            final LongSparseMap taskIdsRel = new LongSparseMap(0);
            final SQLiteStatement stmInsertTask = database.compileStatement(
                    "INSERT INTO task (_id, pid, pos, name, priority, completed, _offset, " +
                            "expanded, note, creation_date_time) " +
                            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            try {
                taskIdsRel.ensureCapacity(cursor.getCount());
                while (cursor.moveToNext()) {
                    final long oldTid = cursor.getLong(0);
                    final int pid = cursor.getInt(1);
                    stmInsertRelEntry.clearBindings();
                    stmInsertRelEntry.bindLong(1, pid);
                    // Each task gets a new id from an entry row whose pid is the task's category.
                    final long newPid = stmInsertRelEntry.executeInsert();
                    stmInsertTask.clearBindings();
                    stmInsertTask.bindLong(1, newPid);
                    stmInsertTask.bindLong(2, pid);
                    stmInsertTask.bindLong(3, cursor.getInt(2));
                    stmInsertTask.bindString(4, cursor.getString(3));
                    stmInsertTask.bindLong(5, cursor.getInt(4));
                    stmInsertTask.bindLong(6, cursor.getInt(5));
                    stmInsertTask.bindLong(7, cursor.getInt(6));
                    stmInsertTask.bindLong(8, cursor.getInt(7));
                    final String note = cursor.getString(8);
                    // When the note is empty or null no value is bound, and clearBindings above
                    // has left parameter 9 as NULL.
                    if (note != null && note.length() > 0)
                        stmInsertTask.bindString(9, note);
                    stmInsertTask.bindLong(10, cursor.getLong(9));
                    stmInsertTask.execute();
                    // Records the old-to-new task id pair so pins pointing at the old id can be
                    // rewritten.
                    taskIdsRel.append(oldTid, newPid);
                }
            } finally {
                cursor.close();
                stmInsertTask.close();
            }
            // Pins
            final Cursor pinCursor = database.rawQuery(
                    "SELECT _id, task_id FROM estimations_table " +
                            "WHERE task_id != -1", null);
            if (pinCursor != null) {
                final SQLiteStatement stmInsertPin = database.compileStatement(
                        "INSERT INTO task_pin (aid, tid) VALUES (?, ?);");
                try {
                    while (pinCursor.moveToNext()) {
                        // Pins whose old task id was not migrated are skipped.
                        final int pos = taskIdsRel.indexOfKey(pinCursor.getLong(1));
                        if (pos < 0) continue;
                        stmInsertPin.clearBindings();
                        stmInsertPin.bindLong(1, pinCursor.getLong(0));
                        stmInsertPin.bindLong(2, (Long) taskIdsRel.valueAt(pos));
                        stmInsertPin.execute();
                    }
                } finally {
                    pinCursor.close();
                    stmInsertPin.close();
                }
            }
            // Task map is no longer needed once pins are written.
            taskIdsRel.clear();
        }

        // Stat ------------------------------------------------------------------------------------
        migrateStats(stmInsertRelEntry);

        // Logs ------------------------------------------------------------------------------------
        migrateScheduledActivities(stmInsertRelEntry);

        } finally {
            // Closed before the old tables are dropped; the statement is only used by the steps
            // above.
            stmInsertRelEntry.close();
        }
        // Finish
        database.execSQL(context.getString(R.string.create_task_pid_pos_index));

        // Drop old tables
        database.execSQL("DROP TABLE IF EXISTS activities_table;");
        database.execSQL("DROP TABLE IF EXISTS categories_table;");
        database.execSQL("DROP TABLE IF EXISTS estimations_table;");
        database.execSQL("DROP TABLE IF EXISTS tasks_table;");
        database.execSQL("DROP TABLE IF EXISTS est_reminders_table;");
        database.execSQL("DROP TABLE IF EXISTS simple_reminders_table;");
        database.execSQL("DROP TABLE IF EXISTS act_reminders_table;");
        database.execSQL("DROP TABLE IF EXISTS stat_table;");
        database.execSQL("DROP TABLE IF EXISTS prefs_table;");

        // Marks the transaction for commit; reached only if no uncaught exception occurred above.
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Copies stat_table rows into logged_activity, creating an entry row per stat through the
     * shared statement. A row's value is logged_goal plus logged_ritual and rows with a total of
     * zero or less are skipped; measure 0 is treated as 1, and measure 1 values are multiplied by
     * 1000. Example: measure 0, goal 3, ritual 2 gives measure 1 and value 5000. date_time is the
     * LocalMillis of the stat's local date plus 1. Any exception is printed and the rest of the
     * stats are skipped without undoing rows already inserted.
     */
    public final void migrateStats(final SQLiteStatement stmInsEntry) {
        try {
            final Cursor cursor = database.rawQuery(
                    "SELECT pid, measurement, date, " +
                            "logged_goal, logged_ritual FROM stat_table;", null);
            try {
                final SQLiteStatement stm = database.compileStatement(
                        "INSERT INTO logged_activity " +
                                "(_id, pid, measure, date_time, value) VALUES (?, ?, ?, ?, ?);");
                try {
                    while (cursor.moveToNext()) {
                        long value = cursor.getLong(3) + cursor.getLong(4);
                        if (value <= 0) continue;
                        long measure = cursor.getLong(1);
                        if (measure == 0)
                            measure = 1;
                        if (measure == 1)
                            value *= 1000;
                        final long pid = cursor.getLong(0);
                        stmInsEntry.clearBindings();
                        stmInsEntry.bindLong(1, pid);
                        final long eid = stmInsEntry.executeInsert();
                        stm.clearBindings();
                        stm.bindLong(1, eid);
                        stm.bindLong(2, pid);
                        stm.bindLong(3, measure);
                        stm.bindLong(4, LocalMillis.of(new LocalDate(cursor.getLong(2))) + 1);
                        stm.bindLong(5, value);
                        stm.execute();
                    }
                } finally {
                    stm.close();
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the per-activity log_state strings of activities_table into logged_activity rows dated
     * today. Scheduled activities that fall on today are loaded first; each positive log amount is
     * then linked, where possible, to the earliest-starting one of them with the same parent and
     * matching index. Every log row gets a new entry row through the shared statement. Any
     * exception is printed and ends the step without undoing rows already inserted.
     */
    public final void migrateScheduledActivities(final SQLiteStatement stmInsEntry) {
        try {
            // Today's start, used in the SQL filter below; the value bound to logged rows is
            // computed separately from new LocalDate().
            final long todayStart = LocalMillis.of(DateCache.getToday());
            // Scheduled activities that fall on today
            final String todayCondition = "NOT (start_date >= " + LocalMillis.of(DateCache.getTomorrow())
                    + " OR (end_date != 0 AND end_date <= " + todayStart
                    + ") OR (end_date = 0 AND type = 0 AND start_date < " + todayStart + "))";
            final Cursor repeatCursor = database.rawQuery(
                    "SELECT act._id,pid,eid,uid,act.name,measure,type,start_date," +
                            "start_time_or_part_of_day,end_date,end_time_or_value,repeat_unit,days_of_week," +
                            "every_num,act.note FROM scheduled_activity AS act " +
                            "WHERE " + todayCondition, null);
            try {
                final Cursor logCursor = database.rawQuery(
                        "SELECT _id, log_state FROM activities_table;", null);
                try {
                    final SQLiteStatement stmInsertLogs = database.compileStatement(
                            "INSERT INTO logged_activity" +
                                    " (_id, pid, eid, measure, date_time, value) " +
                                    "VALUES (?, ?, ?, ?, ?, ?);");
                    try {
                        final ArrayList<ActSchEntry> repeats = new ArrayList<>();
                        // Maps each scheduled activity id to its pid column, so a candidate can be
                        // checked against the log's activity id.
                        final LongSparseMap<Integer> actRepeatRel = new LongSparseMap<>();
                        while (repeatCursor.moveToNext()) {
                            // Each row is turned into the ActSchEntry returned by m_2.g; all are
                            // kept in memory for matching every log state.
                            final ActSchEntry event = m_2.g(repeatCursor);
                            repeats.add(event);
                            actRepeatRel.put(event.id, repeatCursor.getInt(1));
                        }
                        // date_time for every migrated log: the LocalMillis of the current local
                        // date plus 1.
                        final long today = LocalMillis.of(new LocalDate()) + 1;
                        while (logCursor.moveToNext()) {
                            final String str = logCursor.getString(1);
                            if (str == null || str.isEmpty()) continue;
                            final int aid = logCursor.getInt(0);
                            // Log states are separated by ';', their fields by '_'
                            final String[] logStates = str.split(";");
                            for (int i = 0; i < logStates.length; i++) {
                                final String state = logStates[i];
                                // Parse log state
                                final long amount = Long.parseLong(state.substring(
                                        state.lastIndexOf('_') + 1));
                                if (amount <= 0) continue;
                                final int typeId = state.indexOf('_');
                                // measureStart is the index just after the second '_'; the field
                                // up to the third '_' is the measure. For "a_b_2_30" indexOf gives
                                // 1, then 3, so measureStart is 4 and the field is "2".
                                final int measureStart = state.indexOf('_', typeId + 1) + 1;
                                final long category = Integer.parseInt(
                                        state.substring(measureStart,
                                                state.indexOf('_', measureStart)));
                                // A measure of -1 skips the state, so no entry row is created for
                                // it.
                                if (category == -1) continue;
                                // Create re-entry
                                stmInsEntry.clearBindings();
                                stmInsEntry.bindLong(1, aid);
                                final long eid = stmInsEntry.executeInsert();
                                // Try to find appropriate repeat
                                long minStartMinute = Long.MAX_VALUE;
                                Long uid = null;
                                for (final ActSchEntry repeat : repeats) {
                                    if (repeat.getMinIndex() == category &&
                                            repeat.getStartMinuteOfDay() < minStartMinute) {
                                        final Integer pid = actRepeatRel.getInternal(repeat.id);
                                        if (pid == aid) {
                                            minStartMinute = repeat.getStartMinuteOfDay();
                                            uid = repeat.id;
                                        }
                                    }
                                }
                                // Update database
                                stmInsertLogs.clearBindings();
                                stmInsertLogs.bindLong(1, eid);
                                stmInsertLogs.bindLong(2, aid);
                                if (uid != null)
                                    stmInsertLogs.bindLong(3, uid);
                                else
                                    stmInsertLogs.bindNull(3);
                                // Measure 0 is stored as 1, as in migrateStats.
                                stmInsertLogs.bindLong(4, category == 0 ? 1 : category);
                                stmInsertLogs.bindLong(5, today);
                                stmInsertLogs.bindLong(6, amount);
                                stmInsertLogs.execute();
                            }
                        }
                    } finally {
                        stmInsertLogs.close();
                    }
                } finally {
                    logCursor.close();
                }
            } finally {
                repeatCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
