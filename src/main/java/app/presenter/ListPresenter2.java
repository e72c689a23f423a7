/*
 * Presenter with no behaviour of its own that holds a ListState3 built with every default bit set;
 * its Factory makes a fresh instance on each call.
 */
package app.presenter;

import app.function.Supplier;
import app.ui3.HeaderView;
import app.mvp.BasePresenter;

public final class ListPresenter2 extends BasePresenter<HeaderView, ListState3> {
    public static final Factory FACTORY = new Factory();

    /**
     * 511 sets every default bit: kind 0, grid mode on, separator ",", format "txt", and no item
     * or selected lists.
     */
    public ListState3 state = new ListState3(0, null, null, 511);

    public static final class Factory implements Supplier<Object> {
        @Override
        public final Object get() {
            return new ListPresenter2();
        }
    }
}
