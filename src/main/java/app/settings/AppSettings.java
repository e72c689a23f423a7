/*
 * Declares the app's preferences as static PrefItem constants, each built from a key string and a
 * default, plus three helpers that read through the PrefsStore from TaskUtils.getPrefRepo. Several
 * subclasses narrow isValid to the values they accept, and others override computeValue to turn a
 * stored code into the number callers need, such as a refresh period in milliseconds, a click mode
 * or a run limit. The fields near the end reuse earlier instances under second names, so each pair
 * shares one key and one stored value.
 */
package app.settings;

import app.assetpack.TaskUtils;
import app.prefs.FlagSetting;
import app.prefs.LongSetting;
import app.prefs.PrefItem;
import app.presenter.AppStartup;
import app.repos.PrefsStore;
import app.lang.StringUtils;

import com.brariria.timeplanner.R;

import java.util.Calendar;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

public final class AppSettings {
    /**
     * Default "sys"; dateFormatPref and restartRequiredPref further down are this same object, so
     * all three names share the "calendarChronology" key.
     */
    public static final PrefItem.SettingType calendarChronologyPref =
            new PrefItem.SettingType("calendarChronology", "sys");

    static {
        // Touching the shared builder makes sure its holder is initialized.
        final StringBuilder sharedBuilder = app.format.BidiFormatter.sharedBuilder;
    }

    public static final PrefItem.ReminderPref nextSameTimeRemsPref =
            new PrefItem.ReminderPref("nextSameTimeRems");

    /**
     * Defaults to Long.MAX_VALUE rather than zero, so until a time is stored the value is greater
     * than any real epoch-millisecond time.
     */
    public static final PrefItem.LongPref nextRemMillisPref =
            new PrefItem.LongPref(Long.MAX_VALUE, "nextRemMillis");

    public static final PrefItem.IntPref nextRemTypePref =
            new PrefItem.IntPref("nextRemType", -2);


    /**
     * The three scale settings all default to 2.0f; scheduleDayScalePref and schedMonthScalePref
     * are also exposed below as schedDisplayPref and scheduleViewPref.
     */
    public static final PrefItem.FloatPref scheduleDayScalePref =
            new PrefItem.FloatPref(2.0f, "scheduleDayScale");

    public static final PrefItem.FloatPref schedPartOfDayScalePref =
            new PrefItem.FloatPref(2.0f, "schedPartOfDayScale");

    public static final PrefItem.FloatPref schedMonthScalePref =
            new PrefItem.FloatPref(2.0f, "schedMonthScale");

    public static final PrefItem.IntPref schedDayTransPosPref =
            new PrefItem.IntPref("schedDayTransPos", 1095000);

    public static final PrefItem.IntPref schedMonthTransPosPref =
            new PrefItem.IntPref("schedMonthTransPos", 36500);

    public static final PrefItem.IntPref schedTimelineScrollPosPref =
            new PrefItem.IntPref("schedTimelineScrollPos", 0);

    /**
     * These three selection fields use -1 as the nothing-stored value; getSchedSelLdDate checks
     * for exactly that default.
     */
    public static final PrefItem.LongPref schedSelLdMillisTransPref = new PrefItem.LongPref(-1L, "schedSelLdMillisTrans");

    public static final PrefItem.IntPref schedSelMinOfDayTransPref = new PrefItem.IntPref("schedSelMinOfDayTrans", -1);

    public static final PrefItem.IntPref schedSelPartOfDayTransPref = new PrefItem.IntPref("schedSelPartOfDayTrans", -1);

    /**
     * Returns null when the stored millis equal the -1 default, otherwise a date read in UTC so
     * the device zone cannot shift the day: 86400000 gives 1970-01-02 in any zone.
     */
    public static final LocalDate getSchedSelLdDate() {
        final long millis = schedSelLdMillisTransPref.getValue().longValue();

        return millis == -1L ? null : new LocalDate(millis, DateTimeZone.UTC);
    }

    public static final PrefItem.FloatPref schedModeSplitPercentPref =
            new PrefItem.FloatPref(0.5f, "schedModeSplitPercent");


