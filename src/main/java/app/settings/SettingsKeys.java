/*
 * Declares the app's persisted settings as static preference objects, most of them built from a
 * storage key and a default value. Many edited fields have a "Last" companion and override
 * internalGet, so that a sentinel stored value (-1, 0 or an empty string) falls back to the
 * companion's value. A few override isValid to reject values outside an allowed set, and the two
 * sound checks read the name lists in DateCache. The static block seeds
 * DateCache.startOfTodayCache, two nested key classes read a stored filter text, and the closing
 * fields are further names for existing objects.
 */
package app.settings;

import app.text.StringSearch;

import app.prefs.LongSetting;
import app.prefs.PrefItem.BoolPref;
import app.prefs.PrefItem.IntPref;
import app.prefs.PrefItem.LongPref;
import app.prefs.PrefItem.ReminderPref;
import app.prefs.PrefItem.SettingType;

import org.joda.time.DateTime;

import app.collections.ArrayUtils;

import app.schedule.LabeledItem;
import app.schedule.TodoFile;

import java.util.List;

public final class SettingsKeys {

  /** Discounts module. */

  public static final SettingType discountKey = new SettingType("discountKey", "null");
  public static final LongPref discountTimestamp = new LongPref(0L, "discountTimestamp");

  public static final IntPref resetProPrefsCounter = new IntPref("resetProPrefsCounter", 0);

  /** Common module. */

  public static final BoolPref loggingModule = new BoolPref(true, "loggingModule");

  public static final BoolPref actLoggingModule = new BoolPref(true, "actLoggingModule");

  public static final BoolPref timerModule = new BoolPref(true, "timerModule");

  public static final BoolPref tagsModule = new BoolPref(true, "tagsModule");

  public static final BoolPref filtersModule = new BoolPref(true, "filtersModule");

  public static final BoolPref archiveModule = new BoolPref(true, "archiveModule");

  /** Visual. */

  public static final IntPref mainView = new IntPref("mainView", 12);

  /** Not visual. */

  public static final LongSetting workingDayHours = new LongSetting("workingDayHours", 1);

  public static final LongSetting bubbleOrder = new LongSetting("bubbleOrder", 8);

  public static final IntPref loggingProgress = new IntPref("loggingProgress", 0);

  /**
   * This is a plain static flag rather than a preference object, so it holds its value only in
   * memory for the running process.
   */
  public static boolean enabled = true;

  /** Scheduled activity. */

  public static final IntPref actSchLastMeasure = new IntPref("actSchLastMeasure", 0);

  /**
   * A stored -1 makes internalGet return actSchLastMeasure instead. Any other value, 0 included,
   * is returned as stored, so -1 gives the last measure and 3 gives 3.
   */
  public static final IntPref actSchMeasure = new IntPref("actSchMeasure", 0) {

    public final Object internalGet() {
      final int defValue = get();
      return defValue == -1
          ? actSchLastMeasure.get()
          : defValue;
    }

  };

  public static final IntPref actSchEventType = new IntPref("actSchEventType", 4);

  public static final IntPref actSchLastTime = new IntPref("actSchLastTime", 60);

  /**
   * Here the sentinel is 0, not -1. A stored 0 yields actSchLastTime (default 60), and any nonzero
   * value, negatives included, is returned unchanged.
   */
  public static final IntPref actSchTime = new IntPref("actSchTime", 60) {

    public final Object internalGet() {
      final int defValue = get();
      return defValue == 0
          ? actSchLastTime.get()
          : defValue;
    }

  };

  public static final LongPref actSchLastQuantity = new LongPref(5L, "actSchLastQuantity");

  /**
   * An empty text falls back to actSchLastQuantity. Otherwise the text must parse as a whole
   * number, since Long.parseLong throws NumberFormatException on something like "5.5" or "abc".
   */
  public static final LabeledItem actSchQuantity = new LabeledItem("actSchQuantity", "5") {

    public final long internalGet() {
      final String defValue = get();
      return defValue.length() == 0
          ? actSchLastQuantity.get()
          : Long.parseLong(defValue);
    }

  };

  public static final LongPref actSchLastValue = new LongPref(5500L, "actSchLastValue");

