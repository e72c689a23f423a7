/*
 * Activity holder bound to a ReloadView, created through its static FACTORY.
 */
package app.presenter;

import app.mvp.ActivityHolder;
import app.ui3.ReloadView;

public final class TagPresenter extends ActivityHolder<ReloadView>
{
	/**
	 * Each call to invoke() returns a new TagPresenter.
	 */
	public final static TagPresenterFactory FACTORY = new TagPresenterFactory();

	public static final class TagPresenterFactory implements kotlin.jvm.functions.Function0<Object>
	{
		@Override
		public final Object invoke()
		{
			return new TagPresenter();
		}
	}
}
