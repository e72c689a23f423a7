/*
 * Pushes whole groups of settings into a SharedPreferences editor. resetGroup picks a group by its
 * key and passes each of that group's setting objects, together with the editor, to
 * ReminderHelper.putPreference. One field holds either the editor or a two-float array, depending
 * on the constructor. Nothing here applies or commits the editor, so the caller creates it, calls
 * resetGroup for each wanted group, then commits.
 */
package app.ui4;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import app.presenter.ReminderHelper;
import app.settings.AppSettings;
import app.settings.SettingsKeys;
import app.theme.DefaultThemeKey;

/**
 * Lint's check for editors that are never committed is silenced because committing is left to the
 * caller.
 */
@SuppressLint({"CommitPrefEdits"})
public final class PreferenceResetter {

    // Holds the editor from the one-argument constructor or a float array from the no-argument
    // one; resetGroup casts it to Editor in every listed case, so only an editor-built instance
    // can run those cases without a ClassCastException.
    public final Object editorOrValues;

    // Stores the editor as given; every putPreference call in resetGroup receives this same
    // editor.
    public PreferenceResetter(SharedPreferences.Editor editor) {
        this.editorOrValues = editor;
    }

    // Stores a two-element float array of zeros instead of an editor; with this, resetGroup only
    // completes for keys that match no case.
    public PreferenceResetter() {
        this.editorOrValues = new float[] {
                0f, 0f
        };
    }

    /** Writes the values of the preferences of the given group into the editor. */
    public final void resetGroup(final String key) {
        AppSettings.ThemeSetting themePref = AppSettings.themePref;
        // Matching is by exact string equality, and a null key throws NullPointerException from
        // the string switch. For example, "PREF_SCHEDULE_F" makes four putPreference calls, while
        // "PREF_SCHEDULE" without the suffix makes none.
        switch (key) {
            // Four timer settings in two pairs, each plain key followed by its Last key: measure,
            // then time.
            case "PREF_DEF_TIMER_F": {
                ReminderHelper.putPreference(SettingsKeys.timerMeasure, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.timerLastMeasure, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.timerTime, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.timerLastTime, (SharedPreferences.Editor) editorOrValues);
                break;
            }
            // Six logging settings drawn from both AppSettings and SettingsKeys; putPreference
            // takes either kind here.
            case "PREF_LOGGING_F": {
                ReminderHelper.putPreference(AppSettings.logGridStylePref, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(AppSettings.numActsRunPref, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(AppSettings.boolEqualsPref, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.loggingProgress, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(AppSettings.logRefreshIntPref, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(AppSettings.metronomePref, (SharedPreferences.Editor) editorOrValues);
                break;
            }
            // Twelve rem settings: remSmpType and remActType, each followed by its Last partner,
            // plus delAfterRinging, repeat unit, strength, alarmCaptcha, captchaComplex, vibrate
            // and the notification and alarm sounds.
            case "PREF_DEF_REM_F": {
                ReminderHelper.putPreference(SettingsKeys.remSmpType, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.remSmpLastType, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.delAfterRinging, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.remRepeatUnit, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.remActType, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.remActLastType, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.remStrength, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.alarmCaptcha, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.captchaComplex, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.remVibrate, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.notifSound, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.alarmSound, (SharedPreferences.Editor) editorOrValues);
                break;
            }
            // Four schedule settings, all AppSettings objects: start and end day hour, and the
            // moon day and month modes.
            case "PREF_SCHEDULE_F": {
                ReminderHelper.putPreference(AppSettings.scheduleStartDayHourPref, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(AppSettings.scheduleEndDayHourPref, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(AppSettings.moonDayModePref, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(AppSettings.moonMonthModePref, (SharedPreferences.Editor) editorOrValues);
                break;
            }
            // Eight actLog settings in four pairs, each plain key followed by its Last key:
            // measure, time, quantity, value.
            case "PREF_DEF_ACT_LOG_F": {
                ReminderHelper.putPreference(SettingsKeys.actLogMeasure, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actLogLastMeasure, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actLogTime, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actLogLastTime, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actLogQuantity, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actLogLastQuantity, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actLogValue, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actLogLastValue, (SharedPreferences.Editor) editorOrValues);
                break;
            }
            // Twelve actSch settings: the same four plain/Last pairs as the actLog group, plus
            // actSchEventType, actSchPartOfDay, actSchRepeating and actSchRepeatUnit.
            case "PREF_DEF_ACT_SCH_F": {
                ReminderHelper.putPreference(SettingsKeys.actSchMeasure, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actSchLastMeasure, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actSchEventType, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actSchTime, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actSchLastTime, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actSchQuantity, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actSchLastQuantity, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actSchValue, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actSchLastValue, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actSchPartOfDay, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actSchRepeating, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actSchRepeatUnit, (SharedPreferences.Editor) editorOrValues);
                break;
            }
            // Eight general settings, including both DefaultThemeKey keys and themePref itself,
            // plus mainView, clickOnCatPref, uiSoundsPref, firstDayWeekPref and workingDayHours.
            case "PREF_GENERAL_F": {
                ReminderHelper.putPreference(DefaultThemeKey.primaryThemeKey, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(DefaultThemeKey.secondaryThemeKey, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(AppSettings.themePref, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.mainView, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(AppSettings.clickOnCatPref, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(AppSettings.uiSoundsPref, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(AppSettings.firstDayWeekPref, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.workingDayHours, (SharedPreferences.Editor) editorOrValues);
                break;
            }
            // Six module settings, from loggingModule to archiveModule.
            case "MODULES_F": {
                ReminderHelper.putPreference(SettingsKeys.loggingModule, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.actLoggingModule, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.timerModule, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.tagsModule, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.filtersModule, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.archiveModule, (SharedPreferences.Editor) editorOrValues);
                break;
            }
            // Five rem settings: allRemMode, maxTimeRinging, snoozeDur, snoozeLimit and
            // snoozeHalveDur.
            case "PREF_REMS_F": {
                ReminderHelper.putPreference(SettingsKeys.allRemMode, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.maxTimeRinging, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.snoozeDur, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.snoozeLimit, (SharedPreferences.Editor) editorOrValues);
                ReminderHelper.putPreference(SettingsKeys.snoozeHalveDur, (SharedPreferences.Editor) editorOrValues);
                break;
            }
            // Any other key, including one with a different suffix, leaves the editor untouched.
            default:
                break;
        }
    }

}