  /**
   * The decimal text is scaled by 1000 and truncated toward zero. The default "5.5" gives 5500,
   * which matches actSchLastValue's default, and "1.2345" gives 1234. Text that is not a number
   * makes parseDouble throw.
   */
  public static final LabeledItem actSchValue = new LabeledItem("actSchValue", "5.5") {

    public final long internalGet() {
      return get().length() == 0
          ? actSchLastValue.get()
          : (long) (Double.parseDouble(get()) * 1000);
    }

  };

  public static final IntPref actSchPartOfDay = new IntPref("actSchPartOfDay", 0);

  public static final BoolPref actSchRepeating = new BoolPref(false, "actSchRepeating");

  public static final IntPref actSchRepeatUnit = new IntPref("actSchRepeatUnit", 0);

  /** Logged activity. */

  public static final IntPref actLogLastMeasure = new IntPref("actLogLastMeasure", 0);

  public static final IntPref actLogMeasure = new IntPref("actLogMeasure", 0) {

    public final Object internalGet() {
      final int defValue = get();
      return defValue == -1
          ? actLogLastMeasure.get()
          : defValue;
    }

  };

  public static final IntPref actLogLastTime = new IntPref("actLogLastTime", 60);

  /**
   * The default is -1 but only 0 triggers the fallback, so an untouched setting makes internalGet
   * return -1 itself, not actLogLastTime.
   */
  public static final IntPref actLogTime = new IntPref("actLogTime", -1) {

    public final Object internalGet() {
      final int defValue = get();
      return defValue == 0
          ? actLogLastTime.get()
          : defValue;
    }

  };

  public static final LongPref actLogLastQuantity = new LongPref(5L, "actLogLastQuantity");

  public static final LabeledItem actLogQuantity = new LabeledItem("actLogQuantity", "5") {

    public final long internalGet() {
      final String defValue = get();
      return defValue.length() == 0
          ? actLogLastQuantity.get()
          : Long.parseLong(defValue);
    }

  };

  public static final LongPref actLogLastValue = new LongPref(5500L, "actLogLastValue");

  public static final LabeledItem actLogValue = new LabeledItem("actLogValue", "5.5") {

    public final long internalGet() {
      return get().length() == 0
          ? actLogLastValue.get()
          : (long) (Double.parseDouble(get()) * 1000);
    }

  };

  /** Alarm. */

  public static final BoolPref delAfterRinging = new BoolPref(true, "delAfterRinging");

  public static final IntPref remStrength = new IntPref("remStrength", 0);

  public static final BoolPref remVibrate = new BoolPref(true, "remVibrate");

  public static final IntPref alarmCaptcha = new IntPref("alarmCaptcha", 0) {

    @Override
    public boolean isValid(final Object value) {
      // The value must be a Number, or the cast throws ClassCastException. Only 0, 1 and 2 pass,
      // so 3 or -1 is rejected.
      final int alarmCaptcha = ((Number) value).intValue();
      return alarmCaptcha == 0
          || alarmCaptcha == 1
          || alarmCaptcha == 2;
    }
  };

  public static final IntPref captchaComplex = new IntPref("captchaComplex", 1);

  public static final SettingType notifSound = new SettingType("notifSound", "n_crb") {

    @Override
    public boolean isValid(final Object value) {
      final String sound = (String) value;
      // An empty name always passes, and it passes before the name list is consulted.
      if (sound.length() == 0) {
        return true;
      }
      final String[] names = DateCache.notifSoundNames;
      // If the sound names have not been loaded into DateCache yet, every non-empty value is
      // rejected, even the default "n_crb".
      if (names == null) {
        return false;
      }
      final int index = ArrayUtils.indexOf(names, sound);
      // Only the first seven entries of the list count, indexes 0 to 6. A name found at index 7 or
      // later is rejected even though it is in the list.
      return index >= 0 && index < 7;
    }

  };

  public static final SettingType alarmSoundLastFile = new SettingType("alarmSoundLastFile", "");

