/*
 * Passes the acts of source to the act repository's loadList along with newPlan. For a repeating
 * source these are copies taken from the group cache; otherwise they are the stored list. loadList
 * is called only when there is at least one act.
 */
package app.export;

import app.schedule.ActSchEntry;
import app.schedule.TimerSchedule;
import app.task.Task;

import java.util.List;

public final class MoveActsTask extends Task {
    public final ActManager repo;
    public final ActSchEntry newPlan;
    public final ActSchEntry source;

    public MoveActsTask(ActManager repo, ActSchEntry source, ActSchEntry newPlan) {
        this.repo = repo;
        this.source = source;
        this.newPlan = newPlan;
    }

    @Override
    public final void doInBackground() {
        List<TimerSchedule> acts = this.repo.getActsFor(this.source);
        if (!acts.isEmpty()) {
            ActManager.actRepository().loadList(acts, this.newPlan);
        }
    }

}
