package app.ui3;

/**
 * BaseTaskView plus the activity reminder form's time blocks, view filling and active check.
 */
public interface SyncView extends BaseTaskView {
    void inflateTimeBlocks();

    void fillViews();

    boolean isActive();
}
