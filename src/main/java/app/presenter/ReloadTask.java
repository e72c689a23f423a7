/*
 * Loads a note's sessions in doInBackground, then in onPostExecute installs them as the owning
 * presenter's new list state, keeping the old settings, and toggles the view. The result is
 * applied only while this task is still the owner's current loader.
 */
package app.presenter;

import app.export.NoteUpdater;
import app.task.ValueTask;
import app.lang.StringUtils;
import java.util.ArrayList;
import view.Toggleable;

public final class ReloadTask extends ValueTask {
    public final EntryListPresenter owner;

    public ReloadTask(int id, EntryListPresenter owner) {
        super(id);
        this.owner = owner;
    }

    @Override // app.task.ValueTask
    public final Object doInBackground(Object item) {
        // The input must be a Number; its int value is the note id used for the lookup.
        int noteId = ((Number) item).intValue();
        ReminderHelper.prepare();
        return NoteUpdater.getNoteRep().getSessions(noteId);
    }

    @Override // app.task.ValueTask
    public final void onPostExecute(Object result) {
        ArrayList notes = (ArrayList) result;
        // Only the task still stored as owner.loader may touch the owner, so a late result from a
        // task that has since been replaced is dropped.
        if (StringUtils.isSameTask(this, this.owner.loader)) {
            // The owner's request id and loader are reset even for a cancelled task or a null
            // result; in those cases its previous state is kept.
            this.owner.requestId = -1;
            this.owner.loader = null;
            if (!cancelled && notes != null) {
                this.owner.state = new ListState(notes, this.owner.state.settings);
                Toggleable view = this.owner.getView();
                if (view != null) {
                    view.toggle();
                }
            }
        }
    }
}
