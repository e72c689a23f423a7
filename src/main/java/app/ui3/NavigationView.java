/*
 * Loadable view that takes back, forward and home navigation calls and invalidation.
 */
package app.ui3;

import view.Loadable;

public interface NavigationView extends Loadable {
    void navigateBack();

    void navigateForward();

    void navigateHome();

    void invalidate();
}