  public static final SettingType alarmSound = new SettingType("alarmSound", "a_clthrp") {

    @Override
    public boolean isValid(final Object value) {
      final String alarmSound = (String) value;
      if (alarmSound.length() == 0) {
        return true;
      }
      final String[] names = DateCache.alarmSoundNames;
      if (names == null) {
        return false;
      }
      final int index = ArrayUtils.indexOf(names, alarmSound);
      // Alarm names are limited to the first six entries, indexes 0 to 5.
      return index >= 0 && index < 6;
    }

    // When the name list is loaded and the stored text is not one of its names, the stored text is
    // treated as a non-listed sound and alarmSoundLastFile is returned. If the list is still null,
    // the stored value is returned unchanged.
    public final Object internalGet() {
      final String alarmSound = get();
      final String[] names = DateCache.alarmSoundNames;
      return names != null
          && ArrayUtils.indexOf(names, alarmSound) == -1
          ? alarmSoundLastFile.get()
          : alarmSound;
    }

  };

  public static final IntPref remSmpLastType = new IntPref("remSmpLastType", 0);

  public static final IntPref remSmpType = new IntPref("remSmpType", 0) {

    // This override is named computeValue, not internalGet. A stored -1 gives remSmpLastType and
    // anything else is returned as stored.
    public final Object computeValue() {
      final int defValue = get();
      return defValue == -1
          ? remSmpLastType.get()
          : defValue;
    }

  };

  public static final IntPref remRepeatUnit = new IntPref("remRepeatUnit", 0);

  /** Activity Reminder. */

  public static final IntPref remActLastType = new IntPref("remActLastType", 0);

  public static final IntPref remActType = new IntPref("remActType", 0) {

    public final Object internalGet() {
      final int defValue = get();
      return defValue == -1
          ? remActLastType.get()
          : defValue;
    }

  };

  /** Timer. */

  public static final IntPref timerLastMeasure = new IntPref("timerLastMeasure", -1);

  /**
   * As with actLogTime, the default -1 is not the 0 sentinel, so internalGet returns -1 until a
   * value is stored. A stored 0 gives timerLastMeasure, whose own default is also -1.
   */
  public static final IntPref timerMeasure = new IntPref("timerMeasure", -1) {

    public final Object internalGet() {
      final int defValue = get();
      return defValue == 0
          ? timerLastMeasure.get()
          : defValue;
    }

  };

  public static final IntPref timerLastTime = new IntPref("timerLastTime", 60);

  public static final IntPref timerTime = new IntPref("timerTime", 5) {

    public final Object internalGet() {
      final int defValue = get();
      return defValue == 0
          ? timerLastTime.get()
          : defValue;
    }

  };

  /** Filters. */

  public static final SchedFilterKey schedFilter = new SchedFilterKey();

  public static final BubFilterKey bubFilter = new BubFilterKey();

  /** Statistic. */

  public static final IntPref statTimeUnit = new IntPref("statTimeUnit", 0);

  public static final IntPref statMeasureMerged = new IntPref("statMeasureMerged", 0);

  public static final SettingType statTags = new SettingType("statTags", "");

  public static final SettingType statUnit = new SettingType("statUnit", "");

  public static final IntPref statCatId = new IntPref("statCatId", -3);

  public static final BoolPref statIsMergeSubcats = new BoolPref(true, "statIsMergeSubcats");

  /** Alarms In General. */

  public static final IntPref allRemMode = new IntPref("allRemMode", 0);

  /**
   * Converts the stored choice into milliseconds. 0 gives 60000 (one minute). 1 to 4 give
   * multiples of five minutes, so the default 2 gives 600000 and 3 gives 900000. 5 gives 30
   * minutes, 6 gives one hour and 7 gives two hours (7200000). Any other choice returns -1.
   */
  public static final IntPref maxTimeRinging = new IntPref("maxTimeRinging", 2) {
    public final Object internalGet() {
      final int maxTimeRinging = get();
      switch (maxTimeRinging) {
      case 1:
      case 2:
      case 3:
      case 4:
        return 1000 * 60 * (5 * maxTimeRinging);
      case 5:
        return 1000 * 60 * 30;
      case 6:
        return 1000 * 60 * 60;
      case 7:
        return 1000 * 60 * 60 * 2;
      case 0:
        return 1000 * 60;
      default:
        return -1;
      }
    }
  };

