/*
 * Fetches the scheduled entries of one category in doInBackground and keeps them in the scheduled
 * field. onPostExecute then registers each entry in SlotScheduler's shared static maps, keyed by
 * entry id. Entries that occur in the current period also go into the buffered map, and their
 * event ids are added to EventIdSet.
 */
package app.export;

import app.schedule.ActSchEntry;
import app.schedule.CategoryEntry;
import app.schedule.EventIdSet;
import app.schedule.IdMultiMap;
import app.schedule.SlotScheduler;
import app.task.Task;

import java.util.List;

/**
 * Loads the scheduled activities of one category back into the scheduler pools, the way
 * ScheduleController.reload does for all of them.
 */
public final class RecordUpdateTask extends Task {

    public final RecordExclusions owner;

    public final CategoryEntry entry;

    public List scheduled;

    public RecordUpdateTask(RecordExclusions owner, CategoryEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void doInBackground() {
        // The result is kept in a field because onPostExecute reads it later.
        scheduled = ScheduleController.getScheduleRepository().listScheduledPage(entry.id);
    }

    @Override
    public final void onPostExecute() {
        // A null result leaves every scheduler map unchanged.
        if (scheduled == null) return;
        for (final ActSchEntry actSch : (List<ActSchEntry>) scheduled) {
            SlotScheduler.activeBlocks.put(actSch.id, actSch);
            // Entries outside the current period are only made active; they are neither buffered
            // nor given event ids.
            if (actSch.occursInCurrentPeriod()) {
                SlotScheduler.bufferedBlocks.put(actSch.id, actSch);
                EventIdSet.INSTANCE.addAllIds(IdMultiMap.getOrEmpty(actSch.id));
            }
        }
    }
}
