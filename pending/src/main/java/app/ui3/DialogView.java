package app.ui3;

import app.callback.ItemListener;
import view.Loadable;

/**
 * Dialogs are shown and updated by an int id. dismissDialog takes none.
 */
public interface DialogView extends ItemListener, Loadable {
    void showDialog(int id);

    void dismissDialog();

    void updateDialog(int id);
}