  /**
   * Converts minutes to milliseconds: 5 gives 300000. Zero, negatives and the default -1 all give
   * -1. The multiplication is done in int, so values above 35791 minutes overflow.
   */
  public static final IntPref snoozeDur = new IntPref("snoozeDur", -1) {

    public final Object internalGet() {
      final int snoozeDur = get();
      return snoozeDur > 0
          ? snoozeDur * 1000 * 60
          : -1;
    }
  };

  public static final IntPref snoozeLimit = new IntPref("snoozeLimit", 4);

  public static final BoolPref snoozeHalveDur = new BoolPref(false, "snoozeHalveDur") {

    @Override
    public boolean isValid(final Object value) {
      // Only false passes the check, so storing true is always rejected.
      return !(boolean) value;
    }

  };

  /** Working with internal state and dynamic data. */

  public static final ReminderPref snoozedRemsMillis = new ReminderPref("snoozedRemsMillis");

  public static final SettingType snoozedReminder = new SettingType("snoozedReminder", "");

  public static final IntPref lastAlarmType = new IntPref("lastAlarmType", 6);

  public static final LongPref lastAlarmId = new LongPref(-1L, "lastAlarmId");

  public static final IntPref lastAlarmNotifId = new IntPref("lastAlarmNotifId", -1);

  /**
   * The default is read from the clock when this class loads, so an unset value reports the time
   * the process started.
   */
  public static final LongPref lastRemWhenMillis =
      new LongPref(System.currentTimeMillis(), "lastRemWhenMillis");

  public static final LongPref firstLaunchLdMillis = new LongPref(-1L, "firstLaunchLdMillis");

  public static final LongPref saverTimeStamp;

  static {
    // Touches DateCache so that it is initialized before its caches are read.
    final StringBuilder textBuilder = DateCache.textBuilder;
    DateTime startOfToday = DateCache.startOfTodayCache;
    // The seed is written back to DateCache, so a later DateCache.getToday derives today from the
    // same instant that saverTimeStamp's default uses.
    if (startOfToday == null) {
      startOfToday = DateTime.now().withTimeAtStartOfDay();
      DateCache.startOfTodayCache = startOfToday;
    }
    // This field is declared before the block but assigned in it. Java runs static initializers
    // top to bottom, so fields declared further down are created after this point.
    saverTimeStamp = new LongPref(startOfToday.getMillis(), "saverTimeStamp");
  }

  public static final BoolPref addCatBottom = new BoolPref(true, "addCatBottom");

  public static final BoolPref addTagBottom = new BoolPref(true, "addTagBottom");

  public static final BoolPref addFilterBottom = new BoolPref(true, "addFilterBottom");

  public static final BoolPref addTaskBottom = new BoolPref(true, "addTaskBottom");

  public static final BoolPref addNoteBottom = new BoolPref(false, "addNoteBottom");

  public static final BoolPref isCatParamsExpanded = new BoolPref(false, "isCatParamsExpanded");

  /**
   * 0x7F is 127, with the low seven bits all set.
   */
  public static final IntPref expandedSearchHeaders = new IntPref("expandedSearchHeaders", 0x7F);

  public static final IntPref activitySchSortType =
      new IntPref("activitySchSortType", 2);

  public static final IntPref activitySchSortOrder =
      new IntPref("activitySchSortOrder", 0);

  public static final IntPref activityLogSortType =
      new IntPref("activityLogSortType", 2);

  public static final IntPref activityLogSortOrder =
      new IntPref("activityLogSortOrder", 0);

  public static final IntPref attachmentSortType =
      new IntPref("attachmentSortType", 1);

  public static final IntPref attachmentSortOrder =
      new IntPref("attachmentSortOrder", 0);

  public static final IntPref lastCatId = new IntPref("lastCatId", -3);

  public static final IntPref lastParentId = new IntPref("lastParentId", 1);

  /** Backup. */

  public static final LongPref lastBackupLdtMillis = new LongPref(-1L, "lastBackupLdtMillis");

  public static final LongPref lastBackupRemindedLdMillis =
      new LongPref(-1L, "lastBackupRemindedLdMillis");

  public static final IntPref remindBackupEvery = new IntPref("remindBackupEvery", 3);

  public static final class SchedFilterKey extends SettingType {

    public SchedFilterKey() {
      // The default filter path starts with "//scheduled_activities/", so an untouched key reports
      // isScheduledFilter and the scheduled-activity view.
      super("schedFilter", "//scheduled_activities/ ");
    }

