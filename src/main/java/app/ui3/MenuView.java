package app.ui3;

import view.Loadable;
import view.Refreshable;

/**
 * Menu screen contract: the editor presenter's view, with its menu, inputs and merge state.
 */
public interface MenuView extends Loadable, Refreshable {
    void clearInputFocus();


    void onOrderChanged(boolean ordered);



    void storeName();

    void updateAll();

    void updateMerge();

    /* The rows the category form redraws one at a time. */
    void onParentChanged();

    void updateReminder();

    void updateIcon();

    void updateColor();

    void updateNote();

    void hideKeyboard();

    /** Before the save dialog opens the typed name is kept and the keyboard goes away. */
    default void dismiss() {
        storeName();
        hideKeyboard();
    }

    /** The category changed (colour, icon, reminder): every row is drawn again, the typed name kept. */
    default void refreshMenu() {
        storeName();
        updateAll();
    }

    /** The category's note changed. */
    default void render() {
        updateNote();
    }

    /** Before the category is applied, the typed name is kept in it. */
    @Override
    default void refresh() {
        storeName();
    }

    /** The data was reloaded: every row is drawn again. */
    @Override
    default void refreshHeader() {
        updateAll();
    }
}
