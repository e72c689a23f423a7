/*
 * Function0 that holds one AttachedFile and passes it to showAttachment when invoked, returning
 * Unit.
 */
package app.presenter;

import app.schedule.AttachedFile;

public final class RemoveItemAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    public final AttachedFile item;

    public RemoveItemAction(AttachedFile item) {
        super(0);
        this.item = item;
    }

    @Override
    public final Object invoke() {
        // Opens the file in a viewer app.
        androidx.activity.m_2.t0().showAttachment(item);
        return kotlin.Unit.INSTANCE;
    }
}