    /**
     * The prefixes are tested in a fixed order: scheduled, then logged, then reminders. A path
     * matching none of them, or an empty one, falls through to the note view. Each test calls
     * getFilterPath, which re-reads and re-splits the stored text.
     */
    public final String getViewName() {
      return isScheduledFilter()
          ? "SCHEDULE_ACT_SCH_VIEW"
          : isLoggedFilter()
              ? "SCHEDULE_ACT_LOG_VIEW"
              : isReminderFilter()
                  ? "SCHEDULE_REM_VIEW"
                  : "SCHEDULE_NOTE_VIEW";
    }

    public String getFilterPath() {
      // The stored text may carry a first line ahead of the path. "Title\n//reminders/ " splits
      // into two parts and yields "//reminders/ ". Text with no newline, or with more than one, is
      // returned whole, so the prefix tests then see its first line.
      final List<String> filterPathParts = StringSearch.split(get(), new char[]{'\n'});
      return filterPathParts.size() == 2
          ? filterPathParts.get(1)
          : get();
    }

    public boolean isLoggedFilter() {
      return getFilterPath().startsWith("//logged_activities/");
    }

    public boolean isScheduledFilter() {
      return getFilterPath().startsWith("//scheduled_activities/");
    }

    public boolean isReminderFilter() {
      return getFilterPath().startsWith("//reminders/");
    }

    public boolean isScheduledWithCompleted() {
      // The option text is searched in the whole stored value, not only in the path line.
      // "with_completed=no" makes this true, while "with_completed=yes,no" or no such option makes
      // it false.
      return isScheduledFilter()
          && StringSearch.contains(get(), "with_completed=", false)
          && !StringSearch.contains(get(), "with_completed=yes,no", false);
    }

    public boolean isScheduledWithTask() {
      return isScheduledFilter()
          && StringSearch.contains(get(), "with_task=", false)
          && !StringSearch.contains(get(), "with_task=yes,no", false);
    }

    /** Whether the schedule shows scheduled activities, the entries tasks are pinned to. */
    public boolean isEnabled() {
      return isScheduledFilter();
    }

    /** Whether the scheduled activities are shown by their tasks, so a pin change redraws them anew. */
    public boolean isAlternate() {
      return isScheduledWithTask();
    }

  }

  /**
   * The field initializer runs after super(...) returns, so get() already sees this key. It is
   * read once, and later changes to the setting do not rebuild filter.
   */
  public static final class BubFilterKey extends SettingType {

    /**
     * The value is read from the setting when the key is constructed, which here is during
     * SettingsKeys class loading.
     */
    public TodoFile filter = new TodoFile(get());

    public BubFilterKey() {
      // The default text lists three section paths separated by spaces.
      super("bubFilter", "//activities/ //tasks/ //timers/ ");
    }

    /** Stores the filter's text; filter itself is rebuilt by the settings refresh. */
    public void save(String text) {
      set(text);
    }

  }

  /** Keeps the device awake (a wake lock) while activities are being logged. */
  public static final BoolPref isScreenActive = new BoolPref(false, "isScreenActive");

  /** The schedule's filter, as the views that refresh the schedule read it. */
  public static final SchedFilterKey scheduleView = schedFilter;

  /** The schedule's filter, read when a saved entry should redraw the schedule's entries page. */
  public static final SchedFilterKey autoSwitchTab = schedFilter;

  /** The count and the value a new scheduled activity starts with: the last ones used. */
  public static final LongPref actSchDefaultCount = actSchLastQuantity;
  public static final LongPref actSchDefaultQuantity = actSchLastValue;

  /* The statistics settings under the names the statistics loader passes them by. */
  public static final BoolPref statsFilterFlag = statIsMergeSubcats;
  /**
   * These are the same objects as the originals, so reading or writing statsFilterFrom uses the
   * "statTimeUnit" storage key, and likewise for the others.
   */
  public static final IntPref statsFilterFrom = statTimeUnit;
  public static final IntPref statsFilterTo = statMeasureMerged;
  public static final SettingType statsFilterText = statTags;
  public static final SettingType statsFilterTags = statUnit;

}
