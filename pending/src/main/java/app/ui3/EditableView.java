package app.ui3;

import app.callback.ItemListener;
import view.Dismissable;
import view.Loadable;

/**
 * Base of CountView and ToolbarView. edit and discard take no arguments.
 */
public interface EditableView extends Loadable, Dismissable, ItemListener {
    void edit();

    void discard();
}
