package app.ui3;

import app.callback.ItemListener;
import view.Dismissable;
import view.Loadable;

/**
 * A statistics page: refreshHeader shows loaded data, refreshData follows a change of period.
 */
public interface EditableView extends Loadable, Dismissable, ItemListener {
    void refreshData();
}
