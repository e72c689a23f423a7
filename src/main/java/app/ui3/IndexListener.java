/*
 * Loadable view that can be told which position is selected.
 */
package app.ui3;

import view.Loadable;

public interface IndexListener extends Loadable {
    void setSelection(int position);
}
