package app.ui3;

import view.DataView;
import view.Dismissable;
import view.Loadable;
import view.Toggleable;

/**
 * Callback under another name: it extends Callback, and the views implement this name, so each is both. ProgressListener
 * extends it and adds onValueChanged.
 */
public interface DateChangeListener extends Callback, Loadable, DataView, Toggleable, Dismissable {
    void onValueSet(long value);

    /** A restored entry is shown: the list scrolls to it by id. */
    default void selectItem(long id) {
        onValueSet(id);
    }
}
