/*
 * Builds a fixed table from 24 model keys to factory objects and hands it to RegistryBase at
 * construction. The keys are plain strings, and the values are factories rather than built models.
 * Nine values are the INSTANCE singletons of this package's Supplier classes, each of which
 * creates a new object per get(). The rest are static factory fields of classes in app.export. The
 * table is rebuilt for every ModelRegistry created, but the factory values it holds are shared
 * static objects.
 */
package app.models;

import java.util.LinkedHashMap;

import app.base.RegistryBase;
import app.export.ActivityLogService;
import app.export.AttachmentController;
import app.export.CatManager;
import app.export.FilterRepoAccess;
import app.export.HtmlExporter;
import app.export.NoteUpdater;
import app.export.PendingEntryBatcher;
import app.export.ReminderManager;
import app.export.ScheduleFilterAccess;
import app.export.SearchFragment;
import app.export.SearchHighlighter;
import app.export.StatisticsLoader;
import app.export.TaskActions;
import app.export.TimerStore;
import app.export.UnitResolver;
import kotlin.Pair;
import app.presenter.ReminderHelper;

public final class ModelRegistry extends RegistryBase<Object> {

    /**
     * A LinkedHashMap keeps insertion order, so iterating the registry visits keys in the array's
     * order, CAT_MODEL first and EXPORT_MODEL last.
     */
    private static LinkedHashMap buildModels() {
        LinkedHashMap map =
            new LinkedHashMap(
                ReminderHelper.growCapacity(24));

        // Each key appears once; a repeated key would silently replace the earlier factory because
        // map.put keeps only the last value.
        Pair[] entries = new Pair[]{
            new Pair("CAT_MODEL", PendingEntryBatcher.FACTORY) // 0
            ,
            new Pair("ACT_SCH_MODEL", ActSchModelFactory.INSTANCE) // 1
            ,
            new Pair("SCHEDULE_MODEL", ScheduleModelFactory.INSTANCE) // 2
            ,
            new Pair("ACT_LOG_MODEL", ActivityLogService.FACTORY) // 3
            ,
            new Pair("TASK_MODEL", TaskActions.FACTORY) // 4
            ,
            new Pair("NOTE_MODEL", NoteUpdater.factory) // 5
            ,
            new Pair("REM_ACT_MODEL", RemActModelFactory.INSTANCE) // 6
            ,
            new Pair("REM_CAT_MODEL", CatManager.factory) // 7
            ,
            new Pair("REM_SMP_MODEL", ReminderManager.factory) // 8
            ,
            new Pair("TIMER_MODEL", TimerStore.factory) // 9
            ,
            new Pair("ATTACHMENT_MODEL", AttachmentController.FACTORY) // 10
            ,
            new Pair("TAG_MODEL", SearchHighlighter.factory) // 11
            ,
            new Pair("FILTER_MODEL", FilterRepoAccess.FACTORY) // 12
            ,
            new Pair("FILTER_SCHED_MODEL", ScheduleFilterAccess.FACTORY) // 13
            ,
            new Pair("REM_MODEL", RemModelFactory.INSTANCE) // 14
            ,
            new Pair("UNIT_MODEL", UnitResolver.factory) // 15
            ,
            new Pair("REC_EXCL_MODEL", RecExclModelFactory.INSTANCE) // 16
            ,
            new Pair("TASK_PIN_MODEL", TaskPinModelFactory.INSTANCE) // 17
            ,
            new Pair("SNOOZE_MODEL", SnoozeModelFactory.INSTANCE) // 18
            ,
            new Pair("LOGGING_MODEL", LoggingModelFactory.INSTANCE) // 19
            ,
            new Pair("RUNNING_BUB_MODEL", RunningBubModelFactory.INSTANCE) // 20
            ,
            new Pair("SEARCH_MODEL", SearchFragment.FACTORY) // 21
            ,
            new Pair("STAT_MODEL", StatisticsLoader.FACTORY) // 22
            ,
            new Pair("EXPORT_MODEL", HtmlExporter.factory) // 23
        };

        for (int i = 0; i < entries.length; i++) {
            Pair entry = entries[i];
            // getFirst is the key string and getSecond is the factory, copied in array order.
            map.put(entry.getFirst(), entry.getSecond());
        }

        return map;
    }

    public ModelRegistry() {
        // The map must be fully built before the superclass constructor runs, which is why it
        // comes from a static helper.
        super(buildModels());
    }
}
