package app.models;

import android.content.Context;

import app.base.RegistryBase;

import app.presenter.s2_2;

import p6.a_2;

import java.util.LinkedHashMap;

/**
 * Registry of the app's repositories and managers, each registered under its key together with the factory that creates it
 */
public final class ServiceRegistry extends RegistryBase<Object> {

    /**
     * Only the context-taking factories keep this context, and they hold it for as long as the
     * registry keeps them.
     */
    public ServiceRegistry(Context context) {
        // Maps each service key to the factory that creates the service
        super(createFactoryMap(context));
    }

    /**
     * Stores factories without invoking them, so no repository or manager is created while the map
     * is built.
     */
    private static LinkedHashMap createFactoryMap(Context context) {
        // Keys should be unique: with a repeated key the later factory overwrites the earlier one,
        // and the entry keeps its first position.
        a_2[] pairs = {
                // Storage repositories
                new a_2<>("PREF_REP", new PrefRepositoryFactory(context)),
                new a_2<>("DB_REP", new DbRepositoryFactory(context)),
                new a_2<>("BACKUP_REP", new BackupRepositoryFactory(context)),

                // Managers
                new a_2<>("PREFS_MNG", new PrefsManagerFactory(context)),
                new a_2<>("COLORS_MNG", new ColorsManagerFactory(context)),
                new a_2<>("RES_MNG", new ResourceManagerFactory(context)),
                new a_2<>("TXT_MNG", new TextManagerFactory(context)),
                new a_2<>("TOAST_MNG", new ToastManagerFactory(context)),
                new a_2<>("SNACK_MNG", new SnackManagerFactory(context)),
                new a_2<>("CALLBACK_MNG", CallbackManagerFactory.INSTANCE),
                new a_2<>("STORAGE_ACCESS_MNG", new StorageAccessManagerFactory(context)),
                new a_2<>("BILLING_MNG", new BillingManagerFactory(context)),
                new a_2<>("UPDATE_MNG", new UpdateManagerFactory(context)),
                new a_2<>("PLATFORM_MNG", new PlatformManagerFactory(context)),
                new a_2<>("SOUND_MNG", new SoundManagerFactory(context)),
                new a_2<>("TUTORIAL_MNG", new TutorialManagerFactory(context)),
                new a_2<>("POPUP_MNG", PopupManagerFactory.INSTANCE),
                new a_2<>("TIME_MNG", TimeManagerFactory.INSTANCE),
                new a_2<>("SERVICE_MNG", new ServiceManagerFactory(context)),
                new a_2<>("SHARE_MNG", new ShareManagerFactory(context)),
                new a_2<>("DIALOG_MNG", new DialogManagerFactory(context)),
                new a_2<>("IMPORT_CALENDAR_MNG", new ImportCalendarManagerFactory(context)),

                // Entity repositories
                new a_2<>("CAT_REP", CategoryRepositoryFactory.INSTANCE),
                new a_2<>("TIMER_REP", TimerRepositoryFactory.INSTANCE),
                new a_2<>("TASK_REP", TaskRepositoryFactory.INSTANCE),
                new a_2<>("TASK_PIN_REP", TaskPinRepositoryFactory.INSTANCE),
                new a_2<>("RUN_BUB_REP", RunningBubbleRepositoryFactory.INSTANCE),
                new a_2<>("ATTACHMENT_REP", AttachmentRepositoryFactory.INSTANCE),
                new a_2<>("SEARCH_REP", SearchRepositoryFactory.INSTANCE),
                new a_2<>("NOTE_REP", NoteRepositoryFactory.INSTANCE),
                new a_2<>("TAG_REP", TagRepositoryFactory.INSTANCE),
                new a_2<>("FILTER_REP", FilterRepositoryFactory.INSTANCE),

                new a_2<>("FILTER_SCHED_REP", FilterScheduleRepositoryFactory.INSTANCE),
                new a_2<>("ACT_LOG_REP", ActivityLogRepositoryFactory.INSTANCE),
                new a_2<>("ACT_SCH_REP", ActivityScheduleRepositoryFactory.INSTANCE),
                new a_2<>("REM_SMP_REP", ReminderSampleRepositoryFactory.INSTANCE),
                new a_2<>("REM_ACT_REP", ReminderActionRepositoryFactory.INSTANCE),
                new a_2<>("REM_CAT_REP", ReminderCategoryRepositoryFactory.INSTANCE),
                new a_2<>("REC_EXCL_REP", RecurrenceExclusionRepositoryFactory.INSTANCE),
                new a_2<>("UNIT_REP", UnitRepositoryFactory.INSTANCE),
                new a_2<>("STAT_REP", StatRepositoryFactory.INSTANCE)
        };
        // LinkedHashMap preserves insertion order, so iterating the map follows the order of the
        // array above.
        LinkedHashMap map = new LinkedHashMap<>(s2_2.a0(pairs.length));
        // Every pair is copied; an empty array would simply yield an empty map.
        for (int i = 0; i < pairs.length; i++) {
            a_2 pair = pairs[i];
            map.put(pair.d, pair.e);
        }
        // Raw-typed, so the compiler does not check key or value types; the method never returns
        // null.
        return map;
    }
}
