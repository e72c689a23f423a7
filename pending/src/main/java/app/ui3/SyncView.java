package app.ui3;

/**
 * BaseTaskView plus applyChanges and an editing query.
 */
public interface SyncView extends BaseTaskView {
    void applyChanges();

    boolean isEditing();
}