    /**
     * Also reachable below as startedHiddenPref, the same object.
     */
    public static final PrefItem.BoolPref getStartedHiddenPref =
            new PrefItem.BoolPref(false, "getStartedHidden");

    /**
     * Like the other tutorial flags here this defaults to false; it is also exposed below as
     * hintsShownPref, and tutInitialPref as tutorialShownPref.
     */
    public static final PrefItem.BoolPref tutTutorialsPref =
            new PrefItem.BoolPref(false, "tutTutorials");

    public static final PrefItem.BoolPref tutInitialPref =
            new PrefItem.BoolPref(false, "tutInitial");

    public static final PrefItem.BoolPref tutCreateCatsPref =
            new PrefItem.BoolPref(false, "tutCreateCats");

    public static final PrefItem.BoolPref tutManageCatsPref =
            new PrefItem.BoolPref(false, "tutManageCats");

    public static final PrefItem.BoolPref tutImportCalendarsPref =
            new PrefItem.BoolPref(false, "tutImportCalendars");

    public static final PrefItem.BoolPref tutCreateTasksPref =
            new PrefItem.BoolPref(false, "tutCreateTasks");

    public static final PrefItem.BoolPref tutManageTasksPref =
            new PrefItem.BoolPref(false, "tutManageTasks");

    public static final PrefItem.BoolPref tutScheduleTasksPref =
            new PrefItem.BoolPref(false, "tutScheduleTasks");

    public static final PrefItem.BoolPref tutCreateSchActsPref =
            new PrefItem.BoolPref(false, "tutCreateSchActs");

    public static final PrefItem.BoolPref tutSchedulePref =
            new PrefItem.BoolPref(false, "tutSchedule");

    public static final PrefItem.BoolPref tutLoggingPref =
            new PrefItem.BoolPref(false, "tutLogging");

    public static final PrefItem.BoolPref tutCreateLogActsPref =
            new PrefItem.BoolPref(false, "tutCreateLogActs");

    public static final PrefItem.BoolPref tutStatPref =
            new PrefItem.BoolPref(false, "tutStat");


    /**
     * Also exposed below as logDisplayPref.
     */
    public static final PrefItem.IntPref logScalePref = new PrefItem.IntPref("logScale", 0);


    public static final PrefItem.IntPref ctrlScalePref = new PrefItem.IntPref("ctrlScale", 2);


    /**
     * Default page numbers for the four sections; controlLastPagePref is also exposed below as
     * lastMainPagePref.
     */
    public static final PrefItem.IntPref controlLastPagePref = new PrefItem.IntPref("controlLastPage", 13);

    public static final PrefItem.IntPref scheduleLastPagePref = new PrefItem.IntPref("scheduleLastPage", 20);

    public static final PrefItem.IntPref statLastPagePref = new PrefItem.IntPref("statLastPage", 24);

    public static final PrefItem.IntPref miscLastPagePref = new PrefItem.IntPref("miscLastPage", 15);

    public static final PrefItem.IntPref lastCatIdForExternalImgPref = new PrefItem.IntPref("lastCatIdForExternalImg", -1);

    /**
     * Unlike the other flags here, this one defaults to true.
     */
    public static final PrefItem.BoolPref firstTimePref = new PrefItem.BoolPref(true, "firstTime");


    public static final PrefItem.SettingType timeZonePref =
            new PrefItem.SettingType("timeZone", "");

    public static final PrefItem.IntPref changelogVPref =
            new PrefItem.IntPref("changelogV", -1);

    /**
     * Starts at 0; also exposed below as launchCountPref.
     */
    public static final PrefItem.IntPref countLaunchesPref =
            new PrefItem.IntPref("countLaunches", 0);

    public static final PrefItem.BoolPref isUpdateDownloadedPref =
            new PrefItem.BoolPref(false, "isUpdateDownloaded");

    /**
     * socialShownPref is aliased below as ratePromptPref, rateShownPref as ratedPref and
     * userGoatPref as donatePref.
     */
    public static final PrefItem.BoolPref socialShownPref =
            new PrefItem.BoolPref(false, "socialShown");

