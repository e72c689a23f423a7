/*
 * Runs in the background and opens the new-task input with an empty message, but only when the
 * category model is ready and AppStartup.isEnabled(5) holds.
 */
package app.presenter;

import app.task.Task;
import app.tutorial.NavHelper;

public final class BroadcastAction extends Task {

	public final String message;
	
	public BroadcastAction() {
		super();
		message = "";
	}
	
	@Override
	public final void doInBackground() {
		if(ReminderHelper.getCatModel().ready && AppStartup.isEnabled(5))
			NavHelper.openNewTaskInput(message, null, null, null, null);
	}
}
