/*
 * Extends Selectable with getTabIndex, a single int accessor.
 */
package app.ui4;

import app.select.Selectable;

public interface IndexedView extends Selectable {

    int getTabIndex();
}