    public static final PrefItem.BoolPref rateShownPref =
            new PrefItem.BoolPref(false, "rateShown");

    public static final PrefItem.BoolPref userGoatPref =
            new PrefItem.BoolPref(false, "userGoat");


    /**
     * The key is only a prefix: getActionGridWidgetConfig appends the widget id, so each widget
     * has its own stored string and a widget without one gets this default.
     */
    public static final PrefItem.SettingType actionGridWidgetPref = new PrefItem.SettingType("actionGridWidget_",
            "5_#FF84BA81_2;4_#FFFDC38A_1;9_#FFA1B4BF_1;3_#FFDACEF8_2;11_#FFDFC7D1_0;7_#FFDE949A_1;32_#FFB8D2F5_0;20_#FF80C0B7_1;21_#FFB3B181_1;#FFCDBDAA;#8C210021");

    // The stored configuration is keyed by the widget id.
    public static final String getActionGridWidgetConfig(final int widgetId) {
        final PrefsStore store = TaskUtils.getPrefRepo();
        final PrefItem pref = actionGridWidgetPref;
        // The id is appended to the prefix, so widget 7 reads "actionGridWidget_7"; a null from
        // the store falls back to the default string on the next line.
        final String value = store.getString(pref.key + widgetId, (String) pref.defaultValue);
        return value == null ? (String) pref.defaultValue : value;
    }


    /**
     * The default lists four shortcut names separated by commas.
     */
    public static final PrefItem.SettingType dynamicShortcutsPref =
            new PrefItem.SettingType("dynamicShortcuts", "NEW_TASK,NEW_NOTE,NEW_ACT_LOG,NEW_REM");


    /**
     * The value must be a Number; every int except 2 is accepted.
     */
    public static final PrefItem.IntPref moonDayModePref =
            new PrefItem.IntPref("moonDayMode", 1) {
        @Override
        public final boolean isValid(final Object value) {
            return ((Number) value).intValue() != 2;
        }
    };

    /**
     * Same rule as moonDayModePref: every int except 2 is accepted.
     */
    public static final PrefItem.IntPref moonMonthModePref =
            new PrefItem.IntPref("moonMonthMode", 1) {
                @Override
                public final boolean isValid(final Object value) {
                    return ((Number) value).intValue() != 2;
                }
            };

    /**
     * Built once when the class initializes, which fixes its refreshInterval at that moment.
     */
    public static final LogRefreshSetting logRefreshIntPref = new LogRefreshSetting();

    /**
     * Turns a stored index into a refresh period in milliseconds.
     */
    public static final class LogRefreshSetting extends PrefItem.IntPref {
        public long refreshInterval;

        /**
         * Maps the index in four bands: up to 4 gives 1 to 5 seconds, 5 to 7 gives 10 to 30
         * seconds, 8 and 9 give that many minutes, and 10 or more gives 5 minutes. For example 6
         * gives (6 - 4) * 10000 = 20000.
         */
        public final Integer computeValue() {
            int value = 0;
            final int number = getValue().intValue();

            // Negative indexes land here too, so -1 would give 0.
            if (number <= 4) {
                value = number + 1; // from 1 to 5 seconds
                value *= 1000;
            }
            else if (number > 7) {
                // The index itself becomes the minute count: 8 gives 480000 and 9 gives 540000.
                if (number <= 9){
                    value = number;
                    value *= 60000;
                }
                else {
                    value = 300000; // 5 mins
                }
            }
            else {
                value = number - 4; // starting from ten
                value *= 10000;
            }

            return value;
        }

        public LogRefreshSetting() {
            super("logRefreshInt", 0);

            // Computed once here; a later change to the stored index is not reflected unless the
            // field is reassigned.
            this.refreshInterval = computeValue().intValue();
        }
    }


    /**
     * Stored as a theme name and turned into a style resource by getThemeResId.
     */
    public static final class ThemeSetting extends PrefItem.SettingType {
        @Override
        public final boolean isValid(final Object value) {
            // Only "cosmic" and "tan" pass this check; the value is cast to String.
            return StringUtils.isEqual((String) value, "cosmic") ||
                    StringUtils.isEqual((String) value, "tan");
        }

