package app.ui3;

import app.callback.ItemListener;
import view.Loadable;

/**
 * A category list page: refreshed, scrolled to a row, or left by its drag.
 */
public interface DialogView extends ItemListener, Loadable {
    void refresh();

    /** Ends a drag in progress. */
    void dismiss();

    void scrollTo(int position);

    void showPage(int position);
}
