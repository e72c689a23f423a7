package app.presenter;

import app.mvp.BasePresenter;
import app.ui3.ClickListener;

/**
 * Presenter for a single entry screen. Its EntryState is built with mask 7, which takes every
 * default: index 0 and both lists null. FACTORY builds a new presenter on each call.
 */
public final class EntryPresenter extends BasePresenter<ClickListener, EntryState>
{
    public final static EntryPresenterFactory FACTORY = new EntryPresenterFactory();
    public EntryState state = new EntryState(0, null, null, 7);

    public static final class EntryPresenterFactory implements kotlin.jvm.functions.Function0<Object>
    {
        @Override
        public final Object invoke()
        {
            return new EntryPresenter();
        }
    }
}
