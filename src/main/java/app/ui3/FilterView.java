package app.ui3;

import view.Dismissable;
import view.Loadable;
import view.Refreshable;

/**
 * Filter screen contract. Its three update methods take no arguments.
 */
public interface FilterView extends Loadable, Refreshable, Dismissable {
    void updateFields();

    void updateParentField();

    void updateMergeSplitButton();
}
