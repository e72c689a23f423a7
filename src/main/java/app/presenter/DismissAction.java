/*
 * No-argument callback holding one attached file; invoking it passes that file to showFile.
 */
package app.presenter;

import app.schedule.AttachedFile;

public final class DismissAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    public final AttachedFile file;

    public DismissAction(AttachedFile file) {
        super(0);
        this.file = file;
    }

    @Override
    public final Object invoke() {
        androidx.activity.m_2.t0().showFile(this.file);
        return kotlin.Unit.INSTANCE;
    }
}
