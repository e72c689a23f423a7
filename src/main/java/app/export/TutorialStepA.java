/*
 * After the task runs, cancels the tasks related to its entry through the logging model, passing
 * true.
 */
package app.export;

import app.presenter.ReminderHelper;
import app.schedule.CategoryEntry;
import app.task.ParamTask;

public final class TutorialStepA extends ParamTask<CategoryEntry, Object> {

    public TutorialStepA(
            CategoryEntry entry
    ) {
        super(entry);
    }

    @Override
    public final void onPostExecute(
            Object result
    ) {
        TaskScheduler loggingModel = ReminderHelper.getLoggingModel();
        loggingModel.cancelRelatedTasks(this.param, true);
    }
}
