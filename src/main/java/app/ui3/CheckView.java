/*
 * Loadable, refreshable view that also takes a checked state.
 */
package app.ui3;

import view.Loadable;
import view.Refreshable;

public interface CheckView extends Loadable, Refreshable {
    void setChecked(boolean checked);
}
