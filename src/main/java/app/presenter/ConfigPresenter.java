/*
 * Holds a SelectionResolver model for a presenter. The static FACTORY builds a fresh
 * ConfigPresenter on every invoke, so each caller of the factory gets its own instance.
 */
package app.presenter;

import screen.ModelHolder;
import app.mvp.BasePresenter;

public final class ConfigPresenter extends BasePresenter implements ModelHolder<SelectionResolver>
{
    public final static ConfigPresenterFactory FACTORY = new ConfigPresenterFactory();
    public SelectionResolver config = new SelectionResolver(0, 7);

    public static final class ConfigPresenterFactory implements kotlin.jvm.functions.Function0<Object>
    {
        @Override
        public final Object invoke()
        {
            return new ConfigPresenter();
        }
    }
}
