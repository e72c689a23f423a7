package app.ui3;

import view.DataView;
import view.Dismissable;
import view.Loadable;
import view.Toggleable;

/**
 * Takes either a single long value or an array of them.
 */
public interface ArrayValueListener extends Loadable, DataView, Toggleable, Dismissable {
    void onValueSet(long value);

    void onValuesSet(long[] values);

    /** A restored entry is shown: the list scrolls to it by id. */
    default void selectItem(long id) {
        onValueSet(id);
    }
}
