/*
 * Loadable view that takes a selected position and a toggled flag.
 */
package app.ui3;

import view.Loadable;

public interface ToggleView extends Loadable {
    void setSelection(int position);

    void setToggled(boolean toggled);
}
