/*
 * Declares refresh, sort order, selection, checked-state and menu calls for a task view.
 */
package app.ui4;

import app.mvp.BaseView;
import app.prefs.PrefItem;

public interface TaskView extends BaseView {

    void showRefresh();
    void setSortOrder(PrefItem.BoolPref orderPref);
    int getSelection();
    boolean isChecked();
    void hideMenu();
}
