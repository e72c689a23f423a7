/*
 * Keeps the app's shared preferences consistent and reacts when they change. writeMissingDefaults
 * fills in defaults that are not yet stored, clearAll initialises the store on first launch, and
 * migrateSettings rewrites keys left by older version codes; each takes one editor from prefs and
 * writes it with a single apply or commit. refreshCachedValues copies stored values into in-memory
 * fields of AppSettings and SettingsKeys, and onSettingChanged updates the same fields one key at
 * a time while also syncing module flags, the bubble filter and the main view. buildSettingMap
 * gives the key-to-setting lookup, including the literal keys "lang" and "cleanTheme" that
 * onSettingChanged also matches.
 */
package app.ui4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.activity.m_2;

import com.brariria.timeplanner.R;

import app.presenter.AppStartup;
import app.presenter.ReminderHelper;
import app.presenter.StatsPresenter;
import app.presenter.TaskRunnable;

import app.assetpack.TaskUtils;

import app.settings.AppSettings;
import app.settings.DateCache;
import app.settings.SettingsKeys;

import app.schedule.TodoFile;

import app.ui3.DateView;

import androidx.collection.ArrayMap;

import app.mvp.ActivityHolder;

import androidx.appcompat.app.AppCompatDelegate;

import app.core.AppContext;

import app.text.StringSearch;

import app.base.BaseDao;

import listeners.SettingChangeListener;

import app.dialog.DialogHelper;

import view.ReminderView;

import util.ResourceHelper;

import app.theme.DefaultThemeKey;

import app.lang.StringUtils;
import org.joda.time.LocalMillis;

// Реакция на изменения настроек, значения по умолчанию и миграция настроек между версиями
public final class SettingsPrefs extends BaseDao implements SettingChangeListener {

    /**
     * Supplies string resources, notification channel creation and the system theme flag; the
     * theme-mode branch of onSettingChanged uses it only when AppContext has no current context.
     */
    public final Context context;

    /**
     * Every editor here is taken from this store. migrateSettings also reads old keys straight
     * from it, and those reads see committed values only, not edits pending on its own editor.
     */
    public final SharedPreferences prefs;

    public SettingsPrefs(final Context context,
                         final SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    // Записываем значения по умолчанию для настроек, которых ещё нет в файле
    @Override
    public final void writeMissingDefaults() {
        // update decides whether anything is written and cached values refreshed; reload is raised
        // only by the theme default, so the main view is rebuilt just when that one was written.
        boolean update = false;
        boolean reload = false;
        // One editor collects all missing defaults, so they land together in a single apply.
        final SharedPreferences.Editor edit = prefs.edit();
        if (!AppSettings.themePref.isStored()) {
            ReminderHelper.putPreference(AppSettings.themePref, edit);
            update = reload = true;
        }
        if (!AppSettings.logGridStylePref.isStored()) {
            ReminderHelper.putPreference(AppSettings.logGridStylePref, edit);
            update = true;
        }
        if (!AppSettings.numActsRunPref.isStored()) {
            ReminderHelper.putPreference(AppSettings.numActsRunPref, edit);
            update = true;
        }
        if (!AppSettings.boolEqualsPref.isStored()) {
            ReminderHelper.putPreference(AppSettings.boolEqualsPref, edit);
            update = true;
        }
        if (!AppSettings.metronomePref.isStored()) {
            ReminderHelper.putPreference(AppSettings.metronomePref, edit);
            update = true;
        }
        if (!SettingsKeys.snoozeHalveDur.isStored()) {
            ReminderHelper.putPreference(SettingsKeys.snoozeHalveDur, edit);
            update = true;
        }
        if (!SettingsKeys.alarmCaptcha.isStored()) {
            ReminderHelper.putPreference(SettingsKeys.alarmCaptcha, edit);
            update = true;
        }
        if (!SettingsKeys.notifSound.isStored()) {
            ReminderHelper.putPreference(SettingsKeys.notifSound, edit);
            update = true;
        }
        if (!SettingsKeys.alarmSound.isStored()) {
            ReminderHelper.putPreference(SettingsKeys.alarmSound, edit);
            update = true;
        }
        if (!AppSettings.scheduleStartDayHourPref.isStored()) {
            ReminderHelper.putPreference(AppSettings.scheduleStartDayHourPref, edit);
            update = true;
        }
        if (!AppSettings.scheduleEndDayHourPref.isStored()) {
            ReminderHelper.putPreference(AppSettings.scheduleEndDayHourPref, edit);
            update = true;
        }
        if (!AppSettings.moonDayModePref.isStored()) {
            ReminderHelper.putPreference(AppSettings.moonDayModePref, edit);
            update = true;
        }
        if (!AppSettings.moonMonthModePref.isStored()) {
            ReminderHelper.putPreference(AppSettings.moonMonthModePref, edit);
            update = true;
        }
        // apply updates the in-memory store at once and writes to disk later, so
        // refreshCachedValues right after already reads the new defaults. When every setting was
        // already stored, nothing is applied or refreshed.
        if (update) {
            edit.apply();
            refreshCachedValues();
        }
        if (reload) { // Перезагружаем главный вид
            // getMainViewModel can return null, and then no reload happens.
            final ReminderView mainViewModel = TaskUtils.getMainViewModel();
            if (mainViewModel != null) {
                mainViewModel.reload();
            }
        }
    }

    // Выполняется только при первом запуске
    @Override
    public final void clearAll() {
        // Runs only while firstTimePref is true; the same apply that resets the groups also stores
        // false, so every later call returns here.
        if (!AppSettings.firstTimePref.get()) {
            return;
        }
        final SharedPreferences.Editor edit = prefs.edit();
        // Each resetGroup writes one named group into the same editor; none of it is visible until
        // the apply below.
        final PreferenceResetter pref = new PreferenceResetter(edit);
        pref.resetGroup("PREF_GENERAL_F");
        pref.resetGroup("PREF_LOGGING_F");
        pref.resetGroup("PREF_SCHEDULE_F");
        pref.resetGroup("PREF_DEF_ACT_SCH_F");
        pref.resetGroup("PREF_DEF_ACT_LOG_F");
        pref.resetGroup("PREF_DEF_REM_F");
        pref.resetGroup("PREF_DEF_TIMER_F");
        pref.resetGroup("PREF_REMS_F");
        pref.resetGroup("MODULES_F");
        // Записываем время первого запуска
        ReminderHelper.putPrefValue(SettingsKeys.firstLaunchLdMillis,
                LocalMillis.of(DateCache.getToday()), edit);
        // Будущие запуски не будут являться первыми
        ReminderHelper.putPrefValue(AppSettings.firstTimePref, Boolean.FALSE, edit);
        // The first-launch values are in memory before the channels and shortcuts below are set
        // up.
        edit.apply();
        // Пересоздание NC
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationHelper.createNotificationChannel(context);
            NotificationHelper.createAlarmChannel(context);
            NotificationHelper.createLogChannel(context);
        }
        // Обновляем список динамических ярлыков
        ((ShareActions) m_2.m0().get("SHARE_MNG", null))
                .updateShortcuts(StringSearch.split(AppSettings.dynamicShortcutsPref.get(), new String[]{","}));
    }