        public final int getThemeResId() {
            // Twelve names map to their own style; any other name falls to the cosmic style.
            switch (getValue()) {
                case "cosmic":
                    return R.style.AppThemeCosmic;
                case "tan":
                    return R.style.AppThemeTan;
                case "grey":
                    return R.style.AppThemeGrey;
                case "yellow":
                    return R.style.AppThemeYellow;
                case "olive":
                    return R.style.AppThemeOlive;
                case "red":
                    return R.style.AppThemeRed;
                case "green":
                    return R.style.AppThemeGreen;
                case "pure_tan":
                    return R.style.AppThemePureTan;
                case "pure_green":
                    return R.style.AppThemePureGreen;
                case "monochromatic":
                    return R.style.AppThemeMonochromatic;
                case "pure_violet":
                    return R.style.AppThemePureViolet;
                case "pure_brown":
                    return R.style.AppThemePureBrown;
                default:
                    return R.style.AppThemeCosmic;
            }
        }

        /**
         * Never reports a pure theme while AppStartup.sLightTheme is set, whatever is stored.
         */
        public final boolean isPureTheme() {
            // pure_green, monochromatic and pure_brown count as pure; pure_tan and pure_violet,
            // though they have their own styles, do not.
            final String value = getValue();
            return !AppStartup.sLightTheme &&
                    (StringUtils.isEqual(value, "pure_green") ||
                            StringUtils.isEqual(value, "monochromatic") ||
                                StringUtils.isEqual(value, "pure_brown"));
        }

        public ThemeSetting() {
            // The storage key is "cleanTheme", not the field name, with "cosmic" as default.
            super("cleanTheme", "cosmic");
        }
    }

    public static final ThemeSetting themePref = new ThemeSetting();

    public static final PrefItem.IntPref clickOnCatPref =
            new PrefItem.IntPref("clickOnCat", 0) {
                // Maps the stored choice to a click mode: 0 gives 5 and 1 gives 4; 2 gives 9 while
                // the act-logging module is on and 3 otherwise; 3 gives 3 while the module is on
                // and -2 otherwise; any other stored number gives -2.
                public final Object computeValue() {
                    int clickMode = 3;

                    switch (getValue().intValue()) {
                        case 0:
                            clickMode = 5;
                            break;
                        case 1:
                            clickMode = 4;
                            break;
                        case 2:
                            if (SettingsKeys.actLoggingModule.getValue()) {
                                clickMode = 9;
                            }
                            break;
                        case 3:
                            if (!SettingsKeys.actLoggingModule.getValue()) {
                                clickMode = -2;
                            }
                            break;
                        default:
                            clickMode = -2;
                            break;
                    }

                    return clickMode;
                }
            };

    public static final PrefItem.BoolPref uiSoundsPref =
            new PrefItem.BoolPref(true, "uiSounds");

    public static final PrefItem.IntPref firstDayWeekPref
            = new PrefItem.IntPref("firstDayWeek", 0) {
        public final Object computeValue() {
            // A stored 0 is replaced by the first day of week of the default-locale Calendar, a
            // value from Calendar.SUNDAY to Calendar.SATURDAY; any other stored number is returned
            // without a range check.
            int firstDayWeek = getValue().intValue();

            if (firstDayWeek == 0)
                firstDayWeek = Calendar.getInstance().getFirstDayOfWeek(); // 1 for Sunday, etc.

            return firstDayWeek;
        }
    };


    /**
     * Only 0 passes validation.
     */
    public static final PrefItem.IntPref logGridStylePref = new PrefItem.IntPref("logGridStyle", 0) {
        @Override
        public final boolean isValid(final Object value) {
            return ((Number) value).intValue() == 0;
        }
    };

