package app.ui3;

import view.Loadable;

/**
 * Sort order and sort key are chosen through separate no-argument calls.
 */
public interface SortView extends Loadable {
    void cancel();

    void sortAscending();

    void save();

    void sortDescending();

    void sortByName();

    void sortByDate();
}
