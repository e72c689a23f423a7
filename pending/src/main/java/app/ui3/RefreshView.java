package app.ui3;

/**
 * BaseTaskView plus applyChanges, the same addition DetailView and SyncView make.
 */
public interface RefreshView extends BaseTaskView {
    void applyChanges();
}
