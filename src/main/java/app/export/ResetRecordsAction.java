/*
 * Ends all logging on dismiss. When the scheduler is not idle, it brings the timers up to date,
 * processes each active item and keeps their end times in removedIds. It then stops the scheduler,
 * empties its item list and id index, resets the date cache and refreshes the state.
 */
package app.export;

import java.util.ArrayList;
import java.util.HashSet;

import app.callback.DismissListener;
import app.presenter.ReminderHelper;
import app.schedule.ItemRegistry;
import app.schedule.ScheduleItem;
import app.settings.DateCache;
import androidx.activity.m_2;

public final class ResetRecordsAction implements DismissListener {
    @Override
    public final
    void onDismiss() {
        TaskScheduler scheduler = ReminderHelper.getLoggingModel();
        HashSet endTimes = new HashSet<>();
        if (!scheduler.isIdle()) {
            ArrayList<ScheduleItem> itemList = scheduler.taskList.itemList;
            // The running items are brought up to now, so that what they log ends here.
            scheduler.updateTimers();

            for (int i = m_2.d0(itemList); -1 < i; i--) {
                ScheduleItem item = itemList.get(i);
                if (item.isActive()) {
                    scheduler.processTask(item, false);
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                    // An end time of -1 is not recorded.
                    if (item.getEndTime() != -1L) {
                        endTimes.add(item.getEndTime());
                    }
                }
            }
        }
        this.removedIds = endTimes;

        scheduler = ReminderHelper.getLoggingModel();
        scheduler.running = false;

        ItemRegistry registry = scheduler.taskList;
        registry.itemList.clear();
        registry.itemsById.clear();

        DateCache.resetCache();
        ReminderHelper.getLoggingModel().refreshState(false);
    }

    /**
     * Holds the end times of items processed during the last dismiss, and is left empty when the
     * scheduler was idle.
     */
    public HashSet removedIds;
}
