/*
 * Task bound to one reminder list presenter; after execution it passes that presenter to
 * ReminderListPresenter.refreshViews.
 */
package app.presenter;

import app.task.Task;

public final class ReloadTaskAction extends Task {

    public final ReminderListPresenter owner;

    public ReloadTaskAction(ReminderListPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onPostExecute() {
        ReminderListPresenter.refreshViews(this.owner);
    }
}