    @Override
    public final void refreshCachedValues() {
        SettingsKeys.workingDayHours.value = SettingsKeys.workingDayHours.get();
        SettingsKeys.bubbleOrder.value = SettingsKeys.bubbleOrder.get();
        SettingsKeys.bubFilter.filter = new TodoFile(SettingsKeys.bubFilter.get());
        SettingsKeys.enabled = SettingsKeys.loggingProgress.get() == 0;
        AppSettings.boolEqualsPref.value = AppSettings.boolEqualsPref.get();
        AppSettings.logRefreshIntPref.refreshInterval = AppSettings.logRefreshIntPref.computeValue();
        AppSettings.scheduleStartDayHourPref.value = AppSettings.scheduleStartDayHourPref.get();
        AppSettings.scheduleEndDayHourPref.value = AppSettings.scheduleEndDayHourPref.get();
        // The week days' order, as the firstDayWeek branch of onSettingChanged sets it.
        ((StatisticsView) m_2.m0().get("RES_MNG", null))
                .setWeekStart(((Number) AppSettings.firstDayWeekPref.getParsed()).intValue());
    }

    /**
     * Dispatches on the changed key through one else-if chain, so at most one branch of it runs
     * per call; the loggingProgress check after the chain is a separate if. Some branches call
     * this method again with another key, so one change can run several branches: a loggingModule
     * change runs the actLoggingModule and timerModule branches, and each of those runs the
     * bubFilter branch.
     */
    @Override
    public final void onSettingChanged(final String key) {
        // The master logging switch forces both sub-modules to its own value, then calls this
        // method for each sub-module key so their filter and view updates run too.
        if (StringUtils.areEqual(key, SettingsKeys.loggingModule.key)) {
            final boolean checked = SettingsKeys.loggingModule.get();
            SettingsKeys.actLoggingModule.set(checked);
            SettingsKeys.timerModule.set(checked);
            onSettingChanged(SettingsKeys.actLoggingModule.key);
            onSettingChanged(SettingsKeys.timerModule.key);
        }
        else if (StringUtils.areEqual(key, SettingsKeys.actLoggingModule.key)) {
            // The filter's logging flag is toggled only when it differs from the module, so it
            // ends equal to the module value; the serialized filter is then saved under bubFilter.
            if (SettingsKeys.bubFilter.filter.logging
                    .enabled != SettingsKeys.actLoggingModule.get())
            {
                SettingsKeys.bubFilter.filter.logging.toggle();
                SettingsKeys.bubFilter.save(SettingsKeys.bubFilter.filter.serialize());
            }
            // Сбрасываем страницу статистики
            AppSettings.statLastPagePref.set(24);
            onSettingChanged(SettingsKeys.bubFilter.key);
            // При активации логгирования включаем модуль
            if (SettingsKeys.actLoggingModule.get()) {
                // Turning the sub-module on also turns the master switch on; turning it off leaves
                // the master as it is.
                if (!SettingsKeys.loggingModule.get()) {
                    SettingsKeys.loggingModule.set(true);
                }
            }
            if (!SettingsKeys.actLoggingModule.get()) {
                // With activity logging off, main view 12 is replaced by 13; any other value
                // stays.
                if (SettingsKeys.mainView.get() == 12) {
                    SettingsKeys.mainView.set(13);
                }
            }
            final ReminderView mainViewModel = TaskUtils.getMainViewModel();
            if (mainViewModel != null) {
                mainViewModel.reload();
            }
        }
        else if (StringUtils.areEqual(key, SettingsKeys.timerModule.key)) {
            // The same sync as for logging: the filter's timer flag is flipped only when it
            // disagrees with timerModule, then the filter is saved.
            if (SettingsKeys.bubFilter.filter.timer
                    .enabled != SettingsKeys.timerModule.get())
            {
                SettingsKeys.bubFilter.filter.timer.toggle();
                SettingsKeys.bubFilter.save(SettingsKeys.bubFilter.filter.serialize());
            }
            onSettingChanged(SettingsKeys.bubFilter.key);
            // При активации таймера включаем модуль
            if (SettingsKeys.timerModule.get()) {
                if (!SettingsKeys.loggingModule.get()) {
                    SettingsKeys.loggingModule.set(true);
                }
            }
            final ReminderView mainViewModel = TaskUtils.getMainViewModel();
            if (mainViewModel != null) {
                mainViewModel.reload();
            }
        }
        else if(StringUtils.areEqual(key, SettingsKeys.tagsModule.key)) {
            // Disabling tags moves both the last main page and the main view from 45 to 13; other
            // values, and enabling, leave them unchanged.
            if (!SettingsKeys.tagsModule.get()) { // Tags
                if (AppSettings.lastMainPagePref.get() == 45) {
                    AppSettings.lastMainPagePref.set(13);
                }
                if (SettingsKeys.mainView.get() == 45) {
                    SettingsKeys.mainView.set(13);
                }
            }
            final ReminderView mainViewModel = TaskUtils.getMainViewModel();
            if (mainViewModel != null) {
                mainViewModel.reload();
            }
        } else if(StringUtils.areEqual(key, SettingsKeys.filtersModule.key)) {
            // Disabling filters moves page 51 to 13 in both settings, as the tags branch does with
            // 45.
            if (!SettingsKeys.filtersModule.get()) { // Filters
                if (AppSettings.lastMainPagePref.get() == 51)
                    AppSettings.lastMainPagePref.set(13);
                if (SettingsKeys.mainView.get() == 51)
                    SettingsKeys.mainView.set(13);
            }
            final ReminderView mainViewModel = TaskUtils.getMainViewModel();
            if (mainViewModel != null) {
                mainViewModel.reload();
            }
        }
        else if (StringUtils.areEqual(key, SettingsKeys.archiveModule.key)) {
            // При отключении архива сбрасываем категорию статистики
            if (!SettingsKeys.archiveModule.get()) {
                // statCatId becomes -3 when the archive is turned off; turning it on keeps the
                // stored category.
                SettingsKeys.statCatId.set(-3);
            }
            final ReminderView mainViewModel = TaskUtils.getMainViewModel();
            if (mainViewModel != null) {
                mainViewModel.reload();
            }
        }
        else if (StringUtils.areEqual(key, "lang")) {
            // Only a toast is shown here; this branch does not switch the language itself.
            DialogHelper.showToast(
                    TaskUtils.getToastPresenter(),
                    context.getString(R.string.applies_after_restart_toast),
                    null, 6);
        }
        else if (StringUtils.areEqual(key, AppSettings.restartRequiredPref.key)) {
            // restartRequiredPref gets the same toast, with the same arguments, as the language
            // key.
            DialogHelper.showToast(
                    TaskUtils.getToastPresenter(),
                    context.getString(R.string.applies_after_restart_toast),
                    null, 6);
        } else if (StringUtils.areEqual(key, DefaultThemeKey.retryCountPref.key)) {
            // Keeps AppStartup.sRetryCount equal to the parsed stored value; reloadLocaleAndTheme
            // sets the same field.
            AppStartup.sRetryCount = DefaultThemeKey.retryCountPref.getParsed();
        } else if (StringUtils.areEqual(key, DefaultThemeKey.themeModePref.key)) {
            // The chosen mode sets the light/dark colour flag before the colours are reloaded.
            reloadLocaleAndTheme();
            // reloadLocaleAndTheme has already set sLightTheme by this point, so the presenter
            // call and the test below see the new mode.
            TaskUtils.getMainAppPresenter().onThemeModeChanged();
            final Context currentContext = AppContext.getCurrentContext();
            // Reloads only when sLightTheme disagrees with the system theme flag. The current
            // context is preferred, with the constructor's context as the fallback when there is
            // none.
            if (AppStartup.sLightTheme != (AppContext.getSystemThemeFlag(
                    currentContext == null ? context : currentContext) == 1))
            {
                final ReminderView mainViewModel = TaskUtils.getMainViewModel();
                if (mainViewModel != null) {
                    mainViewModel.reload();
                }
            }
        } else if (StringUtils.areEqual(key, "cleanTheme")) {
            // onThemeChanged is called only when a main view model exists, though the model itself
            // is not used.
            final ReminderView mainViewModel = TaskUtils.getMainViewModel();
            if (mainViewModel != null) {
                TaskUtils.getMainAppPresenter().onThemeChanged();
            }
        } else if (StringUtils.areEqual(key, SettingsKeys.mainView.key)) {
            final ReminderView mainViewModel = TaskUtils.getMainViewModel();
            if (mainViewModel != null) {
                mainViewModel.reload();
            }
        } else if(StringUtils.areEqual(key, AppSettings.firstDayWeekPref.key)) {
            ((StatisticsView) m_2.m0().get("RES_MNG", null))
                    .setWeekStart(((Number) AppSettings.firstDayWeekPref.getParsed()).intValue());
            // After the week start is passed on, notifyNoteChanged runs, as it also does for
            // allRemMode value 3.
            ReminderHelper.notifyNoteChanged();
        } else if(StringUtils.areEqual(key, SettingsKeys.workingDayHours.key)) {
            // Only the cache is refreshed here; nothing is reloaded.
            SettingsKeys.workingDayHours.value = SettingsKeys.workingDayHours.get();
        } else if(StringUtils.areEqual(key, AppSettings.numActsRunPref.key)) {
            // Integer.MAX_VALUE skips restarting the updates; every other value restarts them.
            if (AppSettings.numActsRunPref.get() != Integer.MAX_VALUE) {
                ReminderHelper.getLoggingModel().restartUpdates();
            }
        } else if(StringUtils.areEqual(key, AppSettings.boolEqualsPref.key)) {
            // The cache is updated before the test, so restartUpdates runs only when the new value
            // is false.
            AppSettings.boolEqualsPref.value = AppSettings.boolEqualsPref.get();
            if (!AppSettings.boolEqualsPref.value) {
                ReminderHelper.getLoggingModel().restartUpdates();
            }
        } else if (StringUtils.areEqual(key, AppSettings.logRefreshIntPref.key)) {
            // Пересчитываем интервал обновления активных действий
            final long newRefreshInt = AppSettings.logRefreshIntPref.computeValue();
            // If computeValue gives the cached interval again, nothing happens; a different
            // interval is cached, and updates restart only while activeCount is above 0.
            if (AppSettings.logRefreshIntPref.refreshInterval != newRefreshInt) {
                AppSettings.logRefreshIntPref.refreshInterval = newRefreshInt;
                if (ReminderHelper.getLoggingModel().activeCount > 0) {
                    ReminderHelper.getLoggingModel().restartUpdates();
                }
            }
        } else if (StringUtils.areEqual(key, AppSettings.metronomePref.key)) {
            m_2.x0().hideKeyboard();
        } else if (StringUtils.areEqual(key, AppSettings.scheduleStartDayHourPref.key)) {
            AppSettings.scheduleStartDayHourPref.value = AppSettings.scheduleStartDayHourPref.get();
        } else if(StringUtils.areEqual(key, AppSettings.scheduleEndDayHourPref.key)) {
            AppSettings.scheduleEndDayHourPref.value = AppSettings.scheduleEndDayHourPref.get();
        } else if(StringUtils.areEqual(key, SettingsKeys.allRemMode.key)) {
            // The value 3 cancels everything and notifies. Any other value passes a new RecordItem
            // to m_2.n0().setListener.
            if (SettingsKeys.allRemMode.get() == 3) {
                m_2.w0();
                m_2.v0().refresh();
                ReminderHelper.notifyNoteChanged();
            } else {
                m_2.n0().setListener(new RecordItem());
            }
        } else if(StringUtils.areEqual(key, SettingsKeys.bubbleOrder.key)) {
            // The cached order is updated before the refresh, so the redrawn page uses it.
            SettingsKeys.bubbleOrder.value = SettingsKeys.bubbleOrder.get();
            // Обновляем текущую страницу
            final ActivityHolder activityHolder = AppContext.getCurrentScreen();
            // Either the current screen or its view may be null, and then only the cache changes.
            if (activityHolder != null) {
                final DateView dateView = (DateView) activityHolder.getView();
                if (dateView != null) {
                    dateView.refresh();
                }
            }
        } else if(StringUtils.areEqual(key, SettingsKeys.bubFilter.key)) {
            // The cached filter is replaced first, then invalidateFilter and the logging model's
            // refreshState(true) run in that order.
            SettingsKeys.bubFilter.filter = new TodoFile(SettingsKeys.bubFilter.get());
            AppContext.invalidateFilter();
            ReminderHelper.getLoggingModel().refreshState(true);
        }
        // Outside the else-if chain, but no branch above matches this key, so it runs only for
        // loggingProgress changes; enabled becomes true when the value is 0, as in
        // refreshCachedValues.
        if (StringUtils.areEqual(key, SettingsKeys.loggingProgress.key)) {
            SettingsKeys.enabled = SettingsKeys.loggingProgress.get() == 0;
            final StatsPresenter statsPresenter = AppContext.getCurrentScreen();
            // refreshView is skipped when there is no current screen.
            if (statsPresenter != null) {
                statsPresenter.refreshView();
            }
        }
    }

