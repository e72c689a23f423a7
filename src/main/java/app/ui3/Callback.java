package app.ui3;

import view.DataView;
import view.Dismissable;
import view.Loadable;
import view.Toggleable;

/**
 * Value callback taking a long. ValueListener extends it and adds onValueChanged.
 */
public interface Callback extends Loadable, DataView, Toggleable, Dismissable {
    void onValueSet(long value);

    /** The shown list changed: the same refresh as toggle. */
    default void refreshList() {
        toggle();
    }

    /** A restored entry is shown: the list scrolls to it by id. */
    default void selectItem(long id) {
        onValueSet(id);
    }
}
