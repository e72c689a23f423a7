/*
 * Background load of the attachments of one category for an AppState. doInBackground turns its
 * argument into an int id and queries the attachment repository. onPostExecute applies the result
 * only if this task is still the owner's currentTask.
 */
package app.presenter;

import app.export.AttachmentController;
import app.schedule.AttachedFile;
import java.util.ArrayList;
import app.task.ValueTask;
import view.Toggleable;

public final class IntLoadTask extends ValueTask {

    public final AppState owner;

    public IntLoadTask(int i, AppState appState) {
        super(i);
        this.owner = appState;
    }

    @Override
    public final Object doInBackground(Object value) {
        int intValue = ((Number) value).intValue();
        ReminderHelper.getAttachmentModel();
        return AttachmentController.getAttachmentRepository().getActivitiesByCategory(intValue);
    }

    @Override
    public final void onPostExecute(Object value) {
        ArrayList<AttachedFile> result = (ArrayList<AttachedFile>) value;
        // A newer task replaces currentTask, so a stale result is dropped without touching the
        // owner.
        if (kotlin.jvm.internal.Intrinsics.areEqual(this, this.owner.currentTask)) {
            AppState presenter = this.owner;
            // The pending index and task slot are cleared even for a cancelled or null result, so
            // the owner stops tracking this task.
            presenter.pendingIndex = -1;
            presenter.currentTask = null;
            if (!this.cancelled && result != null) {
                AppState presenter2 = this.owner;
                ReminderHelper.getAttachmentModel().sortAttachments(result);
                // The list state is replaced rather than changed, and it keeps the previous
                // category.
                presenter2.listState = new ItemListState(result, presenter2.listState.category);
                Toggleable toggleable = presenter2.getView();
                if (toggleable != null) {
                    toggleable.toggle();
                }
            }
        }
    }
}
