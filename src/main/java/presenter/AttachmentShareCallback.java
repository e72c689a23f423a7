package presenter;

import app.function.Supplier;
import app.schedule.AttachedFile;

/**
 * Shares the attachment once its file is known (the attachment model runs it after loading any
 * file that has no name yet).
 */
public final class AttachmentShareCallback implements Supplier<Object> {

    public final AttachedFile attachment;

    public AttachmentShareCallback(final AttachedFile attachment) {
        this.attachment = attachment;
    }

    @Override
    public Object get() {
        androidx.activity.m_2.t0().showFile(attachment);
        return kotlin.Unit.INSTANCE;
    }
}