    /**
     * Resets the group named by key on a fresh editor but does not apply it here; the editor and
     * this object go into a TaskRunnable with the argument 2, posted by the callback manager with
     * a delay of 5. The SuppressLint silences lint's warning about an editor left uncommitted in
     * this method.
     */
    @Override
    @SuppressLint("CommitPrefEdits")
    public final void removeKey(final String key) {
        final SharedPreferences.Editor edit = prefs.edit();
        new PreferenceResetter(edit).resetGroup(key);
        TaskUtils.getCallbackManager().postDelayed(5L, new TaskRunnable(
                2, edit, this));
    }

    // Делаем миграцию настроек между версиями приложения
    @Override
    public final void migrateSettings() {
        // Only a stored version code that differs from the default and is below 322006 is
        // migrated. Each block tests an upper bound, so an older install runs every block whose
        // bound it does not exceed, in order. Example: code 306009 skips the blocks for 24, 37, 52
        // and 301005 and runs all the rest, from 306009 through 321008 and 321000.
        final int _lastVersionCode = AppSettings.changelogVPref.get();
        if (_lastVersionCode != ((Number) AppSettings.changelogVPref.defaultValue).intValue()
                && _lastVersionCode < 322006) {
            // All blocks share one editor; update records whether any block ran, and without it no
            // commit happens.
            boolean update = false;
            final SharedPreferences.Editor edit = prefs.edit();
            if (_lastVersionCode <= 24) {
                ReminderHelper.putPreference(AppSettings.firstDayWeekPref, edit);
                update = true;
            }
            if (_lastVersionCode <= 37) {
                ReminderHelper.putPreference(AppSettings.scheduleStartDayHourPref, edit);
                ReminderHelper.putPreference(AppSettings.scheduleEndDayHourPref, edit);
                ReminderHelper.putPreference(AppSettings.moonDayModePref, edit);
                ReminderHelper.putPreference(AppSettings.moonMonthModePref, edit);
                ReminderHelper.putPreference(AppSettings.scheduleViewPref, edit);
                ReminderHelper.putPreference(AppSettings.schedDisplayPref, edit);
                ReminderHelper.putPreference(SettingsKeys.maxTimeRinging, edit);
                ReminderHelper.putPreference(SettingsKeys.snoozeDur, edit);
                ReminderHelper.putPreference(SettingsKeys.snoozeLimit, edit);
                ReminderHelper.putPreference(SettingsKeys.snoozeHalveDur, edit);
                update = true;
            }
            // Old keys are read through prefs, not the editor, so they still hold their stored
            // values; missing old keys fall back to 1 for workingDay and false for the two
            // booleans.
            if (_lastVersionCode <= 52) {
                final PreferenceResetter pref = new PreferenceResetter(edit);
                pref.resetGroup("PREF_DEF_ACT_SCH_F");
                pref.resetGroup("PREF_DEF_ACT_LOG_F");
                pref.resetGroup("PREF_DEF_REM_F");
                // Переносим значения из старых ключей
                edit.putInt(SettingsKeys.workingDayHours.key, prefs.getInt("workingDay",
                        1));
                edit.putBoolean(AppSettings.boolEqualsPref.key, prefs.getBoolean("logOvertime", false));
                edit.putBoolean(AppSettings.ratedPref.key, prefs.getBoolean("rate", false));
                update = true;
            }
            if (_lastVersionCode <= 301005) {
                final PreferenceResetter pref = new PreferenceResetter(edit);
                pref.resetGroup("PREF_DEF_TIMER_F");
                update = true;
            }
            // Удаляем устаревший параметр
            if (_lastVersionCode <= 306009) {
                // An odd old theme number counts as dark and sets theme mode 2, for example 3 % 2
                // = 1; an even or missing value (default 0) leaves the mode as it is before the
                // old key is removed.
                final boolean isDarkTheme = (prefs.getInt("theme", 0) % 2 != 0);
                if (isDarkTheme) {
                    DefaultThemeKey.themeModePref.set(2);
                }
                edit.remove("theme");
                update = true;
            }
            if (_lastVersionCode <= 306102) {
                edit.remove("logShowTasks")
                        .remove("logShowCompletedActs")
                        .remove("logShowSec");
                // 1. Перенос значения главного вида
                int mainPage;
                // Old main view values map 1 to 13, 2 to 14 and anything else to 12.
                switch (SettingsKeys.mainView.get()) {
                    case 1: mainPage = 13; break;
                    case 2: mainPage = 14; break;
                    default: mainPage = 12; break;
                }
                SettingsKeys.mainView.set(mainPage);
                // 2. Инициализация значений для опциональных модулей
                ReminderHelper.putPreference(SettingsKeys.loggingModule, edit);
                ReminderHelper.putPreference(SettingsKeys.actLoggingModule, edit);
                ReminderHelper.putPreference(SettingsKeys.timerModule, edit);
                ReminderHelper.putPreference(SettingsKeys.archiveModule, edit);
                update = true;
            }
            // Удаляем устаревшие параметры
            if (_lastVersionCode <= 307008) {
                edit.remove("logShowActName")
                        .remove("tagSortOrder")
                        .remove("tagSortType");
                update = true;
            }
            // Удаляем устаревшие параметры
            if (_lastVersionCode <= 308002) {
                edit.remove("statSumSubcats")
                        .remove("countFragsShown")
                        .remove("guidanceShown");
                ReminderHelper.putPrefValue(AppSettings.tutorialShownPref, Boolean.TRUE, edit);
                ReminderHelper.putPrefValue(AppSettings.hintsShownPref, Boolean.TRUE, edit);
                update = true;
            }
            if (_lastVersionCode <= 310003) {
                // timeStopActs is read from prefs before the removal below is committed, so its
                // value, or 0 when missing, moves into loggingProgress.
                ReminderHelper.putPrefValue(SettingsKeys.loggingProgress, prefs
                        .getInt("timeStopActs", 0), edit);
                ReminderHelper.putPreference(AppSettings.logGridStylePref, edit);
                ReminderHelper.putPreference(AppSettings.logDisplayPref, edit);
                // Сдвигаем значения порядка начиная со второго на 2
                int bubbleOrderPos = SettingsKeys.bubbleOrder.get();
                if(bubbleOrderPos >= 2) {
                    SettingsKeys.bubbleOrder.set(bubbleOrderPos += 2);
                }
                edit.remove("timeRunActs")
                        .remove("timeStopActs");
                update = true;
            }
            if (_lastVersionCode <= 311101) {
                // This block and the 314004 one both store today as the last backup reminder; an
                // install at or below 311101 runs both and writes the same value twice.
                ReminderHelper.putPrefValue(SettingsKeys.lastBackupRemindedLdMillis,
                        LocalMillis.of(DateCache.getToday()), edit);
                update = true;
            }
            if (_lastVersionCode <= 312003) {
                ReminderHelper.putPreference(SettingsKeys.tagsModule, edit);
                ReminderHelper.putPreference(SettingsKeys.filtersModule, edit);
                // Удаляем устаревший параметр
                edit.remove("moveFollowingPolicy");
                update = true;
            }
            if (_lastVersionCode <= 314004) {
                ReminderHelper.putPrefValue(SettingsKeys.lastBackupRemindedLdMillis,
                        LocalMillis.of(DateCache.getToday()), edit);
                update = true;
            }
            if (_lastVersionCode <= 320005) {
                edit.remove("stepEstDrag")
                        .remove("stepEstResize")
                        .remove("stepTimelineDrag")
                        .remove("stepTimelineResize");
                update = true;
            }
            if (_lastVersionCode <= 321008) {
                ReminderHelper.putPreference(SettingsKeys.schedFilter, edit);
                edit.remove("remSysPriority").remove("scheduleFilter");
                update = true;
            }
            // This block sets no update flag; any code at or below 321000 has already passed the
            // 321008 block, which set it, so the commit still happens.
            if (_lastVersionCode <= 321000) {
                edit.remove("bubbleFilter");
                ReminderHelper.putPrefValue(SettingsKeys.actSchEventType,
                        4, edit);
            }
            if (update) {
                // commit writes synchronously, so the migrated values are stored by the time this
                // method returns.
                edit.commit();
            }
        }
    }

