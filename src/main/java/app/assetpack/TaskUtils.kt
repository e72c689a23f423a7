/*
 * Gathers app-wide static helpers, with one instance method that formats a LocalDate as a month
 * name and a year. The companion holds mutable theme colors and locale labels that other code
 * fills in. Its getters fetch shared managers and presenters by string key on every call instead
 * of keeping them. Tasks and reminders go to the database as ContentValues and come back from
 * Cursors read by fixed column position, so both directions depend on the same column order.
 * Further helpers check and clamp picker dates against an allowed list or start and end bounds,
 * build tinted and labelled drawables, and turn a task into spanned title and note text.
 */
package app.assetpack

import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Size
import android.util.SizeF
import android.view.MotionEvent
import androidx.activity.m_2
import androidx.core.content.ContextCompat
import app.presenter.AppStartup
import app.presenter.ReminderHelper
import app.dateformat.DateFormatter
import app.drawables.LabelDrawable
import app.format.DateFormatHelper
import app.icons.IconLoader
import app.graphics.Spans
import app.icons.IconLoader as IconFactory
import app.contract.DiscountLinks
import app.contract.MainThreadHandler
import app.ui4.SettingsPrefs as SettingChangeListener
import app.ui4.PlannerSnackbars as SnackManager
import app.ui4.ContextStrings
import com.galberen.androidcore.platform.managers.ToastManager
import app.model.DateTimeValue
import app.dialog.DialogHelper
import app.presenter.MainScreenController
import app.presenter.ReminderPresenter
import app.presenter.PrefsBackup
import app.presenter.AppState
import app.presenter.SnackPresenter
import app.db.BatchExecutor
import app.repos.PrefsStore
import app.schedule.Event
import app.schedule.ReminderEntry
import app.schedule.TaskEntry
import app.schedule.TaskEntryList
import app.settings.DateCache as FormatCache
import app.settings.ThemeCache
import app.core.AppContext
import java.util.ArrayList
import app.text.BidiUtils
import com.brariria.timeplanner.R
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalMillis
import java.io.Serializable
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.math.abs
import kotlin.reflect.KClass

class TaskUtils : DateFormatter {

