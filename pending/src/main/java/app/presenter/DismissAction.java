package app.presenter;

import app.schedule.AttachedFile;

/**
 * Callback with no arguments that shares the held file when invoked.
 */
public final class DismissAction extends z6.j_2 implements y6.a_2 {

    public final AttachedFile file;

    public DismissAction(AttachedFile file) {
        super(0);
        this.file = file;
    }

    @Override
    public final Object e() {
        androidx.activity.m_2.t0().share(this.file);
        return p6.e_2.a;
    }
}