    /**
     * Night mode is set through AppCompatDelegate only when it differs from the current default.
     * sLightTheme is true for mode 1, false for mode 2, and for any other mode true only when the
     * system theme flag of context is 1. sRtl comes from the context's resources, and sRetryCount
     * is refreshed as in the retry-count branch of onSettingChanged.
     */
    @Override
    public final void reloadLocaleAndTheme() {
        AppStartup.sRetryCount = DefaultThemeKey.retryCountPref.getParsed();
        final int theme = DefaultThemeKey.themeModePref.get();
        if (AppCompatDelegate.getDefaultNightMode() != theme) {
            AppCompatDelegate.setDefaultNightMode(theme);
        }
        AppStartup.sLightTheme = (theme == 1) ? true :
                (theme == 2) ? false :
                        AppContext.getSystemThemeFlag(context) == 1;
        AppStartup.sRtl = app.util3.LocaleUtils
                .isRtl(context.getResources());
    }

    /**
     * Builds a new map from each setting's key to its setting object on every call, sized for 100
     * entries up front. Most entries use the setting's own key; "lang" and "cleanTheme" are
     * literal keys, and "cleanTheme" maps to themePref, matching the literal keys that
     * onSettingChanged tests.
     */
    @Override
    public final ArrayMap buildSettingMap() {
        final ArrayMap prefMap = new ArrayMap<>(100);
        // Filling the map with all known settings
        prefMap.put(SettingsKeys.loggingModule.key, SettingsKeys.loggingModule);
        prefMap.put(SettingsKeys.actLoggingModule.key, SettingsKeys.actLoggingModule);
        prefMap.put(SettingsKeys.timerModule.key, SettingsKeys.timerModule);
        prefMap.put(SettingsKeys.tagsModule.key, SettingsKeys.tagsModule);
        prefMap.put(SettingsKeys.filtersModule.key, SettingsKeys.filtersModule);
        prefMap.put(SettingsKeys.archiveModule.key, SettingsKeys.archiveModule);

        prefMap.put("lang", DefaultThemeKey.langPref);
        prefMap.put(DefaultThemeKey.retryCountPref.key, DefaultThemeKey.retryCountPref);
        prefMap.put("cleanTheme", AppSettings.themePref);
        prefMap.put(SettingsKeys.mainView.key, SettingsKeys.mainView);

        prefMap.put(AppSettings.dateFormatPref.key, AppSettings.dateFormatPref);
        prefMap.put(AppSettings.timeFormatPref.key, AppSettings.timeFormatPref);
        prefMap.put(AppSettings.firstDayWeekPref.key, AppSettings.firstDayWeekPref);

        prefMap.put(SettingsKeys.workingDayHours.key, SettingsKeys.workingDayHours);
        prefMap.put(AppSettings.logGridStylePref.key, AppSettings.logGridStylePref);
        prefMap.put(AppSettings.numActsRunPref.key, AppSettings.numActsRunPref);
        prefMap.put(AppSettings.boolEqualsPref.key, AppSettings.boolEqualsPref);
        prefMap.put(SettingsKeys.loggingProgress.key, SettingsKeys.loggingProgress);
        prefMap.put(AppSettings.logRefreshIntPref.key, AppSettings.logRefreshIntPref);
        prefMap.put(AppSettings.metronomePref.key, AppSettings.metronomePref);
        prefMap.put(AppSettings.scheduleStartDayHourPref.key, AppSettings.scheduleStartDayHourPref);
        prefMap.put(AppSettings.scheduleEndDayHourPref.key, AppSettings.scheduleEndDayHourPref);
        prefMap.put(AppSettings.moonDayModePref.key, AppSettings.moonDayModePref);
        prefMap.put(AppSettings.moonMonthModePref.key, AppSettings.moonMonthModePref);

        prefMap.put(SettingsKeys.actSchMeasure.key, SettingsKeys.actSchMeasure);
        prefMap.put(SettingsKeys.actSchTime.key, SettingsKeys.actSchTime);
        prefMap.put(SettingsKeys.actSchQuantity.key, SettingsKeys.actSchQuantity);
        prefMap.put(SettingsKeys.actSchValue.key, SettingsKeys.actSchValue);
        prefMap.put(SettingsKeys.actSchPartOfDay.key, SettingsKeys.actSchPartOfDay);
        prefMap.put(SettingsKeys.actSchRepeating.key, SettingsKeys.actSchRepeating);
        prefMap.put(SettingsKeys.actSchRepeatUnit.key, SettingsKeys.actSchRepeatUnit);

        prefMap.put(SettingsKeys.actLogMeasure.key, SettingsKeys.actLogMeasure);
        prefMap.put(SettingsKeys.actLogTime.key, SettingsKeys.actLogTime);
        prefMap.put(SettingsKeys.actLogQuantity.key, SettingsKeys.actLogQuantity);
        prefMap.put(SettingsKeys.actLogValue.key, SettingsKeys.actLogValue);

        prefMap.put(SettingsKeys.remSmpType.key, SettingsKeys.remSmpType);
        prefMap.put(SettingsKeys.delAfterRinging.key, SettingsKeys.delAfterRinging);
        prefMap.put(SettingsKeys.remRepeatUnit.key, SettingsKeys.remRepeatUnit);
        prefMap.put(SettingsKeys.remActType.key, SettingsKeys.remActType);
        prefMap.put(SettingsKeys.remStrength.key, SettingsKeys.remStrength);
        prefMap.put(SettingsKeys.alarmCaptcha.key, SettingsKeys.alarmCaptcha);
        prefMap.put(SettingsKeys.captchaComplex.key, SettingsKeys.captchaComplex);
        prefMap.put(SettingsKeys.remVibrate.key, SettingsKeys.remVibrate);
        prefMap.put(SettingsKeys.notifSound.key, SettingsKeys.notifSound);
        prefMap.put(SettingsKeys.alarmSound.key, SettingsKeys.alarmSound);
        prefMap.put(SettingsKeys.allRemMode.key, SettingsKeys.allRemMode);
        prefMap.put(SettingsKeys.maxTimeRinging.key, SettingsKeys.maxTimeRinging);
        prefMap.put(SettingsKeys.snoozeDur.key, SettingsKeys.snoozeDur);
        prefMap.put(SettingsKeys.snoozeLimit.key, SettingsKeys.snoozeLimit);
        prefMap.put(SettingsKeys.snoozeHalveDur.key, SettingsKeys.snoozeHalveDur);

        prefMap.put(SettingsKeys.schedFilter.key, SettingsKeys.schedFilter);
        prefMap.put(SettingsKeys.statTimeUnit.key, SettingsKeys.statTimeUnit);
        prefMap.put(SettingsKeys.statMeasureMerged.key, SettingsKeys.statMeasureMerged);
        prefMap.put(SettingsKeys.statCatId.key, SettingsKeys.statCatId);
        prefMap.put(SettingsKeys.statIsMergeSubcats.key, SettingsKeys.statIsMergeSubcats);

        prefMap.put(SettingsKeys.firstLaunchLdMillis.key, SettingsKeys.firstLaunchLdMillis);
        prefMap.put(SettingsKeys.remindBackupEvery.key, SettingsKeys.remindBackupEvery);

        prefMap.put(AppSettings.logDisplayPref.key, AppSettings.logDisplayPref);
        prefMap.put(AppSettings.schedDisplayPref.key, AppSettings.schedDisplayPref);

        prefMap.put(SettingsKeys.activitySchSortType.key, SettingsKeys.activitySchSortType);
        prefMap.put(SettingsKeys.activitySchSortOrder.key, SettingsKeys.activitySchSortOrder);

        prefMap.put(SettingsKeys.activityLogSortType.key, SettingsKeys.activityLogSortType);
        prefMap.put(SettingsKeys.activityLogSortOrder.key, SettingsKeys.activityLogSortOrder);

        prefMap.put(SettingsKeys.bubbleOrder.key, SettingsKeys.bubbleOrder);
        prefMap.put(SettingsKeys.bubFilter.key, SettingsKeys.bubFilter);

        prefMap.put(SettingsKeys.addCatBottom.key, SettingsKeys.addCatBottom);
        prefMap.put(SettingsKeys.addTagBottom.key, SettingsKeys.addTagBottom);
        prefMap.put(SettingsKeys.addFilterBottom.key, SettingsKeys.addFilterBottom);
        prefMap.put(SettingsKeys.addTaskBottom.key, SettingsKeys.addTaskBottom);
        prefMap.put(SettingsKeys.addNoteBottom.key, SettingsKeys.addNoteBottom);
        prefMap.put(SettingsKeys.saverTimeStamp.key, SettingsKeys.saverTimeStamp);

        prefMap.put(AppSettings.launchCountPref.key, AppSettings.launchCountPref);
        prefMap.put(AppSettings.ratePromptPref.key, AppSettings.ratePromptPref);
        prefMap.put(AppSettings.ratedPref.key, AppSettings.ratedPref);
        prefMap.put(AppSettings.donatePref.key, AppSettings.donatePref);
        return prefMap;
    }

}
