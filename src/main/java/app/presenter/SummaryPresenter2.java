/*
 * Presenter that only owns an ExportOptions state for its ActionHandler view, with a factory that
 * creates a fresh instance on each call.
 */
package app.presenter;

import app.function.Supplier;
import app.mvp.BasePresenter;
import app.ui3.ActionHandler;

/*--------------------------------------------------------------------------------------------------
 * Presenter holding the options state of its view.
 *-------------------------------------------------------------------------------------------------*/
public final class SummaryPresenter2 extends BasePresenter<ActionHandler, ExportOptions> {
    public static final Factory FACTORY = new Factory();

    /**
     * The options start from these constructor arguments and mask 63.
     */
    public ExportOptions state = new ExportOptions(0, null, null, 63);

    public static final class Factory implements Supplier<Object> {
        @Override public Object get() {
            return new SummaryPresenter2();
        }
    }
}
