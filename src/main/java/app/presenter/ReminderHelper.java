/*
 * Static helpers that the presenters share. Each model getter looks up a fixed key in the app's
 * model registry, and several names often read the same key. scheduleRefresh sends the reminder
 * model's handler the call that sets the next alarm, and the reminder edits below end with it or
 * with a list update. wrapForParcel and unwrap convert entries to and from their parcel classes,
 * and readValue, readList and putList build on them to move entries through bundles. The form
 * openers pass named values to AppContext.show. The reminder lookups call the matching model
 * getter before they read the shared caches.
 */
package app.presenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;

import androidx.core.text.HtmlCompat;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import com.brariria.timeplanner.R;

import androidx.activity.m_2;

import app.lang.StringUtils;
import app.core.AppContext;
import kotlin.Pair;
import app.parcel2.CountParcel;
import app.parcel2.DateRecordParcel;
import app.parcel2.EventParcel;
import app.parcel2.ItemParcel;
import app.parcel2.ItemParcel2;
import app.parcel2.ListParcel;
import app.parcel2.NameParcel;
import app.parcel2.NoteParcel;
import app.parcel2.ScheduleParcel;
import app.parcel2.ScheduleParcel2;
import app.parcel2.SettingsParcel;
import app.parcel2.SimpleParcel;
import app.parcel2.TaskParcel;
import app.parcel2.TitledParcel;
import app.schedule.ActLogEntry;
import app.schedule.ActSchEntry;
import app.schedule.ActivityFilter;
import app.schedule.AttachedFile;
import app.schedule.BaseEntry;
import app.schedule.BaseItem;
import app.schedule.Caches;
import app.schedule.CategoryEntry;
import app.schedule.DailyTimeEntry;
import app.schedule.EntryList;
import app.schedule.EntryRegistry;
import app.schedule.ModeRegistry;
import app.schedule.NoteEntry;
import app.schedule.NoteEntry2;
import app.schedule.PendingItem;
import app.schedule.Recurrence;
import app.schedule.ReminderEntry;
import app.schedule.ScheduleItem;
import app.schedule.SearchFilter;
import app.schedule.TaskEntry;
import app.schedule.TimerSchedule;
import app.dialogs.DialogType;
import app.ui4.ActionTask;
import app.export.ActManager;
import app.export.AttachmentController;
import app.export.ActivityLogService;
import app.export.CatManager;
import app.export.FilterRepoAccess;
import app.export.HtmlExporter;
import app.export.ItemRegistry;
import app.export.NoteUpdater;
import app.export.PendingEntryBatcher;
import app.export.RecordExclusions;
import app.export.ReminderManager;
import app.export.ReminderScheduler2;
import app.export.RunningTimerTracker;
import app.export.ScheduleController;
import app.export.ScheduleFilterAccess;
import app.export.SearchFragment;
import app.export.SearchHighlighter;
import app.export.TaskActions;
import app.export.TaskPinManager;
import app.export.TaskScheduler;
import app.export.TimerStore;
import app.export.UnitResolver;
import app.format.BidiFormatter;
import app.prefs.PrefItem;
import app.schedule.Record;
import app.settings.SettingsKeys;

/**
 * App-wide access to the models; the bundle form of entries, the note and reminder forms, reminder
 * storage and state; small helpers for preferences, numbers, text, icons and rows.
 */
public class ReminderHelper {

    /**
     * One generator backs all the random helpers, created when the class loads.
     */
    private static final Random RANDOM = new Random();

    public ReminderHelper() {}

    @SuppressWarnings("unchecked")
    private static <T> T model(String key) {
        // The cast is unchecked, so a key that holds a model of another type fails only where the
        // caller uses the result as the declared type.
        return (T) AppContext.models().get(key, null);
    }

    /* ------------------------------------------------------------------------------------------ *
     * Models                                                                                      *
     * ------------------------------------------------------------------------------------------ */

