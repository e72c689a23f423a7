/*
 * Runs as a load task for an AttachmentController: load reads the preferences id set from the
 * attachment repository, and store assigns it to the owning controller.
 */
package app.export;

import app.schedule.IdSet;
import app.task.LoadTask;

// Loads the id set in the background and hands it to the controller.
public final class PrefsObserver extends LoadTask {

    public final AttachmentController owner;

    public PrefsObserver(AttachmentController controller, kotlin.Unit cookie) {
        super(cookie);
        this.owner = controller;
    }

    @Override
    public final Object load(Object object) {
        kotlin.Unit cookie = (kotlin.Unit) object;
        return AttachmentController.getAttachmentRepository().getPreferences();
    }

    @Override
    public final void store(Object result) {
        IdSet counts = (IdSet) result;
        // A null result leaves the controller's previous counts in place.
        if (counts != null) {
            this.owner.counts = counts;
        }
    }
}
