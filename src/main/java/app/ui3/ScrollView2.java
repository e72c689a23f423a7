package app.ui3;

import app.lifecycle.LifecycleListener;

/**
 * The saved search filters page: refreshed, or brought to one filter by its id.
 */
public interface ScrollView2 extends LifecycleListener {
    void refreshHeader();

    void refresh();

    void selectItem(int id);

    void scrollTo(int id);
}
