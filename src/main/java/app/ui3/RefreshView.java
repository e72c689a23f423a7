package app.ui3;

/**
 * BaseTaskView plus applyChanges.
 */
public interface RefreshView extends BaseTaskView {
    void applyChanges();
}
