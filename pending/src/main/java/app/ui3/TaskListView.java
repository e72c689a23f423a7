package app.ui3;

import view.Loadable;
import view.Refreshable;

/**
 * Task list contract. Completed visibility and sortability are set by flags.
 */
public interface TaskListView extends Loadable, Refreshable {
    void scrollToCurrent();

    void setCompletedVisible(boolean visible);

    void update();

    void finish();

    void setChecked(boolean checked);

    void showEmptyState();

    void setSortable(boolean sortable);
}
