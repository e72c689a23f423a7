/*
 * Presenter over a PagerView that forwards page queries and recreate requests only while a view is
 * attached; the static factory builds a fresh instance on each invoke.
 */
package app.presenter;

import app.mvp.ActivityHolder;
import view.PagerView;

public class BaseViewPresenter<T extends PagerView> extends ActivityHolder<T> {

    public static final ViewPresenterFactory factory = new ViewPresenterFactory();

    public final void recreateView() {
        PagerView pagerView = getView();
        if (pagerView != null) {
            pagerView.recreate();
        }
    }

    public final int getTabIndex() {
        PagerView pagerView = getView();
        if (pagerView != null) {
            return pagerView.getPage();
        }
        // -1 stands for no attached view; a real page index comes only from getPage.
        return -1;
    }

    public static final class ViewPresenterFactory implements kotlin.jvm.functions.Function0<Object> {
        @Override
        public final Object invoke() {
            return new BaseViewPresenter<>();
        }
    }

}