    public static final PrefItem.IntPref numActsRunPref = new PrefItem.IntPref("numActsRun", 0) {
        @Override
        public final boolean isValid(final Object value) {
            return ((Number) value).intValue() != 2;
        }

        // Turns the stored choice into a limit: 0 gives 1, 1 gives 2, 2 gives Integer.MAX_VALUE,
        // and any other number keeps the initial 1.
        public final Object computeValue() {
            int maxRunActs = 1;

            switch ((Integer) getValue()) {
                case 0:
                    maxRunActs = 1;
                    break;
                case 1:
                    maxRunActs = 2;
                    break;
                case 2:
                    maxRunActs = Integer.MAX_VALUE;
                    break;
            }

            return maxRunActs;
        }
    };

    /**
     * Accepts only the value equal to this setting's own default; both are cast to Boolean.
     */
    public static final FlagSetting boolEqualsPref
            = new FlagSetting() {
        @Override
        public final boolean isValid(final Object value) {
            return ((Boolean) value).booleanValue() == ((Boolean) defaultValue).booleanValue();
        }
    };


    public static final PrefItem.SettingType metronomePref =
            new PrefItem.SettingType("metronome", "none") {
                @Override
                public final boolean isValid(final Object value) {
                    // Eight names pass; every other string is rejected.
                    switch ((String) value) {
                        case "none":
                        case "vibrate":
                        case "m_hammer":
                        case "m_cricket":
                        case "m_mario":
                        case "m_bubble":
                        case "m_nuts":
                        case "m_grasshopper":
                            return true;
                        default:
                            return false;
                    }
                }
            };


    public static final LongSetting scheduleStartDayHourPref =
            new LongSetting("scheduleStartDayHour", 0) {
                @Override
                public final boolean isValid(final Object value) {
                    // Only a value whose int part equals the default 0 passes, so any other start
                    // hour fails validation.
                    return ((Number) value).intValue() == ((Number) defaultValue).intValue();
                }
            };

    public static final LongSetting scheduleEndDayHourPref =
            new LongSetting("scheduleEndDayHour", 24) {
                @Override
                public final boolean isValid(final Object value) {
                    // Same rule with the default 24.
                    return ((Number) value).intValue() == ((Number) defaultValue).intValue();
                }
            };

    /** The preference store that settings dialogs write a picked value to at once. */
    public static PrefsStore get() {
        // The same store getActionGridWidgetConfig reads from.
        return TaskUtils.getPrefRepo();
    }

    /** Whether the "get started" card was hidden, under the name the tutorial actions use. */
    public static final PrefItem.BoolPref startedHiddenPref = getStartedHiddenPref;
    /* The names the preferences manager (SettingsPrefs) uses for the preferences above. */
    /** The last page of the main view (13, or 45 tags, 51 filters). */
    public static final PrefItem.IntPref lastMainPagePref = controlLastPagePref;
    /** A change applies only after a restart: the calendar is read with the locale data. */
    public static final PrefItem.SettingType restartRequiredPref = calendarChronologyPref;
    /**
     * The names from here down are the same objects as the fields they are assigned from, so both
     * names read and write one key: dateFormatPref shares "calendarChronology" and timeFormatPref
     * shares "timeZone".
     */
    public static final PrefItem.SettingType dateFormatPref = calendarChronologyPref;
    public static final PrefItem.SettingType timeFormatPref = timeZonePref;
    public static final PrefItem.FloatPref scheduleViewPref = schedMonthScalePref;
    public static final PrefItem.FloatPref schedDisplayPref = scheduleDayScalePref;
    public static final PrefItem.IntPref logDisplayPref = logScalePref;
    public static final PrefItem.BoolPref tutorialShownPref = tutInitialPref;
    public static final PrefItem.BoolPref hintsShownPref = tutTutorialsPref;
    public static final PrefItem.IntPref launchCountPref = countLaunchesPref;
    public static final PrefItem.BoolPref ratePromptPref = socialShownPref;
    public static final PrefItem.BoolPref ratedPref = rateShownPref;
    public static final PrefItem.BoolPref donatePref = userGoatPref;

    /** Set once the guidance video was offered and watched or put off (GuidanceDialog). */
    public static final PrefItem.BoolPref guidanceShown = new PrefItem.BoolPref(false, "guidanceShown");
}
