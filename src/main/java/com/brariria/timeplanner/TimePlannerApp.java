package com.brariria.timeplanner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.config.ResourceConfig;
import app.core.AppContext;
import app.models.ModelRegistry;
import app.models.PresenterRegistry;
import app.models.ServiceRegistry;
import app.presenter.AppStartup;
import app.presenter.ReminderHelper;
import app.presenter.ViewModelState;
import app.ui4.CrashReporter;
import app.ui4.SettingsPrefs;
import app.ui4.ThemeColorsLoader;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.ApplicationAcore;
import com.galberen.androidcore.activities.MainActivityAcore;
import lib.kit.services.EventBus;

/**
 * The application: builds the model, presenter and service registries, keeps the controller
 * pointed at the main activity, and loads the data once at start.
 */
public final class TimePlannerApp extends ApplicationAcore {

    @Override
    public void onCreate() {
        super.onCreate();

        AppContext.init(this, new ViewModelState(
                new ModelRegistry(), new PresenterRegistry(), new ServiceRegistry(this)));

        // Preference changes made through the shared modules reach the app's settings manager.
        EventBus.modules.resources.onChange =
                key -> ((SettingsPrefs) AppContext.services().get("PREFS_MNG", null)).onSettingChanged(key);

        registerActivityLifecycleCallbacks(new MainActivityTracker());

        // An uncaught exception offers the crash report by mail.
        new CrashReporter(this);

        // First launch only: default groups, first-launch stamp, notification channels, shortcuts.
        // Then, on every start: settings of older versions moved on, missing defaults written, the
        // night mode and the cached setting values applied (as after a restore).
        final SettingsPrefs settings = (SettingsPrefs) AppContext.services().get("PREFS_MNG", null);
        settings.clearAll();
        settings.migrateSettings();
        settings.writeMissingDefaults();
        settings.reloadLocaleAndTheme();
        settings.refreshCachedValues();

        // The theme's colours (TaskUtils, ThemeCache) before anything is tinted with them.
        ((ThemeColorsLoader) AppContext.services().get("COLORS_MNG", null)).applyThemeColors();

        // Theme, locale and chart values the views and pickers read (ThemeCache, DateCache...).
        ((ResourceConfig) AppContext.services().get("RES_MNG", null)).initResources();

        // The logging model's bubbles are filled from the loaded data before initialize looks
        // for running ones.
        AppStartup.loadAll();
        ReminderHelper.getLoggingModel().populateIfEmpty();
        AppStartup.initialize();
    }

    /** Attaches the main activity to the controller while it is created and resumed. */
    private static final class MainActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof MainActivityAcore) {
                EventBus.controller().attach(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof MainActivityAcore) {
                EventBus.controller().attach(activity);
            }
            if (activity instanceof MainActivity) {
                AppContext.onMainActivity((MainActivity) activity);
            }
        }

        /** Also before the first resume: a cold start handles its intent in onPostCreate. */
        @Override
        public void onActivityStarted(Activity activity) {
            if (activity instanceof MainActivity) {
                AppContext.onMainActivity((MainActivity) activity);
            }
        }
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == AppContext.activity) {
                AppContext.onMainActivity(null);
            }
        }
    }
}
