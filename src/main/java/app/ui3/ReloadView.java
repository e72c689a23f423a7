/*
 * Item listener that can also be asked to reload its content.
 */
package app.ui3;

import app.callback.ItemListener;

public interface ReloadView extends ItemListener {
    void reloadContent();
}
