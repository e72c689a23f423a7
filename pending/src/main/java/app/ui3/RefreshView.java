package app.ui3;

/**
 * BaseTaskView plus applyChanges, the same addition SyncView makes.
 */
public interface RefreshView extends BaseTaskView {
    void applyChanges();
}
