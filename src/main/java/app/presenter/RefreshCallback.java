/*
 * A single shared no-argument callback. It hides the main activity holder's progress view when
 * both the holder and its view exist, and returns Unit either way.
 */
package app.presenter;

import app.core.AppContext;
import app.mvp.ActivityHolder;
import app.ui3.ProgressView;

public final class RefreshCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0
{
	public static final RefreshCallback INSTANCE = new RefreshCallback();

	public RefreshCallback()
	{
		super(0);
	}

	@Override
	public final Object invoke()
	{
		ActivityHolder holder = AppContext.getMainHolder();
		if(holder != null)
		{
			ProgressView view = (ProgressView) holder.getView();

			if((view != null))
				view.hide();
		}

		return kotlin.Unit.INSTANCE;
	}
}