  companion object {

    /**
     * The colors and labels below are plain mutable statics with no synchronization; they hold
     * these defaults until other code assigns them, and every reader sees the last value stored.
     */
    @JvmField var accentTransColor = 0
    @JvmField var secondaryLightTransColor = 0
    @JvmField var appState: AppState? = null
    @JvmField var initialized = false
    @JvmField var decimalSeparator = '.'
    @JvmField var groupSeparator = ','
    /** 24-hour clock. */
    @JvmField var use24HourClock = false
    @JvmField var amLabel = "AM"
    @JvmField var pmLabel = "PM"
    @JvmField var dayLabel = "d"
    @JvmField var hourLabel = "h"
    @JvmField var minuteLabel = "m"
    @JvmField var secondLabel = "s"
    /**
     * These name arrays stay null until assigned; format() indexes monthNames by the Joda month
     * number (1 for January) and falls back to Joda's own month text when the array is null or has
     * no entry at that index.
     */
    @JvmField var shortMonthNames: Array<String>? = null
    @JvmField var monthNames: Array<String>? = null
    @JvmField var shortWeekdayNames: Array<String>? = null
    @JvmField var weekdayNames: Array<String>? = null
    @JvmField var accentColor = 0
    @JvmField var primaryColor = 0
    @JvmField var iconTint = 0
    @JvmField var attachmentIconColor = 0
    @JvmField var primaryTextColor = 0
    @JvmField var primaryLightColor = 0
    @JvmField var dividerColor = 0
    @JvmField var unselectedColor = 0
    @JvmField var textColor = 0
    @JvmField var secondaryLightColor = 0
    @JvmField var ternaryLightColor = 0
    @JvmField val callbacks = ArrayList<Any>(1)

    /** Passed as a color to skip the color span. */
    private const val NO_COLOR = -234095682

    /**
     * Each read does a new lookup under PREFS_MNG rather than keeping a reference; if the lookup
     * yields null or an object of another type, the cast throws.
     */
    @JvmStatic val manager: SettingChangeListener
      get() = m_2.m0().get("PREFS_MNG", null) as SettingChangeListener
    /**
     * Keys ending in _PRES, here and below, are looked up through m_2.o0(), while the _MNG and
     * _REP keys go through m_2.m0().
     */
    @JvmStatic val prefsPresenter: PrefsBackup
      get() = m_2.o0().get("PREFS_PRES", null) as PrefsBackup

    @JvmStatic fun getSnackManager(): SnackManager = m_2.m0().get("SNACK_MNG", null) as SnackManager
    @JvmStatic fun getToastPresenter(): DialogHelper = m_2.o0()
      .get("TOAST_PRES", null) as DialogHelper

    @JvmStatic fun getTextManager(): ContextStrings = m_2.m0().get("TXT_MNG", null) as ContextStrings
    @JvmStatic fun getSnackPresenter(): SnackPresenter = m_2.o0()
      .get("SNACK_PRES", null) as SnackPresenter

    @JvmStatic fun getToastManager(): ToastManager = m_2.m0().get("TOAST_MNG", null) as ToastManager

    @JvmStatic fun getBillingManager(): DiscountLinks = m_2.m0().get("BILLING_MNG", null) as DiscountLinks

    @JvmStatic fun getCallbackManager(): MainThreadHandler = m_2.m0()
      .get("CALLBACK_MNG", null) as MainThreadHandler

    @JvmStatic fun getDbRepository(): BatchExecutor = m_2.m0().get("DB_REP", null) as BatchExecutor

    @JvmStatic fun getBackupService(): app.database.BackupController =
      m_2.m0().get("BACKUP_REP", null) as app.database.BackupController

    @JvmStatic fun getMainAppPresenter(): MainScreenController = m_2.o0()
      .get("MAIN_APP_PRES", null) as MainScreenController

    @JvmStatic fun getPrefRepo(): PrefsStore = m_2.m0().get("PREF_REP", null) as PrefsStore

    @JvmStatic fun getMainViewPresenter(): ReminderPresenter = m_2.o0()
      .get("MAIN_VIEW_PRES", null) as ReminderPresenter

    /**
     * Fetches the presenter again on every call and asks it for its view model.
     */
    @JvmStatic fun getMainViewModel() = getMainViewPresenter().getMainViewModel()
    /** The main view's presenter, which forms ask to redraw the screen. */
    @JvmStatic fun getMainPresenter(): ReminderPresenter = getMainViewPresenter()

    /* Model lookups the entry actions make before using a model; the registry loads it on first use. */
    @JvmStatic fun initTaskActions() = ReminderHelper.getTaskActions()
    @JvmStatic fun initActivityLog() = ReminderHelper.getActLogModel()
    @JvmStatic fun initNoteUpdater() = ReminderHelper.getNoteModel()
    @JvmStatic fun initReminderManager() = ReminderHelper.getRemSmpModel()
    @JvmStatic fun initCatManager() = ReminderHelper.getRemCatModel()
    @JvmStatic fun initRecordExclusions() = ReminderHelper.getRecExclModel()
    @JvmStatic fun initScheduleController() = ReminderHelper.getScheduleController()
    @JvmStatic fun initTimerManager() = ReminderHelper.getRemActModel()
    @JvmStatic fun getFilterModel() = ReminderHelper.getFilterModel()
    /** The logging model, told when an edit changes what the running items show. */
    @JvmStatic fun getChangeTracker() = ReminderHelper.getController()
    /** Has the next reminder computed again after notes or reminders changed. */
    @JvmStatic fun notifyNoteChanged() = ReminderHelper.notifyNoteChanged()

    /**
     * Another name for manager, with the same fresh lookup on each call.
     */
    @JvmStatic fun settings() = manager
    /** The context toasts and dialogs are made with. */
    @JvmStatic fun getContext(): Context = AppContext.getCurrentContext()
    @JvmStatic @JvmName("getScheduler") fun scheduler() = getCallbackManager()
    @JvmStatic @JvmName("getNavigator") fun navigator() = AppContext.getNavigator()
    /**
     * Returns the shared BACKGROUND_EXECUTOR from AppExecutors rather than creating an executor.
     */
    @JvmStatic fun executor(): java.util.concurrent.Executor = app.tasks2.AppExecutors.BACKGROUND_EXECUTOR
    /**
     * True only while AppContext reports a main activity, which is also when the getters near the
     * end that return that activity give a non-null value.
     */
    @JvmStatic fun isActive() = AppContext.getMainActivity() != null

    /**
     * The fold seeds the result with FLAG_IMMUTABLE from API 29 and then ORs in each flag;
     * combineFlags(FLAG_UPDATE_CURRENT) gives FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT on API 30 and
     * just FLAG_UPDATE_CURRENT on API 28, and no arguments give FLAG_IMMUTABLE or 0.
     */
    @JvmStatic fun combineFlags(vararg flags: Int) = flags.fold(
        if (Build.VERSION.SDK_INT >= 29) PendingIntent.FLAG_IMMUTABLE else 0
    ) { acc, fl -> acc or fl }

    /**
     * Maps a task to its table columns without the row id, storing the booleans done and pinned as
     * 1 or 0; the put order, pid through note, matches cursor positions 1 to 7 in taskFromCursor.
     */
    @JvmStatic fun toTaskValues(t: TaskEntry): ContentValues {
      val values = ContentValues()
      values.put("pid", t.day)
      values.put("name", t.title)
      values.put("priority", t.priority)
      values.put("completed", if (t.done) 1 else 0)
      values.put("_offset", t.offset)
      values.put("expanded", if (t.pinned) 1 else 0)
      // A null or empty note is written as SQL NULL, so an empty note comes back from
      // taskFromCursor as null.
      val note = t.note
      if (note == null || note.isEmpty())
        values.putNull("note")
      else values.put("note", note)
      return values
    }

    /**
     * Column names differ from field names (strength from type, captcha from order, vibrate from
     * priority, sound from name); the put order, eid through vol_inc_duration, matches cursor
     * positions 1 to 18 in eventFromCursor.
     */
    @JvmStatic fun toReminderValues(r: ReminderEntry): ContentValues {
      val values = ContentValues()
      val eventId = r.entryId
      // An entryId of 0 is written as NULL rather than as the number 0.
      if (eventId == 0L)
        values.putNull("eid")
      else values.put("eid", eventId)
      values.put("enabled", r.flag)
      values.put("name", r.title)
      values.put("type", r.repeatType)
      values.put("params", r.notifyFlag)
      // The start date goes through LocalMillis.of, while end_date is stored as the endMillis
      // value already held in the state.
      values.put("start_date", LocalMillis.of(r.state.startDate))
      values.put("start_time", r.minuteOfDay)
      values.put("end_date", r.state.endMillis)
      values.put("end_time", r.endMinute)
      values.put("repeat_unit", r.state.repeatUnit)
      values.put("days_of_week", r.state.daysOfWeekMask)
      values.put("every_num", r.state.interval)
      values.put("strength", r.type)
      values.put("captcha", r.order)
      values.put("captcha_complexity", r.limit)
      values.put("vibrate", r.priority)
      val sound = r.name
      if (sound == null || sound.isEmpty())
        values.putNull("sound")
      else values.put("sound", sound)
      values.put("vol_inc_duration", r.extra)
      return values
    }

    /**
     * Reads by position, not by column name, so the query must select _id first and then the
     * reminder columns in the order toReminderValues puts them.
     */
    @JvmStatic fun eventFromCursor(cursor: Cursor): ReminderEntry {
      // The start date is built from column 6 as a LocalDate in UTC, so the calendar day it yields
      // does not depend on the device's time zone.
      val e = ReminderEntry(LocalDate(cursor.getLong(6), DateTimeZone.UTC))
      e.id = cursor.getLong(0)
      e.entryId = cursor.getLong(1)
      e.flag = cursor.getInt(2)
      e.title = cursor.getString(3)
      e.repeatType = cursor.getInt(4)
      e.notifyFlag = cursor.getInt(5)
      e.minuteOfDay = cursor.getInt(7)
      e.state.endMillis = cursor.getLong(8)
      e.endMinute = cursor.getInt(9)
      e.state.repeatUnit = cursor.getInt(10)
      e.state.daysOfWeekMask = cursor.getInt(11)
      e.state.interval = cursor.getInt(12)
      e.type = cursor.getInt(13)
      e.order = cursor.getInt(14)
      e.limit = cursor.getInt(15)
      e.priority = cursor.getInt(16)
      e.name = cursor.getString(17)
      e.extra = cursor.getInt(18)
      return e
    }

    /**
     * Positions 0 to 7 are _id followed by the columns in toTaskValues order; position 8 is a
     * column toTaskValues does not write, and it is passed to the TaskEntry constructor.
     */
    @JvmStatic fun taskFromCursor(cursor: Cursor): TaskEntry {
      val task = TaskEntry(cursor.getLong(8))
      task.id = cursor.getLong(0)
      task.day = cursor.getInt(1)
      task.title = cursor.getString(2)
      task.priority = cursor.getInt(3)
      // Any value above zero counts as true, so 1 and 2 both read as done, while 0 and negative
      // values do not.
      task.done = cursor.getInt(4) > 0
      task.offset = cursor.getInt(5)
      task.pinned = cursor.getInt(6) > 0
      task.note = cursor.getString(7)
      return task
    }

    /* Arrays */

    /** Removes the element at [i]; an index out of range appends 3 instead. */
    @JvmStatic fun removeIndex(ary: LongArray, i: Int): LongArray =
        if (i >= 0 && i < ary.size) {
          // In range, the part before i and the part after it are copied into an array one
          // shorter: [5, 6, 7] with i = 1 gives [5] and then [7], so [5, 7]. For the last index
          // the second copy is skipped because nothing follows it. Out of range, for example i =
          // -1, gives [5, 6, 7, 3].
          LongArray(ary.size - 1).also {
            System.arraycopy(ary, 0, it, 0, i)
            if (i < ary.size - 1)
              System.arraycopy(ary, i + 1, it, i, ary.size - i - 1)
          }
        } else ary.copyOf(ary.size + 1).also { it[ary.size] = 3L }

    /**
     * Searches the first length entries, which must be sorted ascending, and returns the index of
     * a match or -(insertion point + 1). For [1, 3, 5], key 4, length 3: mid 1 (3 < 4) sets low to
     * 2, mid 2 (5 > 4) sets high to 1, and the loop ends returning -3, insertion point 2. A length
     * outside 0..size returns -1, which reads the same as a miss with insertion point 0.
     */
    @JvmStatic fun binarySearchInt(array: IntArray, key: Int, length: Int): Int {
      if (length !in 0..array.size) return -1
      var low = 0
      var high = length - 1
      while (low <= high) {
        // The unsigned shift halves the sum as if it were unsigned, so a low + high above
        // Int.MAX_VALUE still gives the right middle index.
        val mid = (low + high).ushr(1)
        val midVal = array[mid]
        when {
          midVal < key -> low = mid + 1
          midVal > key -> high = mid - 1
          else -> return mid
        }
      }
      return -(low + 1)
    }

    /**
     * Same contract as binarySearchInt over the first toIndex entries, which default to the whole
     * array; with duplicates, whichever equal entry the halving reaches first is returned.
     */
    @JvmStatic fun binarySearchLong(
        array: LongArray,
        key: Long,
        toIndex: Int = array.size
    ): Int {
      if (toIndex !in 0..array.size) return -1
      var low = 0
      var high = toIndex - 1
      while (low <= high) {
        val mid = (low + high).ushr(1)
        val midVal = array[mid]
        when {
          midVal < key -> low = mid + 1
          midVal > key -> high = mid - 1
          else -> return mid
        }
      }
      return -(low + 1)
    }

    /**
     * Only builds the message text; for (5, 5) it reads "Random range is empty: [5, 5)."
     */
    @JvmStatic fun randomRangeError(from: Number, to: Number) =
        "Random range is empty: [$from, $to)."

    /**
     * Picks the Bundle put call by runtime type, tested in this order. Bundle is tested before
     * Parcelable because a Bundle is Parcelable, and Strings go through putCharSequence. A null
     * value stores null under the key through putString. A value that matches no branch throws
     * IllegalArgumentException naming the key.
     */
    @JvmStatic fun toBundle(vararg params: Pair<String, Any?>): Bundle =
        Bundle(params.size).apply {
          for ((key, value) in params) {
            when (value) {
              null -> putString(key, null)
              is Boolean -> putBoolean(key, value)
              is Byte -> putByte(key, value)
              is Char -> putChar(key, value)
              is Double -> putDouble(key, value)
              is Float -> putFloat(key, value)
              is Int -> putInt(key, value)
              is Long -> putLong(key, value)
              is Short -> putShort(key, value)
              is Bundle -> putBundle(key, value)
              is CharSequence -> putCharSequence(key, value)
              is Parcelable -> putParcelable(key, value)

              is BooleanArray -> putBooleanArray(key, value)
              is ByteArray -> putByteArray(key, value)
              is CharArray -> putCharArray(key, value)
              is DoubleArray -> putDoubleArray(key, value)
              is FloatArray -> putFloatArray(key, value)
              is IntArray -> putIntArray(key, value)
              is LongArray -> putLongArray(key, value)
              is ShortArray -> putShortArray(key, value)

              is Array<*> -> {
                // Typed arrays are told apart by their element class. This branch comes before the
                // Serializable one because Java arrays are themselves Serializable. The component
                // type is never null here, since value is an array.
                val componentType = value::class.java.componentType!!
                @Suppress("UNCHECKED_CAST") // Checked by reflection.
                when {
                  // Tested in this order, so a String[] reaches putStringArray rather than
                  // putCharSequenceArray; arrayOf<Any>("a") has component type Object, matches
                  // none of these, and throws.
                  Parcelable::class.java.isAssignableFrom(componentType) ->
                    putParcelableArray(key, value as Array<out Parcelable>)
                  String::class.java.isAssignableFrom(componentType) -> putStringArray(key, value as Array<out String>)
                  CharSequence::class.java.isAssignableFrom(componentType) ->
                    putCharSequenceArray(key, value as Array<out CharSequence>)
                  // Other Serializable element types, such as an Array<Int> of boxed Integers, are
                  // stored whole with putSerializable.
                  Serializable::class.java.isAssignableFrom(componentType) ->
                    putSerializable(key, value)
                  else -> {
                    val valueType = componentType.canonicalName
                    throw IllegalArgumentException("Illegal value array type $valueType for key \"$key\"")
                  }
                }
              }

              is Serializable -> putSerializable(key, value)
              is IBinder -> putBinder(key, value)
              is Size -> putSize(key, value)
              is SizeF -> putSizeF(key, value)

              else -> {
                val valueType = value::class.java.canonicalName
                throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")
              }

            }
          }
        }

    /**
     * With an off list, dt is allowed unless an entry in it falls on the same day with the same
     * amPm. Without one, only two cases pass: dt on sd's day with amPm 0 while sd.amPm is 1, or dt
     * on fd's day with amPm 1 while fd.amPm is 0. Every other case returns false, including both
     * sd and fd being null.
     */
    @JvmStatic fun isAllowedDate(dt: DateTimeValue, amPm: Int, off: Array<DateTimeValue>?, sd: DateTimeValue?, fd: DateTimeValue?): Boolean {
      if (off != null) {
        for (od in off) {
          if (od.isSameDay(dt) && od.amPm == amPm) {
            return false
          }
        }
        return true
      } else if (sd != null && sd.isSameDay(dt) && amPm == 0 && sd.amPm == 1) {
        return true
      } else if (fd != null && fd.isSameDay(dt) && amPm == 1 && fd.amPm == 0) {
        return true
      }

      return false
    }

    /**
     * With an off list, dt is out of range when no entry equals it once both are trimmed by
     * trimDate at field. Otherwise it is out when the trimmed sd is after the trimmed dt, or the
     * trimmed fd is before it. A null bound is not checked. Equality and order come from
     * DateTimeValue's equals and compareTo.
     */
    @JvmStatic fun isDateOutOfRange(dt: DateTimeValue, field: Int, off: Array<DateTimeValue>?, sd: DateTimeValue?, fd: DateTimeValue?): Boolean {
      if (off != null) {
        val cdt = trimDate(field, dt)
        return !off.any { trimDate(field, it) == cdt }
      }

      // Trimming first means only the levels kept by field count: with field 2, an sd at 15:00 and
      // a dt at 09:00 on the same day both become that day at 00:00, so sd is not after dt and dt
      // is in range.
      val swrong = sd != null && trimDate(field, sd) > trimDate(field, dt)
      if (!swrong) {
        val fwrong = fd != null && trimDate(field, fd) < trimDate(field, dt)
        return fwrong
      }
      return true
    }

    @JvmStatic fun snapDateToNearest(
        dt: DateTimeValue, field: Int, off: Array<DateTimeValue>?, sd: DateTimeValue?,
        fd: DateTimeValue?, withHour: Boolean
    ) {
      // With an off list, dt moves to the entry nearest in localMillis among those sharing the
      // unit set by field: 1 for year, 2 month, 3 day (and hour when withHour), 4 the am/pm half,
      // 5 minute. Other field values set no condition. If nothing matches, dt keeps its value. On
      // a tie the earlier entry wins, since only a strictly smaller distance replaces it.
      if (off != null) {
        var diff = Long.MAX_VALUE
        var dtms = dt.localMillis
        for (d in off) {
          if ((field != 1 || d.isSameYear(dt)) && (field != 2 || d.isSameMonth(dt)) &&
              (field != 3 || d.isSameDay(dt)) && (field != 3 || !withHour || d.isSameHour(dt)) &&
              (field != 4 || d.isSameAmPm(dt)) && (field != 5 || d.isSameMinute(dt))) {
            val spred = abs(d.localMillis - dt.localMillis)
            if (spred < diff) {
              diff = spred
              dtms = d.localMillis
            }
          }
        }
        dt.localMillis = dtms
        return
      }

      // Without an off list, dt is clamped: when sd shares the unit named by field and lies after
      // dt, dt moves up to sd. The fd check then runs against the updated dt and moves it down to
      // fd when fd is before it, so when both apply, fd's value is kept.
      if (sd != null && !(field == 1 && !sd.isSameYear(dt)) && !(field == 2 && !sd.isSameMonth(dt)) &&
          !(field == 3 && !sd.isSameDay(dt)) && !(field == 3 && withHour && !sd.isSameHour(dt)) &&
          !(field == 4 && !sd.isSameAmPm(dt)) && !(field == 5 && !sd.isSameMinute(dt))) {
        val swrong = sd > dt
        if (swrong) {
          dt.localMillis = sd.localMillis
        }
      }
      if (fd != null && !(field == 1 && !fd.isSameYear(dt)) && !(field == 2 && !fd.isSameMonth(dt)) &&
          !(field == 3 && !fd.isSameDay(dt)) && !(field == 3 && withHour && !fd.isSameHour(dt)) &&
          !(field == 4 && !fd.isSameAmPm(dt)) && !(field == 5 && !fd.isSameMinute(dt))) {
        val fwrong = fd < dt
        if (fwrong) {
          dt.localMillis = fd.localMillis
        }
      }
    }

    /** Returns a copy of [dt] with all fields below [field] reset to their start. */
    @JvmStatic fun trimDate(field: Int, dt: DateTimeValue): DateTimeValue {
      // A value at 14:37:20 on some day becomes that day at 00:00:00 with field 2 and 14:37:00
      // with field 4; a field outside 0..4 returns the copy with no setter applied.
      val ndt = dt.copy()
      when (field) {
        0 -> {
          ndt.setMonthOfYear(1)
          ndt.setDayOfMonth(1)
          ndt.setHourOfDay(0)
          ndt.setMinuteOfHour(0)
          ndt.setSecondOfMinute(0)
        }
        1 -> {
          ndt.setDayOfMonth(1)
          ndt.setHourOfDay(0)
          ndt.setMinuteOfHour(0)
          ndt.setSecondOfMinute(0)
        }
        2 -> {
          ndt.setHourOfDay(0)
          ndt.setMinuteOfHour(0)
          ndt.setSecondOfMinute(0)
        }
        3 -> {
          ndt.setMinuteOfHour(0)
          ndt.setSecondOfMinute(0)
        }
        4 -> {
          ndt.setSecondOfMinute(0)
        }
      }
      return ndt
    }

    /**
     * Reports the billing manager's checkLicense result, with the manager looked up fresh on each
     * call; isUnpaid is its negation.
     */
    @JvmStatic fun verifyBilling(): Boolean {
      val iab = getBillingManager()
      return iab.checkLicense()
    }

    @JvmStatic fun isUnpaid() = !verifyBilling()

    /**
     * True only when every bit of source is set in the event's source mask: a mouse event has
     * SOURCE_MOUSE (0x2002), so asking for SOURCE_CLASS_POINTER (0x2) gives true, while asking for
     * SOURCE_TOUCHSCREEN (0x1002) gives false.
     */
    @JvmStatic fun isFromSource(event: MotionEvent, source: Int): Boolean =
        (event.source and source) == source

    /**
     * Does nothing for a non-null value and throws NullPointerException with the fixed message for
     * null.
     */
    @JvmStatic fun checkNotNullFromProvides(value: Any?) {
      if (value == null) {
        throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
      }
    }

    @JvmStatic fun javaObjectTypeOf(type: KClass<*>): Class<*> {
      // Gets the Java class through Kotlin's ClassBasedDeclarationContainer, so a KClass that does
      // not implement it makes the cast throw. Primitive classes map to their wrapper by name:
      // Int::class, whose jClass is int, gives java.lang.Integer. Non-primitive classes are
      // returned as they are.
      val cls = (type as ClassBasedDeclarationContainer).jClass
      if (!cls.isPrimitive) return cls
      return when (cls.name) {
        "double" -> java.lang.Double::class.java
        "int" -> java.lang.Integer::class.java
        "byte" -> java.lang.Byte::class.java
        "char" -> java.lang.Character::class.java
        "long" -> java.lang.Long::class.java
        "void" -> java.lang.Void::class.java
        "boolean" -> java.lang.Boolean::class.java
        "float" -> java.lang.Float::class.java
        "short" -> java.lang.Short::class.java
        else -> cls
      }
    }

    /* Drawables */

    /** Swipe tutorial arrow, mirrored for right-to-left layouts. */
    @JvmStatic fun getSwipeLeftDrawable(context: Context): BitmapDrawable? {
      // Returns null when the bitmap cannot be loaded; in right-to-left layouts the bitmap is
      // replaced by a copy flipped horizontally with an x scale of -1, made without filtering.
      var bitmap = IconLoader.loadBitmap(context.resources, R.drawable.ica_tut_swipe_left, 0)
      return if (bitmap != null) {
        val resources = context.resources
        if (AppStartup.sRtl) {
          val matrix = Matrix()
          matrix.preScale(-1.0f, 1.0f)
          bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
        }
        BitmapDrawable(resources, bitmap)
      } else null
    }

    @JvmStatic fun getTintedDrawable(context: Context, resId: Int, color: Int): Drawable? {
      val drawable = ContextCompat.getDrawable(context, resId)
      // mutate() gives this drawable its own state, so tinting it does not change other drawables
      // loaded from the same resource; the single color is wrapped in a ColorStateList for m_2.q1.
      return if (drawable != null) m_2.q1(drawable.mutate(), ColorStateList.valueOf(color)) else null
    }

    @JvmStatic fun getTodayDrawable(context: Context, day: Int): Drawable {
      // The cast needs ic_today to be a layer list and throws otherwise. A LabelDrawable already
      // in the placeholder layer is reused; otherwise a new one is made with the today offset and
      // iconTint. The day number is set and the label redrawn, and the layer is replaced after
      // mutate().
      val drawable = ContextCompat.getDrawable(context, R.drawable.ic_today) as LayerDrawable
      val placeholder = drawable.findDrawableByLayerId(R.id.label_placeholder)
      val label = if (placeholder is LabelDrawable) placeholder else LabelDrawable(
          context, 1, 0.0f,
          context.resources.getDimensionPixelSize(R.dimen.today_drw_offset).toFloat(), iconTint
      )
      label.text = ReminderHelper.formatNumber(day)
      label.invalidateSelf()
      drawable.mutate()
      drawable.setDrawableByLayerId(R.id.label_placeholder, label)
      return m_2.q1(drawable, ColorStateList.valueOf(iconTint))
    }

    @JvmStatic fun getAttachmentDrawable(context: Context, count: Int): Drawable {
      val drawable = ContextCompat.getDrawable(context, R.drawable.ic_attachment) as LayerDrawable
      val placeholder = drawable.findDrawableByLayerId(R.id.label_placeholder)
      // Built the same way as getTodayDrawable. A new label takes the two-digit offset for counts
      // above 9, such as 12, and the one-digit offset otherwise. A reused placeholder keeps the
      // offset it already has.
      val label = if (placeholder is LabelDrawable) placeholder else LabelDrawable(
          context, 2,
          if (count > 9) context.resources.getDimensionPixelSize(R.dimen.attachment_drw_2dig_offset).toFloat()
          else context.resources.getDimensionPixelSize(R.dimen.attachment_drw_1dig_offset).toFloat(),
          0.0f, attachmentIconColor
      )
      label.text = ReminderHelper.formatTwoDigits(count)
      label.invalidateSelf()
      drawable.mutate()
      drawable.setDrawableByLayerId(R.id.label_placeholder, label)
      return m_2.q1(drawable, ColorStateList.valueOf(attachmentIconColor))
    }

    /**
     * setLayerSize and setLayerGravity exist from API 23, so from there the badge is stacked as
     * layer 1 over the given drawable, iconSizeSmall square at the given gravity; below API 23
     * only the badge is returned and drawable goes unused.
     */
    @JvmStatic fun getProBadgeDrawable(gravity: Int, context: Context, drawable: BitmapDrawable): Drawable =
        if (Build.VERSION.SDK_INT >= 23) {
          val layers = LayerDrawable(arrayOf<Drawable>(drawable,
              IconFactory.getTintedIcon(context, IconLoader.INSTANCE, R.drawable.icbk_pro, -4217294, 0)))
          val size = ThemeCache.iconSizeSmall
          layers.setLayerSize(1, size, size)
          layers.setLayerGravity(1, gravity)
          layers
        } else {
          IconFactory.getTintedIcon(context, IconLoader.INSTANCE, R.drawable.icbk_pro, -4217294, 0)
        }

    /**
     * Chooses one of four icons, tested in order. If all ids are completed, the checked box is
     * used. Otherwise, if any list item among ids is blocked, the chbr pair is used, checked when
     * canExecute allows the ids on date. Anything else gets the unchecked box. ids.contains scans
     * the array once per item.
     */
    @JvmStatic fun getCheckboxDrawable(list: TaskEntryList, context: Context, ids: LongArray, date: LocalDate): BitmapDrawable {
      val color = ContextCompat.getColor(context, R.color.secondary_tint_lt)
      return if (list.allCompleted(ids)) {
        IconFactory.getTintedIcon(context, IconLoader.INSTANCE, R.drawable.icb_chb_checked, color, 0)
      } else if (list.items.any { it.isBlocked() && ids.contains(it.id) }) {
        if (list.canExecute(LocalMillis.of(date), ids))
          IconFactory.getTintedIcon(context, IconLoader.INSTANCE, R.drawable.icb_chbr_checked, color, 0)
        else IconFactory.getTintedIcon(context, IconLoader.INSTANCE, R.drawable.icb_chbr_unchecked, color, 0)
      } else {
        IconFactory.getTintedIcon(context, IconLoader.INSTANCE, R.drawable.icb_chb_unchecked, color, 0)
      }
    }

    /**
     * Done tasks take primaryDrawable whatever checked is; blocked tasks take secondaryDrawable
     * when checked and otherwise the large icon for their priority; others take the small icon,
     * with priority used directly as the index.
     */
    @JvmStatic fun getTaskIcon(task: TaskEntry, checked: Boolean): Drawable? =
        if (task.done) ThemeCache.primaryDrawable
        else if (task.isBlocked()) {
          if (checked) ThemeCache.secondaryDrawable else ThemeCache.largeIcons[task.priority]
        } else ThemeCache.smallIcons[task.priority]

    /* Text */

    /** Task title followed by its note on a new line. */
    @JvmStatic fun getTitleWithNote(
        task: TaskEntry,
        checked: Boolean = task.isDueNow(),
        maxLength: Int = ThemeCache.sizeLarge
    ): CharSequence {
      // The title limit depends on the note: with no note it is the title's own length, so nothing
      // is cut; with a note it is twice maxLength, 80 for 40. A note of only spaces still doubles
      // the limit but is not appended, since the later checks use isNullOrBlank.
      val color = textColor
      val note = task.note
      var text = getStyledTitle(task, checked, color,
          if (note == null || note.isEmpty()) task.nonNullTitle.length else maxLength * 2)
      val noteText = task.note
      if (text.isNotEmpty()) {
        if (!noteText.isNullOrBlank()) {
          val builder = SpannableStringBuilder(text)
          builder.append('\n')
          // The note is turned to plain text and cut at 100 characters before it is appended after
          // the line break.
          builder.append(AppContext.truncate(AppContext.plainText(noteText).toString(), 100))
          // The spans start at the old text length, which is the line break, so the break and the
          // note carry the note span and textColor while the title keeps its own spans.
          builder.setSpan(Spans.noteSpan, text.length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          builder.setSpan(ForegroundColorSpan(textColor), text.length, builder.length,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          text = builder
        }
      } else if (!noteText.isNullOrBlank()) {
        // With no title text, the note is shown alone with the same styling; with neither a title
        // nor a note, the result is empty.
        val builder = SpannableStringBuilder(AppContext.truncate(AppContext.plainText(noteText).toString(), 100))
        text = builder
        builder.setSpan(Spans.noteSpan, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(textColor), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      } else {
        text = ""
      }
      return text
    }

    /** Task title prefixed by its priority mark and styled by its completion state. */
    @JvmStatic fun getStyledTitle(task: TaskEntry, checked: Boolean, color: Int, maxLength: Int): CharSequence {
      // The title is cut to maxLength first; one with no priority in 1..3 that is neither done nor
      // checked is returned without spans.
      var title = task.title?.let { AppContext.truncate(it, maxLength) }
      val priority = task.priority
      val completed = task.done
      if (!title.isNullOrEmpty()) {
        val hasPriority = priority in 1..3
        if (!hasPriority && !completed && !checked) {
          return title
        }
        var prefixLength = 0
        if (hasPriority) {
          // The shared builder is cleared before use and copied out by toString, so later reuse
          // cannot change this title; the result is the mark, a space and the title, and a
          // two-character mark gives prefixLength 2.
          val sb = FormatCache.textBuilder
          sb.setLength(0)
          val mark = FormatCache.priorityMarks.getOrNull(priority) ?: ""
          prefixLength = mark.length
          title = sb.append(mark).append(' ').append(title).toString()
        }
        val text = SpannableString(title)
        // With that two-character mark, the priority color covers 0..2, the completion color runs
        // from 2 (the space included) to the end, and strike and italic start at 3, after the
        // space.
        if (hasPriority) {
          text.setSpan(ThemeCache.colorSpans.getOrNull(priority), 0, prefixLength,
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // NO_COLOR skips the color span; when color equals textColor, the shared secondarySpan is
        // used instead of a new ForegroundColorSpan.
        if (color != NO_COLOR && (checked || completed)) {
          text.setSpan(if (color == textColor) ThemeCache.secondarySpan else ForegroundColorSpan(color),
              prefixLength, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (checked || completed) {
          val start = if (hasPriority) prefixLength + 1 else 0
          text.setSpan(Spans.strikeSpan, start, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          // Italic marks a mismatch between the shown check state and the stored done flag, such
          // as checked but not yet done.
          if (checked != completed) {
            text.setSpan(ThemeCache.italicSpan, start, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
        }
        return text
      } else if (priority > 0) {
        val text = SpannableString(FormatCache.priorityMarks.getOrNull(priority) ?: "")
        text.setSpan(ThemeCache.colorSpans.getOrNull(priority), 0, text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
      }
      return ""
    }

    /**
     * With full set and no priority, the stored title is returned as it is, null included.
     * Otherwise the mark and a space come first, and without full a space and an ellipsis are
     * added, as in "Buy milk …". priorityMarks is indexed directly here, so it needs an entry for
     * every priority above 0 passed in.
     */
    @JvmStatic fun getPlainTitle(task: TaskEntry, full: Boolean): String? {
      if (full && task.priority <= 0) {
        return task.title
      }
      val sb = FormatCache.textBuilder
      sb.setLength(0)
      val priority = task.priority
      if (priority > 0) {
        sb.append(FormatCache.priorityMarks[priority])
        sb.append(' ')
      }
      sb.append(task.title)
      if (!full) {
        sb.append(' ')
        sb.append('\u2026')
      }
      return sb.toString()
    }

    /**
     * Neither done nor checked gives the uncompleted text. Otherwise the result is completed_task,
     * or completed_task_until with the date. That date is formatted by formatLocalizedDate when it
     * falls in today's year and by formatDate otherwise. Done or checked text gets the secondary
     * span over its whole length.
     */
    @JvmStatic fun getCompletionText(task: TaskEntry, context: Context, checked: Boolean, date: LocalDate?): CharSequence {
      val string = if (!task.done && !checked) {
        context.getString(R.string.uncompleted_task)
      } else if (date == null) {
        context.getString(R.string.completed_task)
      } else {
        context.getString(R.string.completed_task_until,
            if (date.year == FormatCache.getToday().year) DateFormatHelper.formatLocalizedDate(date)
            else DateFormatHelper.formatDate(date))
      }
      if (task.done || checked) {
        val text = SpannableString(string)
        text.setSpan(ThemeCache.secondarySpan, 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
      }
      return string
    }

    /** The task's check icon, as the lists name it. */
    @JvmStatic fun taskIcon(task: TaskEntry, checked: Boolean): Drawable? = getTaskIcon(task, checked)

    /** The task's title with its note, as the lists name it. */
    @JvmStatic fun formatTaskText(task: TaskEntry, checked: Boolean, maxLength: Int): CharSequence =
        getTitleWithNote(task, checked, maxLength)

    /** The same, called with Kotlin's default-argument mask (2: checked, 4: maxLength). */
    @JvmStatic fun formatTaskText(task: TaskEntry, checked: Boolean, maxLength: Int, defaults: Int): CharSequence =
        getTitleWithNote(task, if (defaults and 2 != 0) task.isDueNow() else checked,
            if (defaults and 4 != 0) ThemeCache.sizeLarge else maxLength)

    /** The task's title with its note, as the delete dialog names it. */
    @JvmStatic fun getTaskText(task: TaskEntry, checked: Boolean, maxLength: Int): CharSequence =
        getTitleWithNote(task, checked, maxLength)

    /**
     * A null or blank label gives empty text; any other label is passed through
     * ReminderHelper.fromMarkup.
     */
    @JvmStatic fun noteSummary(event: Event): CharSequence {
      val note = event.label
      return if (note.isNullOrBlank()) "" else ReminderHelper.fromMarkup(note)
    }

    /**
     * Returns the same navigator as navigator().
     */
    @JvmStatic fun getNavigation() = AppContext.getNavigator()

    /** The call with Kotlin's default-argument mask: bit 4 searches up to the end of array. */
    @JvmStatic fun binarySearchLong(array: LongArray, key: Long, toIndex: Int, mask: Int): Int =
        binarySearchLong(array, key, if (mask and 4 != 0) array.size else toIndex)

    @JvmStatic fun getTaskModel() = ReminderHelper.getTaskModel()
    @JvmStatic fun getTagModel() = ReminderHelper.getTagModel()
    /** The registry the list loaders run under a tag in, so a later load can cancel them (DB_REP). */
    @JvmStatic fun getLoaderRegistry(): BatchExecutor = getDbRepository()
    /** Dismisses the toast before a form leaves or saves, as DialogManager does before a dialog. */
    @JvmStatic fun getInputController(): DialogHelper = getToastPresenter()
    /** The main activity hides the soft keyboard, closes the open dialogs and reloads the shown screens. */
    @JvmStatic fun getKeyboardHelper() = AppContext.getMainActivity()
    /**
     * These three return the same object as getKeyboardHelper, the main activity, which is null
     * whenever isActive() would be false.
     */
    @JvmStatic fun getInputHelper() = AppContext.getMainActivity()
    @JvmStatic fun getPopupManager() = AppContext.getMainActivity()
    @JvmStatic fun getViewManager() = AppContext.getMainActivity()
    /**
     * Returns the style manager's single INSTANCE.
     */
    @JvmStatic fun getStyleManager() = app.style.StyleManager.INSTANCE
  }

  /* Date */

  override fun format(d: LocalDate): String {
    // Writes the month name, a space and the year into the shared DateFormatHelper buffer,
    // clearing it first. The buffer then goes to BidiUtils.postProcess with
    // AppStartup.sRetryCount. It is copied out by toString, so later reuse of the buffer cannot
    // change the returned string.
    val sb = DateFormatHelper.buffer
    sb.setLength(0)
    sb.append(monthNames?.getOrNull(d.monthOfYear) ?: d.monthOfYear().asText)
    sb.append(' ')
    sb.append(d.year)
    BidiUtils.postProcess(sb, AppStartup.sRetryCount)
    return sb.toString()
  }
}