    public static TaskScheduler getLoggingModel() { return model("LOGGING_MODEL"); }
    /**
     * Getters that name the same key answer the same model, so getLoggingModel and getController
     * are interchangeable, as are the other groups below.
     */
    public static TaskScheduler getController() { return model("LOGGING_MODEL"); }
    public static ScheduleController getActSchModel() { return model("ACT_SCH_MODEL"); }
    public static ScheduleController ensureScheduleService() { return model("ACT_SCH_MODEL"); }
    public static ScheduleController prepareSchedules() { return model("ACT_SCH_MODEL"); }
    public static ScheduleController beforeActMove() { return model("ACT_SCH_MODEL"); }
    public static ItemRegistry getItemRegistry() { return model("SCHEDULE_MODEL"); }
    public static ItemRegistry getScheduleModel() { return model("SCHEDULE_MODEL"); }
    public static ActivityLogService getActLogModel() { return model("ACT_LOG_MODEL"); }
    public static ActivityLogService ensureActivityLogService() { return model("ACT_LOG_MODEL"); }
    public static ActivityLogService prepareActs() { return model("ACT_LOG_MODEL"); }
    public static ActivityLogService ensureReady() { return model("ACT_LOG_MODEL"); }
    public static ActivityLogService reschedule() { return model("ACT_LOG_MODEL"); }
    public static TaskActions getTaskModel() { return model("TASK_MODEL"); }
    public static TaskActions getTaskActions() { return model("TASK_MODEL"); }
    public static TaskActions ensureTaskService() { return model("TASK_MODEL"); }
    public static TaskActions ensureTaskListService() { return model("TASK_MODEL"); }
    public static TaskActions getSyncModel() { return model("TASK_MODEL"); }
    public static PendingEntryBatcher getCatModel() { return model("CAT_MODEL"); }
    public static PendingEntryBatcher getCategoryModel() { return model("CAT_MODEL"); }
    public static PendingEntryBatcher getModeModel() { return model("CAT_MODEL"); }
    public static PendingEntryBatcher getGroupModel() { return model("CAT_MODEL"); }
    public static PendingEntryBatcher ensureLoaded() { return model("CAT_MODEL"); }
    public static PendingEntryBatcher getNotifier() { return model("CAT_MODEL"); }
    public static NoteUpdater getNoteModel() { return model("NOTE_MODEL"); }
    public static NoteUpdater prepare() { return model("NOTE_MODEL"); }
    public static ActManager getRemActModel() { return model("REM_ACT_MODEL"); }
    public static ActManager ensureActManager() { return model("REM_ACT_MODEL"); }
    public static ActManager getEventModel() { return model("REM_ACT_MODEL"); }
    public static CatManager getRemCatModel() { return model("REM_CAT_MODEL"); }
    public static ReminderManager getRemSmpModel() { return model("REM_SMP_MODEL"); }
    public static TimerStore getTimerModel() { return model("TIMER_MODEL"); }
    public static TimerStore getEntryStore() { return model("TIMER_MODEL"); }
    public static AttachmentController getAttachmentModel() { return model("ATTACHMENT_MODEL"); }
    public static AttachmentController attachmentModel() { return model("ATTACHMENT_MODEL"); }
    public static AttachmentController beforeOpenAttachment() { return model("ATTACHMENT_MODEL"); }
    public static AttachmentController getInstance() { return model("ATTACHMENT_MODEL"); }
    public static SearchHighlighter getTagModel() { return model("TAG_MODEL"); }
    public static SearchHighlighter prepareChange() { return model("TAG_MODEL"); }
    public static FilterRepoAccess getFilterModel() { return model("FILTER_MODEL"); }
    public static ScheduleFilterAccess getFilterSchedModel() { return model("FILTER_SCHED_MODEL"); }
    public static ReminderScheduler2 getRemModel() { return model("REM_MODEL"); }
    public static ReminderScheduler2 getRemindersModel() { return model("REM_MODEL"); }
    public static ReminderScheduler2 getReminderEntryModel() { return model("REM_MODEL"); }
    public static ReminderScheduler2 getUpcomingReminders() { return model("REM_MODEL"); }
    public static ReminderScheduler2 prepareReminders() { return model("REM_MODEL"); }
    public static ReminderScheduler2 beforeReminderMove() { return model("REM_MODEL"); }
    public static UnitResolver getUnitModel() { return model("UNIT_MODEL"); }
    public static UnitResolver getUnitResolver() { return model("UNIT_MODEL"); }
    public static ActManager getActManager() { return model("REM_ACT_MODEL"); }
    public static ScheduleController getScheduleController() { return model("ACT_SCH_MODEL"); }
    public static RecordExclusions getRecExclModel() { return model("REC_EXCL_MODEL"); }
    public static TaskPinManager getTaskPinModel() { return model("TASK_PIN_MODEL"); }
    public static TaskPinManager ensurePinManager() { return model("TASK_PIN_MODEL"); }
    public static RunningTimerTracker getRunningBubModel() { return model("RUNNING_BUB_MODEL"); }
    public static SearchFragment getSearchModel() { return model("SEARCH_MODEL"); }
    public static HtmlExporter getExportModel() { return model("EXPORT_MODEL"); }

    /** Has the next reminder computed and its alarm set again. */
    public static void scheduleRefresh() {
        // REM_MODEL must be registered here, because a missing model makes this call throw a
        // NullPointerException.
        getRemModel().handler.onDismiss();
    }

    /**
     * Note and reminder changes both lead to the same recompute of the next alarm.
     */
    public static void notifyNoteChanged() { scheduleRefresh(); }
    public static void notifyRemindersChanged() { scheduleRefresh(); }

    /* ------------------------------------------------------------------------------------------ *
     * Preferences                                                                                 *
     * ------------------------------------------------------------------------------------------ */

    /** Writes the preference's default value. */
    public static void putPreference(PrefItem pref, SharedPreferences.Editor edit) {
        // A null default goes through the null branch of putPrefValue and removes the key.
        putPrefValue(pref, pref.defaultValue, edit);
    }

