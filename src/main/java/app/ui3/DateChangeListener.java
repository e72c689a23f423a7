package app.ui3;

import view.DataView;
import view.Dismissable;
import view.Loadable;
import view.Toggleable;

/**
 * Same mix as Callback. ProgressListener extends it and adds onValueChanged.
 */
public interface DateChangeListener extends Loadable, DataView, Toggleable, Dismissable {
    void onValueSet(long value);

    /** A restored entry is shown: the list scrolls to it by id. */
    default void selectItem(long id) {
        onValueSet(id);
    }
}
