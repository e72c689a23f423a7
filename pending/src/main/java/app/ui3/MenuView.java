package app.ui3;

import view.Loadable;
import view.Refreshable;

/**
 * Menu screen contract with show, hide, save, restore and a checked state.
 */
public interface MenuView extends Loadable, Refreshable {
    void cancel();

    void save();

    void update();

    void finish();

    void showMenu();

    void setChecked(boolean checked);

    void restore();

    void hideMenu();
}
