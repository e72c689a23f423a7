package app.presenter;

import app.AppContext;
import screen.ActivityHolder;
import app.ui3.ProgressView;

public final class RefreshCallback extends z6.j_2 implements y6.a_2
{
	public static final RefreshCallback INSTANCE = new RefreshCallback();

	public RefreshCallback()
	{
		super(0);
	}

	@Override
	public final Object e()
	{
		// Without a main holder or view this does nothing. Otherwise the progress view is hidden.
		ActivityHolder holder = AppContext.getMainHolder();
		if(holder != null)
		{
			ProgressView view = (ProgressView) holder.getView();

			if((view != null))
				view.hide();
		}

		return p6.e_2.a;
	}
}
