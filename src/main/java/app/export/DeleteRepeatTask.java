/*
 * Background Task that hands its CategoryEntry to setSource on the repository from
 * TaskActions.getTaskRep(). The owner is only checked for null through getClass().
 */
package app.export;

import app.schedule.CategoryEntry;
import app.task.Task;

public final class DeleteRepeatTask extends Task {

    public final TaskActions owner;

    public final CategoryEntry entry;

    public DeleteRepeatTask(TaskActions owner, CategoryEntry entry) {
        this.owner = owner;

        this.entry = entry;
    }

    @Override
    public final void doInBackground() {
        owner.getClass();

        TaskActions.getTaskRep().setSource(entry);
    }
}
