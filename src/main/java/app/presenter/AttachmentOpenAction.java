package app.presenter;

import app.function.Supplier;
import app.schedule.AttachedFile;

/**
 * Opens the attachment in a viewer app once its file is known (the attachment model runs it after
 * loading any file that has no name yet).
 */
public final class AttachmentOpenAction implements Supplier<Object> {

    public final AttachedFile attachment;

    public AttachmentOpenAction(final AttachedFile attachment) {
        this.attachment = attachment;
    }

    @Override
    public Object get() {
        androidx.activity.m_2.t0().showAttachment(attachment);
        return kotlin.Unit.INSTANCE;
    }
}
