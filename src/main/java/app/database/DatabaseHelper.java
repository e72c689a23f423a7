/*
 * Opens and maintains the app's SQLite database: on first creation it builds the whole schema from
 * string resources, and on upgrade it migrates older schemas forward. onCreate runs the table and
 * index statements in a fixed order, onOpen turns on foreign-key checks for every connection, and
 * onDowngrade leaves the file as it is. onUpgrade switches on the stored version. Because no case
 * has a break, it applies every migration step from that version up to 13 in order. Step 5 is
 * handed to DatabaseMigrator, and step 9 reads the tag sort settings from shared preferences to
 * seed stored tag positions.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.brariria.timeplanner.R;

import java.util.ArrayList;
import java.util.List;

import app.util3.FileUtils;

/**
 * @see com.brariria.timeplanner.R.string#create_category_table
 * @see com.brariria.timeplanner.R.string#create_entry_table
 * @see com.brariria.timeplanner.R.string#create_tag_table
 * @see com.brariria.timeplanner.R.string#create_filter_table
 * @see com.brariria.timeplanner.R.string#create_filter_schedule_table
 * @see com.brariria.timeplanner.R.string#create_unit_table
 * @see com.brariria.timeplanner.R.string#create_note_table
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "time_planner.db";
    /**
     * When the stored version is lower than this, SQLiteOpenHelper calls onUpgrade, so raising it
     * needs a matching case in the switch below.
     */
    private static final int DATABASE_VERSION = 13;
    /**
     * Kept so that schema SQL can be read from string resources and preferences can be loaded
     * during upgrades; it is also passed to DatabaseMigrator.
     */
    public final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Creates all tables and indexes of the database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Categories
        db.execSQL(context.getString(R.string.create_category_table));
        // Entries
        db.execSQL(context.getString(R.string.create_entry_table));
        // Tags
        db.execSQL(context.getString(R.string.create_tag_table));
        // Task filters
        db.execSQL(context.getString(R.string.create_filter_table));
        // Task filter schedule
        db.execSQL(context.getString(R.string.create_filter_schedule_table));
        // Units
        db.execSQL(context.getString(R.string.create_unit_table));
        // Notes
        db.execSQL(context.getString(R.string.create_note_table));
        // Task pins
        db.execSQL(context.getString(R.string.create_task_pin_table));
        // Task accomplishments
        db.execSQL(context.getString(R.string.create_task_accomplishment_table));
        // Tasks
        db.execSQL(context.getString(R.string.create_task_table));
        // Index on parent id and position of the task table
        db.execSQL(context.getString(R.string.create_task_pid_pos_index));
        // Scheduled activities
        db.execSQL(context.getString(R.string.create_scheduled_activity_table));
        // Logged activities
        db.execSQL(context.getString(R.string.create_logged_activity_table));
        // Timers
        db.execSQL(context.getString(R.string.create_timer_table));
        // Running bubbles
        db.execSQL(context.getString(R.string.create_running_bubble_table));
        // Activity reminders
        db.execSQL(context.getString(R.string.create_activity_reminder_table));
        // Simple reminders
        db.execSQL(context.getString(R.string.create_simple_reminder_table));
        // Category reminders
        db.execSQL(context.getString(R.string.create_category_reminder_table));
        // Recurrence Exclusions
        db.execSQL(context.getString(R.string.create_recurrence_exclusion_table));
        // Preferences
        db.execSQL(context.getString(R.string.create_preference_table));
        // Attachments
        db.execSQL(context.getString(R.string.create_attachment_table));
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite leaves foreign-key enforcement off on each new connection, so it is enabled here
        // every time the database is opened.
        db.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws. This empty override lets an older build open
     * a newer file without changing its schema.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades are ignored
    }

    /**
     * Migrates the schema step by step from the old version up to the current one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Built before the switch so that the later cases, including 10 to 12, can all reach it.
        final DatabaseMigrator dbMigrator = new DatabaseMigrator(context, db);
        // Execution starts at the label equal to oldVersion and falls through every later label.
        // For example, oldVersion 7 runs the steps for running bubbles, attachments, tag
        // positions, filters, accomplishments and filter schedules, in that order.
        switch (oldVersion) {
            case 1:
                // Added preferences table
                db.execSQL("CREATE TABLE IF NOT EXISTS 'prefs_table'" +
                        " (_id" +
                        " INTEGER PRIMARY KEY AUTOINCREMENT" +
                        ", int_prefs INTEGER" +
                        ", text_prefs TEXT" +
                        ", real_prefs REAL" + ");");
            case 2:
                // Tasks: Added offset column, expanded column and description column
                db.execSQL("ALTER TABLE tasks_table ADD COLUMN offset INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE tasks_table ADD COLUMN expanded INTEGER DEFAULT 1");
                db.execSQL("ALTER TABLE tasks_table ADD COLUMN description TEXT");
                // Estimations: Added name column
                db.execSQL("ALTER TABLE estimations_table ADD COLUMN name TEXT");
            case 3:
                // The version 3 statements up to endTransaction are committed together only if
                // setTransactionSuccessful is reached first.
                db.beginTransaction();

                // Logged states support
                db.execSQL("ALTER TABLE activities_table ADD COLUMN log_state TEXT");
                // Packs the old logged_goal column into the new log_state text. For example, state
                // 3 with logged_goal 5 gives '0_1_0_1_0_5'.
                db.execSQL("UPDATE activities_table " +
                        "SET log_state = '0_1_0_' || " +
                        "(CASE state WHEN 1 THEN '1' WHEN 3 THEN '1' ELSE '0' END) || " +
                        "'_0_' || CAST(logged_goal AS TEXT) " +
                        "WHERE logged_goal != 0");
                // Appends the ritual record, adding a ';' separator only when a goal record was
                // written above. For example, state 3, goal 5 and ritual 2 give
                // '0_1_0_1_0_5;0_2_0_1_0_2'.
                db.execSQL("UPDATE activities_table " +
                        "SET log_state = " +
                        "(CASE WHEN log_state IS NOT NULL THEN log_state || ';' ELSE '' END) || " +
                        "'0_2_0_' || " +
                        "(CASE state WHEN 2 THEN '1' WHEN 3 THEN '1' ELSE '0' END) || " +
                        "'_0_' || CAST(logged_ritual AS TEXT) " +
                        "WHERE logged_ritual != 0");

                // Estimations and stats: Added measurement support
                db.execSQL("ALTER TABLE estimations_table ADD COLUMN measurement INTEGER DEFAULT 0");
                // Folds the hour into a single minute count stored in start_hour, so 9:30 becomes
                // 570; the end time below is folded the same way.
                db.execSQL("UPDATE estimations_table SET start_hour = " +
                        "start_minute + start_hour * 60");
                db.execSQL("UPDATE estimations_table SET end_hour = " +
                        "end_minute + end_hour * 60");
                db.execSQL("ALTER TABLE stat_table ADD COLUMN measurement INTEGER DEFAULT 0");

                // Prepare reminders
                db.execSQL("UPDATE est_reminders_table SET time_num = time_num * 60 " +
                        "WHERE time_unit = 1");
                // Together with the update above, scales unit 1 counts by 60 and unit 2 counts by
                // 1440. This must run before time_unit is reset, or these WHERE clauses would
                // match nothing.
                db.execSQL("UPDATE est_reminders_table SET time_num = time_num * 1440 " +
                        "WHERE time_unit = 2");
                // After scaling, every row is expressed in unit 0.
                db.execSQL("UPDATE est_reminders_table SET time_unit = 0");
                // Fill alarm sound by #notification_sound column
                db.execSQL("UPDATE est_reminders_table SET alarm_sound = notification_sound " +
                        "WHERE strength = 0");
                // Estimation reminders: Added start minute
                db.execSQL("ALTER TABLE est_reminders_table ADD COLUMN start_minute " +
                        "INTEGER DEFAULT 720");
                db.execSQL("ALTER TABLE est_reminders_table ADD COLUMN vol_inc_duration INTEGER");
                // Simple reminders
                db.execSQL("UPDATE simple_reminders_table SET start_minute = " +
                        "start_minute + start_hour * 60");
                // Must come after the update above, which still reads the old start_hour; from
                // here on, every row's start_hour holds the fixed value 1380.
                db.execSQL("UPDATE simple_reminders_table SET start_hour = 1380");
                // Fill alarm sound by #notification_sound column
                db.execSQL("UPDATE simple_reminders_table SET alarm_sound = notification_sound " +
                        "WHERE strength = 0");
                db.execSQL("ALTER TABLE simple_reminders_table ADD COLUMN vol_inc_duration INTEGER");
                // Log activity reminders support
                db.execSQL("CREATE TABLE IF NOT EXISTS act_reminders_table" +
                        " (_id" +
                        " INTEGER PRIMARY KEY AUTOINCREMENT" +
                        ", pid INTEGER" +
                        ", enabled INTEGER" +
                        ", custom_msg TEXT" +
                        ", params INTEGER" +
                        ", strength INTEGER" +
                        ", captcha INTEGER" +
                        ", captcha_complexity INTEGER" +
                        ", vibrate INTEGER" +
                        ", alarm_sound TEXT" +
                        ", vol_inc_duration INTEGER" +
                        ");");

                db.setTransactionSuccessful();
                db.endTransaction();
            case 4:
                // Day block measurement: set end hour
                db.execSQL("UPDATE estimations_table SET end_hour = 4 WHERE measurement = 10");
            case 5:
                // Delegates the version 5 migration to DatabaseMigrator.upgrade(); it runs only
                // for databases starting at version 5 or lower.
                dbMigrator.upgrade();
            case 6:
                // Tags
                db.execSQL("CREATE TABLE IF NOT EXISTS tag (_id INTEGER PRIMARY KEY, name TEXT," +
                        " creation_date_time INTEGER);");
            // From here, several steps reuse the resource strings that onCreate uses, so upgraded
            // and freshly created tables share one definition.
            case 7:
                // Running bubbles
                db.execSQL(context.getString(R.string.create_running_bubble_table));
            case 8:
                // Attachments
                db.execSQL(context.getString(R.string.create_attachment_table));
            case 9:
                // Pos support for tags
                db.execSQL("ALTER TABLE tag ADD COLUMN pos INTEGER");
                long pos;
                // The user's saved tag sort settings decide the initial pos values, so the
                // displayed order survives the move to stored positions.
                final SharedPreferences sharedPrefs = FileUtils.getPreferences(context);
                int type = sharedPrefs.getInt("tagSortType", 0);
                int order = sharedPrefs.getInt("tagSortOrder", 0);
                String field = "name";
                // Type 0 sorts by name, and any other value sorts by creation time.
                if (type != 0)
                    field = "creation_date_time";
                String orderSort = "ASC";
                // With order 0, names sort ascending but creation times descending, and a nonzero
                // order reverses each. For example, type 1 with order 0 gives "ORDER BY
                // creation_date_time DESC".
                if (order == 0 && !field.equals("name") ||
                        order != 0 && field.equals("name"))
                    orderSort = "DESC";
                final String orderFilter = " ORDER BY " + field + " " + orderSort;

                // Fill pos values
                try (final Cursor c = db.rawQuery("SELECT _id FROM tag" + orderFilter, null);
                    SQLiteStatement statement = db.compileStatement(
                            "UPDATE tag SET pos = ? WHERE _id = ?")) {
                    final List<Integer> uids = new ArrayList<>();
                    while (c.moveToNext()) {
                        uids.add(c.getInt(0));
                    }
                    // Each tag gets pos equal to its row index in the sorted result, so the first
                    // row gets 0. Walking the list from the end changes only the order of the
                    // writes, not the values.
                    for (int i = uids.size() - 1; i >= 0; i--) {
                        pos = i;
                        // The compiled statement is reused for every row, so the previous row's
                        // bindings are cleared before binding new ones.
                        statement.clearBindings();
                        statement.bindLong(1, pos);
                        statement.bindLong(2, uids.get(i));
                        statement.execute();
                    }
                } catch (Exception e) {
                    // An error while filling positions is printed and the upgrade carries on into
                    // cases 10 to 12.
                    e.printStackTrace();
                }
            case 10:
                // Task Filters
                dbMigrator.database.execSQL(dbMigrator.context.getString(R.string.create_filter_table));
            case 11:
                // Task Accomplishments
                dbMigrator.database.execSQL(dbMigrator.context.getString(R.string.create_task_accomplishment_table));
            case 12:
                // Filter Schedules
                dbMigrator.database.execSQL(dbMigrator.context.getString(R.string.create_filter_schedule_table));
            // No work is needed for the current version or for any value without a label.
            case 13:
            default:
                // Current version is 13 !
        }
    }
}
