package app.ui3;

/**
 * BaseTaskView plus the activity reminder form's time blocks and view filling.
 */
public interface SyncView extends BaseTaskView {
    void inflateTimeBlocks();

    void fillViews();
}
