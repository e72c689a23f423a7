/*
 * Loadable view that can be hidden or given a selected position.
 */
package app.ui3;

import view.Loadable;

public interface OptionView extends Loadable {
    void hide();

    void setSelection(int position);
}
