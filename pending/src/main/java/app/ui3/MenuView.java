package app.ui3;

import view.Loadable;
import view.Refreshable;

/**
 * Menu screen contract: the editor presenter's view, with its menu, inputs and merge state.
 */
public interface MenuView extends Loadable, Refreshable {
    void clearInputFocus();

    void dismiss();

    void onOrderChanged(boolean ordered);

    void refreshMenu();

    void render();

    void storeName();

    void updateAll();

    void updateMerge();

    /* The rows the category form redraws one at a time. */
    void onParentChanged();

    void updateReminder();

    void updateIcon();

    void updateColor();

    void updateNote();
}
