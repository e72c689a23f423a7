package app.ui3;

import view.DataView;
import view.Dismissable;
import view.Loadable;
import view.Toggleable;

/**
 * Receives values through both onValueSet and onValueChanged, each as a long.
 */
public interface DurationListener extends Loadable, DataView, Toggleable, Dismissable {
    void onValueSet(long value);

    void onValueChanged(long value);

    /** A restored entry is shown: the list scrolls to it by id. */
    default void selectItem(long id) {
        onValueSet(id);
    }
}
