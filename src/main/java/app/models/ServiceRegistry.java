/*
 * Builds the app's service registry by pairing each string key with a zero-argument factory and
 * handing the resulting map to RegistryBase. Factories whose products need Android resources
 * receive the constructor's Context, while those with no fields are passed as their shared
 * INSTANCE. The keys are grouped into storage repositories, managers and entity repositories, and
 * the map keeps that order. Only factories go into the map, so building the registry does not
 * itself create any repository or manager.
 */
package app.models;

import android.content.Context;

import app.base.RegistryBase;

import app.presenter.ReminderHelper;

import kotlin.Pair;

import java.util.LinkedHashMap;

/**
 * Registry of the app's repositories and managers, each registered under its key together with the factory that creates it
 */
public final class ServiceRegistry extends RegistryBase<Object> {

    /**
     * Every context-taking factory in the map captures this same context, so all their products
     * are tied to it.
     */
    public ServiceRegistry(Context context) {
        // Maps each service key to the factory that creates the service
        super(createFactoryMap(context));
    }

    /**
     * Static because it runs inside the super call, before any instance exists; returns a raw
     * LinkedHashMap from key to factory.
     */
    private static LinkedHashMap createFactoryMap(Context context) {
        // The order of entries here becomes the map's iteration order, because LinkedHashMap keeps
        // insertion order.
        Pair[] pairs = {
                // Storage repositories
                new Pair<>("PREF_REP", new PrefRepositoryFactory(context)),
                new Pair<>("DB_REP", new DbRepositoryFactory(context)),
                new Pair<>("BACKUP_REP", new BackupRepositoryFactory(context)),

                // Managers
                new Pair<>("PREFS_MNG", new PrefsManagerFactory(context)),
                new Pair<>("COLORS_MNG", new ColorsManagerFactory(context)),
                new Pair<>("RES_MNG", new ResourceManagerFactory(context)),
                new Pair<>("TXT_MNG", new TextManagerFactory(context)),
                new Pair<>("TOAST_MNG", new ToastManagerFactory(context)),
                new Pair<>("SNACK_MNG", new SnackManagerFactory(context)),
                new Pair<>("CALLBACK_MNG", CallbackManagerFactory.INSTANCE),
                new Pair<>("STORAGE_ACCESS_MNG", new StorageAccessManagerFactory(context)),
                new Pair<>("BILLING_MNG", new BillingManagerFactory(context)),
                new Pair<>("UPDATE_MNG", new UpdateManagerFactory(context)),
                new Pair<>("PLATFORM_MNG", new PlatformManagerFactory(context)),
                new Pair<>("SOUND_MNG", new SoundManagerFactory(context)),
                new Pair<>("TUTORIAL_MNG", new TutorialManagerFactory(context)),
                new Pair<>("POPUP_MNG", PopupManagerFactory.INSTANCE),
                new Pair<>("TIME_MNG", TimeManagerFactory.INSTANCE),
                new Pair<>("SERVICE_MNG", new ServiceManagerFactory(context)),
                new Pair<>("SHARE_MNG", new ShareManagerFactory(context)),
                new Pair<>("DIALOG_MNG", new DialogManagerFactory(context)),
                new Pair<>("IMPORT_CALENDAR_MNG", new ImportCalendarManagerFactory(context)),

                // Entity repositories
                new Pair<>("CAT_REP", CategoryRepositoryFactory.INSTANCE),
                new Pair<>("TIMER_REP", TimerRepositoryFactory.INSTANCE),
                new Pair<>("TASK_REP", TaskRepositoryFactory.INSTANCE),
                new Pair<>("TASK_PIN_REP", TaskPinRepositoryFactory.INSTANCE),
                new Pair<>("RUN_BUB_REP", RunningBubbleRepositoryFactory.INSTANCE),
                new Pair<>("ATTACHMENT_REP", AttachmentRepositoryFactory.INSTANCE),
                new Pair<>("SEARCH_REP", SearchRepositoryFactory.INSTANCE),
                new Pair<>("NOTE_REP", NoteRepositoryFactory.INSTANCE),
                new Pair<>("TAG_REP", TagRepositoryFactory.INSTANCE),
                new Pair<>("FILTER_REP", FilterRepositoryFactory.INSTANCE),

                new Pair<>("FILTER_SCHED_REP", FilterScheduleRepositoryFactory.INSTANCE),
                new Pair<>("ACT_LOG_REP", ActivityLogRepositoryFactory.INSTANCE),
                new Pair<>("ACT_SCH_REP", ActivityScheduleRepositoryFactory.INSTANCE),
                new Pair<>("REM_SMP_REP", ReminderSampleRepositoryFactory.INSTANCE),
                new Pair<>("REM_ACT_REP", ReminderActionRepositoryFactory.INSTANCE),
                new Pair<>("REM_CAT_REP", ReminderCategoryRepositoryFactory.INSTANCE),
                new Pair<>("REC_EXCL_REP", RecurrenceExclusionRepositoryFactory.INSTANCE),
                new Pair<>("UNIT_REP", UnitRepositoryFactory.INSTANCE),
                new Pair<>("STAT_REP", StatRepositoryFactory.INSTANCE)
        };
        // Initial capacity comes from ReminderHelper.growCapacity applied to the pair count, which
        // is 41 here.
        LinkedHashMap map = new LinkedHashMap<>(ReminderHelper.growCapacity(pairs.length));
        for (int i = 0; i < pairs.length; i++) {
            // Each pair contributes exactly one entry: its first element as key, its second as
            // value.
            Pair pair = pairs[i];
            // A repeated key would overwrite the earlier factory while keeping the earlier
            // position in iteration order; all 41 keys listed above are distinct, so the map ends
            // with 41 entries.
            map.put(pair.getFirst(), pair.getSecond());
        }
        return map;
    }
}
