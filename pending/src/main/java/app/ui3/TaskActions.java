package app.ui3;

import view.Dismissable;
import view.Loadable;
import view.Refreshable;

/**
 * Loadable, dismissable task action contract. Every method takes no arguments.
 */
public interface TaskActions extends Loadable, Dismissable, Refreshable {
    void clear();

    void update();

    void invalidate();

    void reload();

    void restore();

    void rebuild();
}
