package app.presenter;

import app.schedule.AttachedFile;

public final class RemoveItemAction extends z6.j_2 implements y6.a_2 {

    public final AttachedFile item;

    public RemoveItemAction(AttachedFile item) {
        super(0);
        this.item = item;
    }

    @Override
    public final Object e() {
        // Removal is delegated to the attachment owner.
        androidx.activity.m_2.t0().removeAttachment(item);
        return p6.e_2.a;
    }
}