    /** Writes value under the preference's key, by the value's type. */
    @SuppressWarnings("unchecked")
    public static void putPrefValue(PrefItem pref, Object value, SharedPreferences.Editor edit) {
        final String key = pref.key;
        // A null value removes the key, so get answers the default again. Otherwise the runtime
        // type picks the put method, and any other object, such as an enum, is stored as its
        // toString text. The caller still has to apply or commit the editor.
        if (value == null) edit.remove(key);
        else if (value instanceof Boolean) edit.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) edit.putInt(key, (Integer) value);
        else if (value instanceof Long) edit.putLong(key, (Long) value);
        else if (value instanceof Float) edit.putFloat(key, (Float) value);
        else if (value instanceof Set) edit.putStringSet(key, (Set<String>) value);
        else edit.putString(key, value.toString());
    }

    /** The type code a preference is stored under: 0 boolean, 1 int, 2 long, 3 float, 4 string. */
    public static int prefTypeIndex(PrefItem pref) {
        // The code comes from the default value, not from what is stored, so a String default and
        // a Set default (ReminderPref's empty set) both give 4.
        final Object value = pref.defaultValue;
        if (value instanceof Boolean) return 0;
        if (value instanceof Integer) return 1;
        if (value instanceof Long) return 2;
        if (value instanceof Float) return 3;
        return 4;
    }

    /* ------------------------------------------------------------------------------------------ *
     * Numbers                                                                                     *
     * ------------------------------------------------------------------------------------------ */

    /** The capacity a hash map needs to hold size entries without growing. */
    public static int growCapacity(int size) {
        // A negative size is returned unchanged, and 0 to 2 give size + 1 (2 gives 3). Below 2^30
        // the size is divided by the 0.75 load factor, plus one: 12 gives 16 + 1 = 17. Larger
        // sizes give Integer.MAX_VALUE.
        if (size < 0) return size;
        if (size < 3) return size + 1;
        if (size < (1 << 30)) return (int) (size / 0.75f + 1.0f);
        return Integer.MAX_VALUE;
    }

    /** A random int from min to max, max excluded. */
    public static int randomInRange(int min, int max) {
        // An empty or reversed range answers min instead of throwing; (3, 7) gives 3, 4, 5 or 6.
        return max <= min ? min : min + RANDOM.nextInt(max - min);
    }

    public static int randomElement(int[] values) {
        // The array must not be empty, because nextInt(0) throws IllegalArgumentException.
        return values[RANDOM.nextInt(values.length)];
    }

    /** A random number from min up to twice min. */
    public static double scaleAboveMin(double min) {
        // nextDouble lies in [0, 1), so the result lies in [min, 2·min); for a negative min it
        // runs down from min.
        return min + RANDOM.nextDouble() * min;
    }

    /** A random float between a and b. */
    public static float interpolate(float a, float b) {
        // The result lies between a and b also when b is below a.
        return a + RANDOM.nextFloat() * (b - a);
    }

    public static double roundTo(double value, int decimals) {
        final double scale = Math.pow(10, decimals);
        // Math.round rounds half up after scaling: 3.14159 with 2 decimals gives 314.159, then
        // 314, then 3.14.
        return Math.round(value * scale) / scale;
    }

    public static double distance(float x1, float y1, float x2, float y2) {
        // Math.hypot gives the straight-line distance without overflow in the squared terms.
        return Math.hypot(x2 - x1, y2 - y1);
    }

    public static boolean isInsideCircle(float x, float y, float cx, float cy, float radius) {
        // A point exactly on the circle's edge counts as inside.
        return distance(x, y, cx, cy) <= radius;
    }

    /** Plural form of count: 1 for one (1, 21 ...), 2 for few (2-4, 22-24 ...), 3 for many. */
    public static int pluralForm(int count) {
        // The sign is dropped, so -21 takes the same form as 21.
        final int n = Math.abs(count);
        // 11 fails the second test (n % 100 is 11), so it falls to form 3, while 101 gives form 1.
        if (n % 10 == 1 && n % 100 != 11) return 1;
        // 22 gives form 2, but 12 and 112 have n % 100 in 10 to 19 and give form 3.
        if (n % 10 >= 2 && n % 10 <= 4 && (n % 100 < 10 || n % 100 >= 20)) return 2;
        return 3;
    }

    public static String formatNumber(int value) { return String.valueOf(value); }
    public static String formatNumber(long value) { return String.valueOf(value); }
    public static String formatLong(long value) { return String.valueOf(value); }

    /** At least two digits, zero-padded. */
    public static String formatTwoDigits(int value) {
        // Only 0 to 9 are padded: 7 gives "07", and -5 stays "-5".
        return value >= 0 && value < 10 ? "0" + value : String.valueOf(value);
    }

    /** At least three digits, zero-padded. */
    public static String formatThreeDigits(int value) {
        if (value < 0) return String.valueOf(value);
        // 7 gives "007" and 42 gives "042"; negative values are not padded.
        return value < 10 ? "00" + value : value < 100 ? "0" + value : String.valueOf(value);
    }

    /** Index of the key in the first size entries of the sorted keys, else the bitwise complement of its insertion point. */
    public static int binarySearchInt(int size, int key, int[] keys) {
        int low = 0;
        // Only the first size entries are searched, so keys may be a larger array with an unused
        // tail. Those entries must be in ascending order, and with duplicates any one of the
        // matching indexes may come back.
        int high = size - 1;
        while (low <= high) {
            // The unsigned shift keeps the midpoint right even when low + high goes past
            // Integer.MAX_VALUE.
            final int mid = (low + high) >>> 1;
            final int value = keys[mid];
            if (value < key) low = mid + 1;
            else if (value > key) high = mid - 1;
            else return mid;
        }
        // Keys {2, 5, 9} and key 6 end with low = 2 and return -3, and the caller gets the
        // insertion point 2 back with ~.
        return ~low;
    }

    /** The position of the first entry with the id, or -1. */
    public static int indexOfId(long id, List<? extends Record> items) {
        // Both overloads hand the search to AppContext, so an int id and a long id are looked up
        // the same way.
        return AppContext.indexOfId(id, items);
    }

    public static int indexOfId(int id, List<? extends Record> items) {
        return AppContext.indexOfId(id, items);
    }

    /* ------------------------------------------------------------------------------------------ *
     * Fields                                                                                      *
     * ------------------------------------------------------------------------------------------ */

    /**
     * The number typed in the field; an empty field reads as 0 with zeroIfEmpty. Without it (a
     * count, or a repeat's "every", which a 0 would divide by) the number is at least 1.
     */
    public static int adjustNumberField(EditText field, boolean zeroIfEmpty) {
        // Surrounding spaces are trimmed. Text that is not an int, such as "abc" or a number
        // beyond int range, reads as 0.
        final String text = field.getText().toString().trim();
        int number = 0;
        if (!text.isEmpty()) {
            try {
                number = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                number = 0;
            }
        }
        // With zeroIfEmpty a typed negative such as "-3" is returned as it is; without it both -3
        // and 0 become 1.
        return zeroIfEmpty ? number : Math.max(number, 1);
    }

    /** Seconds of the hours, minutes and seconds typed in the three fields. */
    public static long adjustHoursField(EditText hours, EditText minutes, EditText seconds) {
        // The hours are multiplied as long, so a large hour count cannot overflow int: "2", "30"
        // and "15" give 7200 + 1800 + 15 = 9015.
        return adjustNumberField(hours, true) * 3600L
                + adjustNumberField(minutes, true) * 60L
                + adjustNumberField(seconds, true);
    }

    /** Minutes of the hours and minutes typed, the hours capped at maxHours. */
    public static int adjustMinutesField(EditText hours, EditText minutes, boolean zeroIfEmpty, int maxHours) {
        // Only the hours are capped, not the minutes: hours "30" and minutes "90" with maxHours 23
        // give 23 · 60 + 90 = 1470.
        final int h = Math.min(adjustNumberField(hours, true), maxHours);
        final int total = h * 60 + adjustNumberField(minutes, true);
        // An interval (zeroIfEmpty false) is at least 1 minute, so a repeating reminder moves on.
        return zeroIfEmpty ? total : Math.max(total, 1);
    }

    /**
     * The same parsing under the name the forms use.
     */
    public static int parseNumber(EditText field, boolean zeroIfEmpty) { return adjustNumberField(field, zeroIfEmpty); }

    public static int parseMinutes(EditText hours, EditText minutes, boolean zeroIfEmpty, int maxHours) {
        return adjustMinutesField(hours, minutes, zeroIfEmpty, maxHours);
    }

    /** The decimal typed as its integer and fraction parts, in thousandths: 12 and 5 give 12500. */
    public static long parseDecimal(EditText integer, EditText fraction) {
        String digits = fraction.getText().toString().trim();
        // The fraction is padded or cut to three digits: "5" becomes "500" and "1234" becomes
        // "123", so digits past the thousandths are dropped, not rounded. An empty fraction
        // becomes "000".
        digits = (digits + "000").substring(0, 3);
        long thousandths;
        try {
            thousandths = Long.parseLong(digits);
        } catch (NumberFormatException e) {
            // A fraction that is not all digits counts as no fraction at all.
            thousandths = 0;
        }
        // An integer part of "12" and a fraction of "05" give 12 · 1000 + 50 = 12050.
        return adjustNumberField(integer, true) * 1000L + thousandths;
    }

    /**
     * Answers the same thousandths value as parseDecimal.
     */
    public static long parseDurationMillis(EditText integer, EditText fraction) { return parseDecimal(integer, fraction); }

    /* ------------------------------------------------------------------------------------------ *
     * Text                                                                                        *
     * ------------------------------------------------------------------------------------------ */

    /** The text with HTML markup characters escaped. */
    public static String encodeString(String text) {
        // htmlEncode escapes characters such as <, > and &, and null passes through as null.
        return text == null ? null : android.text.TextUtils.htmlEncode(text);
    }

    /** The text between CDATA markers, or the whole text without them. */
    public static String stripCdata(String text) {
        if (text == null) return null;
        // The opening marker is nine characters long, so start + 9 is the first character of the
        // wrapped content.
        final int start = text.indexOf("<![CDATA[");
        if (start < 0) return text;
        final int end = text.indexOf("]]>", start);
        // Any text before the opening marker is dropped, and so is the plain-text tail that
        // toMarkup puts after "]]>". Without a closing marker everything after the opening one is
        // returned.
        return text.substring(start + 9, end >= 0 ? end : text.length());
    }

    /**
     * The same as stripCdata.
     */
    public static String removeCData(String text) { return stripCdata(text); }

    public static CharSequence stripSpaces(CharSequence text) {
        // The result is a plain String, so any spans on the input are lost.
        return text.toString().trim();
    }

    /** Rich text from its stored markup. */
    public static Spanned fromMarkup(String markup) {
        // Stripping first keeps the plain-text copy after "]]>" from being shown a second time
        // after the HTML.
        return HtmlCompat.fromHtml(stripCdata(markup), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned parseFormattedSpans(String markup) {
        // Null is checked here, so a missing markup never reaches the HTML parser.
        return markup == null ? null : fromMarkup(markup);
    }

    /** The stored markup of rich text, then its plain text, which the searches read past "]]>". */
    public static String toMarkup(Spanned text) {
        // Blank text stays blank, so that a note with neither title nor text is refused.
        if (StringUtils.isBlank(text)) return "";
        // The text "Hi" is stored as "<![CDATA[" + its HTML + "]]>Hi". fromMarkup reads back only
        // the HTML part, and plain searches can match the tail.
        return "<![CDATA[" + HtmlCompat.toHtml(text, HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE) + "]]>" + text;
    }

    public static String spannedToMarkup(Spanned text) { return toMarkup(text); }

    /** The first line of a note's text. */
    public static String notePreview(String markup) {
        // Only the part up to the first newline is kept; text with no newline is returned whole.
        final String plain = AppContext.plainText(markup).toString();
        final int end = plain.indexOf('\n');
        return end < 0 ? plain : plain.substring(0, end);
    }

    /* ------------------------------------------------------------------------------------------ *
     * Files, images                                                                               *
     * ------------------------------------------------------------------------------------------ */

    /** The display name of the content, or its last path segment. */
    public static String getFileDisplayName(Context context, Uri uri) {
        // The try-with-resources block closes the cursor on every path, the early return included.
        try (Cursor c = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // A null cursor, an empty result or a null name falls through to the URI's last path
            // segment, which may itself be null.
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
        }
        return uri.getLastPathSegment();
    }

    /** A copy of the bitmap painted in color, its alpha kept. */
    public static Bitmap tintBitmap(Bitmap source, int color) {
        // The source is left as it is and a new ARGB_8888 bitmap of the same size is drawn. SRC_IN
        // keeps each pixel's alpha and replaces its color with the given one.
        final Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        final Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /* ------------------------------------------------------------------------------------------ *
     * Bundles                                                                                     *
     * ------------------------------------------------------------------------------------------ */

    /**
     * The value as it goes into a bundle: an entry as its parcel, a list of entries as an array
     * of their parcels, a file as its name; anything else as it is.
     */
    public static Object wrapForParcel(Object value) {
        if (value instanceof List) {
            final List<?> items = (List<?>) value;
            // A list is converted only when its first element changes under wrapping, so a list of
            // strings or an empty list goes in as it is. When the first element wraps, every
            // element must wrap to a Parcelable, or toParcels throws ClassCastException.
            return !items.isEmpty() && wrapForParcel(items.get(0)) != items.get(0) ? toParcels(items) : value;
        }
        // The first matching type wins, so an entry class that extends another one here must be
        // tested before its parent.
        if (value instanceof ActLogEntry) return new EventParcel((ActLogEntry) value);
        if (value instanceof ActSchEntry) return new DateRecordParcel((ActSchEntry) value);
        if (value instanceof CategoryEntry) return new ItemParcel((CategoryEntry) value);
        if (value instanceof TaskEntry) return new ItemParcel2((TaskEntry) value);
        if (value instanceof EntryList) return new ListParcel((EntryList) value);
        if (value instanceof AttachedFile) return new NameParcel((AttachedFile) value);
        if (value instanceof ActivityFilter) return new NoteParcel((ActivityFilter) value);
        if (value instanceof ReminderEntry) return new ScheduleParcel((ReminderEntry) value);
        if (value instanceof PendingItem) return new ScheduleParcel2((PendingItem) value);
        if (value instanceof TimerSchedule) return new SettingsParcel((TimerSchedule) value);
        if (value instanceof NoteEntry2) return new SimpleParcel((NoteEntry2) value);
        if (value instanceof DailyTimeEntry) return new TaskParcel((DailyTimeEntry) value);
        if (value instanceof SearchFilter) return new TitledParcel((SearchFilter) value);
        if (value instanceof NoteEntry) return new CountParcel((NoteEntry) value);
        // An attachment's file goes as the name it shows (the rename dialog's NAME).
        if (value instanceof app.file.FileData) return ((app.file.FileData) value).getFileName();
        return value;
    }

    private static Parcelable[] toParcels(List<?> items) {
        // The parcels keep the list's order, so positions read back by readList match the ones
        // written.
        final Parcelable[] parcels = new Parcelable[items.size()];
        for (int i = 0; i < parcels.length; i++) {
            parcels[i] = (Parcelable) wrapForParcel(items.get(i));
        }
        return parcels;
    }

    /** The entry a parcel carries; anything else as it is. */
    private static Object unwrap(Object value) {
        // Each parcel type of wrapForParcel has a case here, so a new entry type needs a case in
        // both methods.
        if (value instanceof EventParcel) return ((EventParcel) value).data;
        if (value instanceof DateRecordParcel) return ((DateRecordParcel) value).data;
        if (value instanceof ItemParcel) return ((ItemParcel) value).data;
        if (value instanceof ItemParcel2) return ((ItemParcel2) value).item;
        if (value instanceof ListParcel) return ((ListParcel) value).data;
        if (value instanceof NameParcel) return ((NameParcel) value).data;
        if (value instanceof NoteParcel) return ((NoteParcel) value).data;
        if (value instanceof ScheduleParcel) return ((ScheduleParcel) value).data;
        if (value instanceof ScheduleParcel2) return ((ScheduleParcel2) value).schedule;
        if (value instanceof SettingsParcel) return ((SettingsParcel) value).reminder;
        if (value instanceof SimpleParcel) return ((SimpleParcel) value).data;
        if (value instanceof TaskParcel) return ((TaskParcel) value).data;
        if (value instanceof TitledParcel) return ((TitledParcel) value).filter;
        if (value instanceof CountParcel) return ((CountParcel) value).data;
        return value;
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    public static <T> T readValue(String key, Bundle bundle) {
        // A null bundle or a missing key gives null. The cast is unchecked, so the wrong T fails
        // only at the caller.
        return bundle == null ? null : (T) unwrap(bundle.get(key));
    }

    /** The entries stored under key, as parcels in an array or a list; null when there are none. */
    @SuppressWarnings({"unchecked", "deprecation"})
    public static <T> ArrayList<T> readList(String key, Bundle bundle) {
        final Object value = bundle == null ? null : bundle.get(key);
        // Both an array, as putList writes it, and a List are accepted. Any other value, the
        // missing key included, gives null.
        final Object[] items = value instanceof Object[] ? (Object[]) value
                : value instanceof List ? ((List<?>) value).toArray() : null;
        if (items == null) return null;
        // An empty array gives an empty list, not null.
        final ArrayList<T> list = new ArrayList<>(items.length);
        for (Object item : items) {
            list.add((T) unwrap(item));
        }
        return list;
    }

    private static void putList(Bundle bundle, String key, List<?> items) {
        // A null list stores a null array, which readList reads back as null.
        bundle.putParcelableArray(key, items == null ? null : toParcels(items));
    }

    /**
     * Aliases of readValue, each typed to the entry its caller expects.
     */
    public static ActLogEntry getEntry(String key, Bundle bundle) { return readValue(key, bundle); }
    public static ActSchEntry readEntry(String key, Bundle bundle) { return readValue(key, bundle); }
    public static ActSchEntry getItemFromBundle(String key, Bundle bundle) { return readValue(key, bundle); }

    /**
     * Aliases of readList for attachments and reminders.
     */
    public static ArrayList<AttachedFile> getSubitems(String key, Bundle bundle) { return readList(key, bundle); }
    public static ArrayList<AttachedFile> getCategoriesFromBundle(String key, Bundle bundle) { return readList(key, bundle); }
    public static ArrayList<AttachedFile> readAttachments(String key, Bundle bundle) { return readList(key, bundle); }
    public static ArrayList<TimerSchedule> readReminders(String key, Bundle bundle) { return readList(key, bundle); }

    /**
     * Aliases of putList; each writes a parcel array that readList accepts.
     */
    public static void putSubitems(Bundle bundle, String key, List<AttachedFile> files) { putList(bundle, key, files); }
    public static void putAttachments(Bundle bundle, String key, List<AttachedFile> files) { putList(bundle, key, files); }
    public static void putReminders(Bundle bundle, String key, List<TimerSchedule> reminders) { putList(bundle, key, reminders); }

    /* ------------------------------------------------------------------------------------------ *
     * Opening forms                                                                               *
     * ------------------------------------------------------------------------------------------ */

    /**
     * Opens the form of a new note. defaults bit 1 clears the title, 2 the text, 4 takes the
     * current category and 8 the default position.
     */
    public static void openNewNote(String title, String text, CategoryEntry category, Integer position, int defaults) {
        // The current category is used when bit 4 is set or no category is given. With bit 8 the
        // position is null, so the add-to-end setting decides where the note goes.
        final String name = (defaults & 1) != 0 ? "" : title;
        final String content = (defaults & 2) != 0 ? null : text;
        final CategoryEntry parent = (defaults & 4) != 0 || category == null ? ModeRegistry.currentMode() : category;
        // The tags in the title and text are handled before the form opens.
        TagDialogs.addTags(name, content);
        openNoteForm(new NoteEntry2(name, content, parent), (defaults & 8) != 0 ? null : position);
    }

    /** Opens the form of a new note with the title and text, in the current category. */
    public static void addNote(String title, String text) {
        // 12 is bits 4 and 8: the current category and the default position, with the title and
        // text kept.
        openNewNote(title, text, null, null, 12);
    }

    /** Opens the form of note, a new one placed at position (null: by the add-to-end setting). */
    public static void openNoteForm(NoteEntry2 note, Integer position) {
        // A negative id marks an unsaved note. It starts with an empty attachment list, while a
        // saved note's attachments come from the attachment model.
        final boolean isNew = note.id < 0;
        // MODE 2 edits the note itself, and a missing position goes as -1.
        AppContext.show("NOTE_INPUT_VIEW", DialogType.FORM,
                new Pair<>("MODE", 2),
                new Pair<>("TYPE", note.getMaxIndex()),
                new Pair<>("INITIAL", note),
                new Pair<>("EID", note.id),
                new Pair<>("PID", note.categoryId),
                new Pair<>("POS", position == null ? -1 : position),
                new Pair<>("NEW", isNew),
                new Pair<>("TAGS", EntryRegistry.getNames()),
                new Pair<>("INITIAL_ATTACHMENTS",
                        isNew ? new ArrayList<AttachedFile>() : getAttachmentModel().getAttachmentsFor(note.id)));
    }

    public static void openNote(NoteEntry2 note) { openNoteForm(note, null); }
    public static void openNoteInputForm(NoteEntry2 note) { openNoteForm(note, null); }

    /**
     * Opens the note editor on the text of the entry with id eid and type (0 category, 4
     * scheduled, 5 task, 9 logged activity), with its attachments as saved and as edited.
     */
    public static void openNoteEditor(int type, long eid, int pid, String title, String text,
                                      List<AttachedFile> initial, List<AttachedFile> current) {
        // MODE 1 edits the text of another entry, so there is no POS or NEW, and the title and
        // text are passed separately.
        AppContext.show("NOTE_INPUT_VIEW", DialogType.FORM,
                new Pair<>("MODE", 1),
                new Pair<>("TYPE", type),
                new Pair<>("EID", eid),
                new Pair<>("PID", pid),
                new Pair<>("TITLE", title),
                new Pair<>("INITIAL", text),
                new Pair<>("TAGS", EntryRegistry.getNames()),
                new Pair<>("INITIAL_ATTACHMENTS", initial),
                new Pair<>("CURRENT_ATTACHMENTS", current));
    }

    public static void openAttachmentForm(int type, long eid, int pid, String title, String text,
                                          List<AttachedFile> initial, List<AttachedFile> current) {
        // The same editor, under the name the attachment screens use.
        openNoteEditor(type, eid, pid, title, text, initial, current);
    }

    /** Opens the form of a reminder, once notifications may be shown. */
    public static void postUpdate(Recurrence reminder) {
        // This goes through the same listener as dispatchTask, with an ActionTask in place of a
        // ViewAction.
        m_2.n0().setListener(new ActionTask(1, reminder));
    }

    /**
     * The same as postUpdate.
     */
    public static void openEditor(Recurrence reminder) { postUpdate(reminder); }

    /** Opens the form of a category reminder, once notifications may be shown. */
    public static void dispatchTask(DailyTimeEntry reminder) {
        m_2.n0().setListener(new ViewAction(0, reminder));
    }

    /**
     * The same as dispatchTask.
     */
    public static void editReminder(DailyTimeEntry reminder) { dispatchTask(reminder); }

    /** Redraws the schedule without reloading it. */
    public static void invalidateViews() {
        final SchedulePresenter schedule = AppContext.getSchedulePresenter();
        if (schedule != null) {
            // Mode 0 redraws without a reload. With no schedule presenter there is nothing to
            // redraw.
            schedule.refreshView(0);
        }
    }

    /* ------------------------------------------------------------------------------------------ *
     * Reminders                                                                                   *
     * ------------------------------------------------------------------------------------------ */

    /** The reminder of type (6 activity, 7 simple, 39 category) with the id, or null. */
    public static BaseEntry findEntityById(int type, long id) {
        // Each case calls its model getter before it reads the matching cache, and the getter's
        // result is not used. An unknown type code gives null.
        switch (type) {
            case 6:
                getRemActModel();
                return Caches.groupCache.get(id);
            case 7:
                getRemSmpModel();
                return Caches.eventCache.get(id);
            case 39:
                getRemCatModel();
                return Caches.entryCache.get(id);
            default:
                return null;
        }
    }

    /** Deletes the simple reminder with the id. */
    public static void deleteEntity(long id) {
        getRemSmpModel();
        // When the reminder is not cached, a blank one that carries only the id is built, so the
        // cancel still gets the right id.
        ReminderEntry reminder = Caches.eventCache.get(id);
        if (reminder == null) {
            reminder = new ReminderEntry();
            reminder.id = id;
        }
        ReminderManager.cancelReminder(reminder);
    }

    /** Turns the reminder on or off and stores it. */
    public static void toggleEnabled(Recurrence reminder) {
        // A set flag becomes 0 and any other becomes 1. It is stored only for the two classes
        // tested below; other reminder kinds only change in memory and in the list.
        reminder.flag = reminder.isFlagSet() ? 0 : 1;
        if (reminder instanceof ReminderEntry) {
            getRemSmpModel();
            ReminderManager.getReminderRepo().addEvent((ReminderEntry) reminder);
            ReminderManager.updateReminder((ReminderEntry) reminder);
        } else if (reminder instanceof TimerSchedule) {
            getRemActModel();
            ActManager.actRepository().addEntry((TimerSchedule) reminder);
            ActManager.upsertAct((TimerSchedule) reminder);
        }
        final ListPresenter list = AppContext.getListPresenter();
        // The list presenter is absent when no reminder list is shown.
        if (list != null) list.onItemUpdated(reminder);
    }

    /** Turns the category reminder on or off and stores it. */
    public static void toggleActive(DailyTimeEntry reminder) {
        getRemCatModel();
        // The model getter is called before the flag flips. scheduleRefresh then lets the next
        // alarm reflect the change.
        reminder.flag = reminder.isFlagSet() ? 0 : 1;
        CatManager.catRepository().removeTrack(reminder);
        scheduleRefresh();
        final ListPresenter list = AppContext.getListPresenter();
        if (list != null) list.onItemUpdated(reminder);
    }

    /** Gives the category a reminder with the default settings. */
    public static void saveEntity(CategoryEntry category) {
        getRemCatModel();
        // The new reminder gets the category and its defaults, and the category manager adds it.
        CatManager.addCat(new DailyTimeEntry(category));
    }

    /** The reminder's notification action: starts, stops or adds to the logging of what it reminds of. */
    public static void refreshNotificationFor(BaseEntry reminder) {
        final TaskScheduler logging = getLoggingModel();
        ScheduleItem item = null;
        if (reminder instanceof TimerSchedule) {
            // An activity reminder acts on the logging item of its activity, found by the
            // activity's id.
            item = logging.findTaskById(((TimerSchedule) reminder).current.id);
        } else if (reminder instanceof DailyTimeEntry) {
            // Kind 1 starts an item of the category, any other kind stops a running one.
            final boolean start = ((DailyTimeEntry) reminder).kind == 1;
            for (ScheduleItem candidate : logging.taskList.itemList) {
                // For kind 1 this picks the first item of the category that is not active, and
                // otherwise the first active one. The search follows itemList order and stops at
                // the first match.
                if (candidate.getCategory().parent == reminder && candidate.isActive() != start) {
                    item = candidate;
                    break;
                }
            }
        }
        // A reminder of any other class, or a search with no match, does nothing.
        if (item != null) logging.handleTaskAction(item);
    }

    /** Whether the reminder vibrates: its own setting, or the device ringer set to vibrate. */
    public static boolean shouldVibrate(BaseEntry reminder, Context context) {
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Priority 1 always vibrates. Otherwise only the ringer mode decides, and without an audio
        // service the answer is false.
        return reminder.priority == 1
                || audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
    }

    /** The titles of the tasks pinned to the reminder's activity. */
    public static String getFormattedNextTime(TimerSchedule reminder) {
        final long[] pins = reminder.current.ids();
        // Pins come as an array of ids, and a null array gives null without formatting.
        return pins == null ? null : m_2.k0(reminder.current, pins);
    }

    /** The reminder's title over the line telling when it rings, each cut to maxChars. */
    public static CharSequence formatReminderSummary(TimerSchedule reminder, Context context, int maxChars) {
        // The title and the timing line are each truncated before they are joined, so a long title
        // cannot crowd out the timing.
        return m_2.a1(AppContext.truncate(reminder.title, maxChars),
                AppContext.truncate(reminderTiming(reminder, context), maxChars), "\n");
    }

    private static String time(int minuteOfDay) {
        // The hour wraps past midnight: minute 1500 gives hour 25 % 24 = 1 and minute 0, that is
        // 01:00.
        return BidiFormatter.formatTimeOfDay(minuteOfDay / 60 % 24, minuteOfDay % 60, false);
    }

    /** Mode 0: minutes before or after the start or end; 1: at a time; 2: every few minutes; 3: a number of times. */
    private static String reminderTiming(TimerSchedule reminder, Context context) {
        switch (reminder.mode) {
            case 0:
                // In mode 0, endMinutes holds the tense (0 before, otherwise after) and offsetMode
                // the anchor (0 start, otherwise end), as the column names end_time_or_tense_unit
                // and border_unit say. The duration is multiplied by 60 before it is formatted.
                return BidiFormatter.formatDurationDetailed(reminder.duration * 60L, false, false, false) + ' '
                        + context.getString(reminder.endMinutes == 0 ? R.string.before : R.string.after) + ' '
                        + context.getString(reminder.offsetMode == 0 ? R.string.start_anchor : R.string.end_anchor);
            case 1:
                return context.getString(R.string.at_time) + ' ' + time(reminder.startMinutes);
            case 2:
                // Duration 15, startMinutes 480 and endMinutes 1020 show as every 15 minutes,
                // 08:00 – 17:00.
                return context.getString(R.string.rem_every,
                        BidiFormatter.formatDurationDetailed(reminder.duration * 60L, false, false, false))
                        + ", " + time(reminder.startMinutes) + " \u2013 " + time(reminder.endMinutes);
            // Mode 3 and any other mode outside 0 to 2 are shown as a count of times between the
            // start and end.
            default:
                return context.getString(R.string.rem_times, reminder.duration)
                        + ", " + time(reminder.startMinutes) + " \u2013 " + time(reminder.endMinutes);
        }
    }

    /* ------------------------------------------------------------------------------------------ *
     * Icons                                                                                       *
     * ------------------------------------------------------------------------------------------ */

    /**
     * The icon of the entry's measure (0 time range, 1 duration, 2 quantity, 3 value, 10 event)
     * as the logged (or else scheduled) measure spinner shows it.
     */
    public static int getTypeIcon(BaseItem entry, boolean logged) {
        final TypedArray icons = AppContext.getCurrentContext().getResources()
                .obtainTypedArray(logged ? R.array.measure_log_icons : R.array.measure_sch_icons);
        final int flags = entry.flags;
        // Flags 10 maps to index 4, flags 1 to 3 map to the same index, and everything else, 0
        // included, maps to index 0. A missing resource gives 0.
        final int icon = icons.getResourceId(flags == 10 ? 4 : flags >= 1 && flags <= 3 ? flags : 0, 0);
        // The TypedArray is recycled only after the id has been read.
        icons.recycle();
        return icon;
    }

    public static int getIconRes(BaseItem entry, boolean logged) { return getTypeIcon(entry, logged); }
    public static int measureIconRes(BaseItem entry, boolean logged) { return getTypeIcon(entry, logged); }

    /* ------------------------------------------------------------------------------------------ *
     * Rows                                                                                        *
     * ------------------------------------------------------------------------------------------ */

    /** An activity_reminder row: _id,eid,enabled,name,type,time_shift_or_interval_or_times,start_time,end_time_or_tense_unit,border_unit,strength,captcha,captcha_complexity,vibrate,sound,vol_inc_duration. */
    public static TimerSchedule readReminder(Cursor c, ActSchEntry entry) {
        final TimerSchedule reminder = new TimerSchedule(entry);
        // Each field is read from the column position listed in the comment above. eid at position
        // 1 is skipped, because the activity comes in as entry.
        reminder.id = c.getLong(0);
        reminder.flag = c.getInt(2);
        reminder.title = c.getString(3);
        reminder.mode = c.getInt(4);
        reminder.duration = c.getInt(5);
        reminder.startMinutes = c.getInt(6);
        reminder.endMinutes = c.getInt(7);
        reminder.offsetMode = c.getInt(8);
        // The columns strength, captcha, captcha_complexity, vibrate, sound and vol_inc_duration
        // land in type, order, limit, priority, name and extra, the same pairs toContentValues
        // writes back.
        reminder.type = c.getInt(9);
        reminder.order = c.getInt(10);
        reminder.limit = c.getInt(11);
        reminder.priority = c.getInt(12);
        reminder.name = c.getString(13);
        reminder.extra = c.getInt(14);
        return reminder;
    }

    public static ContentValues toContentValues(TimerSchedule reminder) {
        final ContentValues v = new ContentValues();
        // No _id is put, so the row's id is not set from these values.
        v.put("eid", reminder.current.id);
        v.put("pid", reminder.current.kind);
        v.put("enabled", reminder.flag);
        v.put("name", reminder.title);
        v.put("type", reminder.mode);
        v.put("time_shift_or_interval_or_times", reminder.duration);
        v.put("start_time", reminder.startMinutes);
        v.put("end_time_or_tense_unit", reminder.endMinutes);
        v.put("border_unit", reminder.offsetMode);
        v.put("strength", reminder.type);
        v.put("captcha", reminder.order);
        v.put("captcha_complexity", reminder.limit);
        v.put("vibrate", reminder.priority);
        v.put("sound", reminder.name);
        v.put("vol_inc_duration", reminder.extra);
        return v;
    }

    /** A filter row's name, query and filter text. */
    public static ContentValues filterToContentValues(SearchFilter filter) {
        final ContentValues v = new ContentValues();
        v.put("name", filter.title);
        v.put("query", filter.title2);
        // The filter's settings are stored as the text serialize makes.
        v.put("filter", filter.serialize());
        return v;
    }

    /* ------------------------------------------------------------------------------------------ *
     * Billing                                                                                     *
     * ------------------------------------------------------------------------------------------ */

    /** Whether signature is the SHA1withRSA signature of data under the Base64 public key. */
    public static boolean verifySignature(String base64PublicKey, String data, String signature) throws IOException {
        // A null or empty key, data or signature answers false before any crypto work.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key must be the Base64 of an X.509 SubjectPublicKeyInfo encoding of an RSA key.
            final PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            final Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The data bytes use the platform's default charset, which on Android is UTF-8.
            verifier.update(data.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    /**
     * Writes the same parcel array form as putSubitems, so readList reads it back.
     */
    public static void putCategories(Bundle bundle, String key, List<?> items) { putList(bundle, key, items); }
}
