/*
 * Supplies the AttachedFile items of a plan and shows them as files. It uses the caller's list
 * when one is given, and otherwise queries the attachment repository by planId. An empty or null
 * result shows a message instead.
 */
package app.export;

import androidx.activity.m_2;
import app.core.AppContext;
import app.dialog.DialogHelper;
import app.presenter.ReminderHelper;
import app.schedule.AttachedFile;
import app.task.AsyncTask;
import app.assetpack.TaskUtils;

import java.util.ArrayList;

public final class LoadActsTask extends AsyncTask {
    public final HtmlExporter helper;
    public  final int planId;
    public final ArrayList<AttachedFile> acts;

    public LoadActsTask(HtmlExporter helper, int planId, ArrayList<AttachedFile> acts, kotlin.Unit unit) {
        super(unit);
        this.helper = helper;
        this.planId = planId;
        this.acts = acts;
    }

    @Override
    public final Object doInBackground(Object p0) {
        ArrayList<AttachedFile> activities = this.acts;
        if (activities == null) {
            // ensureReady runs before the repository query, and only when no list was given.
            ReminderHelper.ensureReady();
            activities = AttachmentController.getAttachmentRepository().getActivitiesByCategory(planId);
        }
        return activities;
    }

    @Override
    public final void onPostExecute(Object o) {
        ArrayList<AttachedFile> activities = (ArrayList<AttachedFile>) o;
        // An empty list is handled like null and leads to the message.
        if (activities != null && !activities.isEmpty()) {
            m_2.t0().showFiles(activities);
            return;
        }
        // Only the message path calls hideProgress here.
        DialogHelper.showMessage(TaskUtils.getToastPresenter(), m_2.E0().getDateLabel(), null, 6);
        AppContext.getProgress().hideProgress();
    }

    @Override
    public final void onError(Object result) {
        AppContext.getProgress().showError();
    }

}
