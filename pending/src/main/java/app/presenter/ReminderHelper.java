package app.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Spanned;
import android.widget.EditText;

import androidx.core.text.HtmlCompat;

import java.util.List;
import java.util.Random;
import java.util.Set;

import app.core.AppContext;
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
import app.prefs.PrefItem;
import app.schedule.Record;

/**
 * App-wide access to the models, and small helpers for preferences, numbers and text.
 */
public final class ReminderHelper {

    private static final Random RANDOM = new Random();

    private ReminderHelper() {}

    @SuppressWarnings("unchecked")
    private static <T> T model(String key) {
        return (T) AppContext.models().get(key, null);
    }

    /* ------------------------------------------------------------------------------------------ *
     * Models                                                                                      *
     * ------------------------------------------------------------------------------------------ */

    public static TaskScheduler getLoggingModel() { return model("LOGGING_MODEL"); }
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
    public static RecordExclusions getRecExclModel() { return model("REC_EXCL_MODEL"); }
    public static TaskPinManager getTaskPinModel() { return model("TASK_PIN_MODEL"); }
    public static TaskPinManager ensurePinManager() { return model("TASK_PIN_MODEL"); }
    public static RunningTimerTracker getRunningBubModel() { return model("RUNNING_BUB_MODEL"); }
    public static SearchFragment getSearchModel() { return model("SEARCH_MODEL"); }
    public static HtmlExporter getExportModel() { return model("EXPORT_MODEL"); }

    /** Has the next reminder computed and its alarm set again. */
    public static void scheduleRefresh() {
        getRemModel().handler.onDismiss();
    }

    public static void notifyNoteChanged() { scheduleRefresh(); }
    public static void notifyRemindersChanged() { scheduleRefresh(); }

    /* ------------------------------------------------------------------------------------------ *
     * Preferences                                                                                 *
     * ------------------------------------------------------------------------------------------ */

    /** Writes the preference's default value. */
    public static void putPreference(PrefItem pref, SharedPreferences.Editor edit) {
        putPrefValue(pref, pref.defValue, edit);
    }

