package app.ui3;

import view.Dismissable;
import view.Loadable;
import view.Refreshable;

/**
 * Filter screen contract. applyFilter and clearFilter take no arguments.
 */
public interface FilterView extends Loadable, Refreshable, Dismissable {
    void applyFilter();

    void clearFilter();

    void update();
}
