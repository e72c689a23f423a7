package app.ui3;

import view.Dismissable;
import view.Loadable;
import view.Refreshable;

/**
 * Widest selection contract: bulk select, invert, delete and copy, plus a setter that takes a long
 * value.
 */
public interface SelectionView extends Loadable, Dismissable, Refreshable {
    void selectAll();

    void clear();

    void deselectAll();

    void invertSelection();

    void update();

    void onValueSet(long value);

    void invalidate();

    void deleteSelected();

    void reload();

    void restore();

    void copySelected();

    void rebuild();
}