    /** Writes value under the preference's key, by the value's type. */
    @SuppressWarnings("unchecked")
    public static void putPrefValue(PrefItem pref, Object value, SharedPreferences.Editor edit) {
        final String key = pref.key;
        if (value == null) edit.remove(key);
        else if (value instanceof Boolean) edit.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) edit.putInt(key, (Integer) value);
        else if (value instanceof Long) edit.putLong(key, (Long) value);
        else if (value instanceof Float) edit.putFloat(key, (Float) value);
        else if (value instanceof Set) edit.putStringSet(key, (Set<String>) value);
        else edit.putString(key, value.toString());
    }

    /* ------------------------------------------------------------------------------------------ *
     * Numbers                                                                                     *
     * ------------------------------------------------------------------------------------------ */

    /** The capacity a hash map needs to hold size entries without growing. */
    public static int growCapacity(int size) {
        if (size < 0) return size;
        if (size < 3) return size + 1;
        if (size < (1 << 30)) return (int) (size / 0.75f + 1.0f);
        return Integer.MAX_VALUE;
    }

    /** A random int from min to max, max excluded. */
    public static int randomInRange(int min, int max) {
        return max <= min ? min : min + RANDOM.nextInt(max - min);
    }

    public static int randomElement(int[] values) {
        return values[RANDOM.nextInt(values.length)];
    }

    /** A random number from min up to twice min. */
    public static double scaleAboveMin(double min) {
        return min + RANDOM.nextDouble() * min;
    }

    /** A random float between a and b. */
    public static float interpolate(float a, float b) {
        return a + RANDOM.nextFloat() * (b - a);
    }

    public static double roundTo(double value, int decimals) {
        final double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }

    public static double distance(float x1, float y1, float x2, float y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    public static boolean isInsideCircle(float x, float y, float cx, float cy, float radius) {
        return distance(x, y, cx, cy) <= radius;
    }

    /** Plural form of count: 1 for one (1, 21 ...), 2 for few (2-4, 22-24 ...), 3 for many. */
    public static int pluralForm(int count) {
        final int n = Math.abs(count);
        if (n % 10 == 1 && n % 100 != 11) return 1;
        if (n % 10 >= 2 && n % 10 <= 4 && (n % 100 < 10 || n % 100 >= 20)) return 2;
        return 3;
    }

    public static String formatNumber(int value) { return String.valueOf(value); }
    public static String formatNumber(long value) { return String.valueOf(value); }
    public static String formatLong(long value) { return String.valueOf(value); }

    /** At least two digits, zero-padded. */
    public static String formatTwoDigits(int value) {
        return value >= 0 && value < 10 ? "0" + value : String.valueOf(value);
    }

    /** At least three digits, zero-padded. */
    public static String formatThreeDigits(int value) {
        if (value < 0) return String.valueOf(value);
        return value < 10 ? "00" + value : value < 100 ? "0" + value : String.valueOf(value);
    }

    /** Index of the key in the first size entries of the sorted keys, else the bitwise complement of its insertion point. */
    public static int binarySearchInt(int size, int key, int[] keys) {
        int low = 0;
        int high = size - 1;
        while (low <= high) {
            final int mid = (low + high) >>> 1;
            final int value = keys[mid];
            if (value < key) low = mid + 1;
            else if (value > key) high = mid - 1;
            else return mid;
        }
        return ~low;
    }

    /** The position of the first entry with the id, or -1. */
    public static int indexOfId(long id, List<? extends Record> items) {
        return AppContext.indexOfId(id, items);
    }

    /* ------------------------------------------------------------------------------------------ *
     * Fields                                                                                      *
     * ------------------------------------------------------------------------------------------ */

    /** The number typed in the field; an empty field reads as 0 with zeroIfEmpty, else as 1. */
    public static int adjustNumberField(EditText field, boolean zeroIfEmpty) {
        final String text = field.getText().toString().trim();
        if (text.isEmpty()) {
            return zeroIfEmpty ? 0 : 1;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Seconds of the hours, minutes and seconds typed in the three fields. */
    public static long adjustHoursField(EditText hours, EditText minutes, EditText seconds) {
        return adjustNumberField(hours, true) * 3600L
                + adjustNumberField(minutes, true) * 60L
                + adjustNumberField(seconds, true);
    }

    /** Minutes of the hours and minutes typed, the hours capped at maxHours. */
    public static int adjustMinutesField(EditText hours, EditText minutes, boolean zeroIfEmpty, int maxHours) {
        final int h = Math.min(adjustNumberField(hours, zeroIfEmpty), maxHours);
        return h * 60 + adjustNumberField(minutes, true);
    }

    /* ------------------------------------------------------------------------------------------ *
     * Text                                                                                        *
     * ------------------------------------------------------------------------------------------ */

    /** The text with HTML markup characters escaped. */
    public static String encodeString(String text) {
        return text == null ? null : android.text.TextUtils.htmlEncode(text);
    }

    /** The text between CDATA markers, or the whole text without them. */
    public static String stripCdata(String text) {
        if (text == null) return null;
        final int start = text.indexOf("<![CDATA[");
        if (start < 0) return text;
        final int end = text.indexOf("]]>", start);
        return text.substring(start + 9, end >= 0 ? end : text.length());
    }

    public static String removeCData(String text) { return stripCdata(text); }

    public static CharSequence stripSpaces(CharSequence text) {
        return text.toString().trim();
    }

    /** Rich text from its stored markup. */
    public static Spanned fromMarkup(String markup) {
        return HtmlCompat.fromHtml(stripCdata(markup), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static Spanned parseFormattedSpans(String markup) {
        return markup == null ? null : fromMarkup(markup);
    }

    /** The stored markup of rich text. */
    public static String toMarkup(Spanned text) {
        return "<![CDATA[" + HtmlCompat.toHtml(text, HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE) + "]]>";
    }

    public static String spannedToMarkup(Spanned text) { return toMarkup(text); }

    /** The first line of a note's text. */
    public static String notePreview(String markup) {
        final String plain = AppContext.plainText(markup).toString();
        final int end = plain.indexOf('\n');
        return end < 0 ? plain : plain.substring(0, end);
    }

    /* ------------------------------------------------------------------------------------------ *
     * Files, images                                                                               *
     * ------------------------------------------------------------------------------------------ */

    /** The display name of the content, or its last path segment. */
    public static String getFileDisplayName(Context context, Uri uri) {
        try (Cursor c = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
        }
        return uri.getLastPathSegment();
    }

    /** A copy of the bitmap painted in color, its alpha kept. */
    public static Bitmap tintBitmap(Bitmap source, int color) {
        final Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        final Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
