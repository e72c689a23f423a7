/*
 * Background task that calls ReminderListPresenter.refreshViews with the presenter it was built
 * for.
 */
package app.presenter;

import app.task.Task;

public final class ResetTagTask extends Task
{
	public final ReminderListPresenter owner;

	public ResetTagTask(ReminderListPresenter dialogReplyHandler)
	{
		super();

		owner = dialogReplyHandler;
	}

	@Override
	public final void doInBackground()
	{
		ReminderListPresenter.refreshViews(owner);
	}
}
