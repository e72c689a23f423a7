/*
 * Lifecycle listener with a current page it can read, set and recreate.
 */
package view;

import app.lifecycle.LifecycleListener;

public interface PagerView extends LifecycleListener {

    int getPage();

    void setPage(int position);

    void recreate();
}
