package app.presenter;

import app.callback.DismissListener;
import app.mvp.BasePresenter;
import app.schedule.Record;
import app.ui3.Callback;
import app.ui3.DurationListener;

/**
 * Posted after a new entry went into an unfiltered list: the list view shows the list again and is
 * given the entry's id. Kind 0 is the scheduled-activity list, kind 2 the note list.
 */
public final class PresenterRunnable implements DismissListener
{
	public final int kind;
	public final BasePresenter owner;
	public final Record entry;

	public PresenterRunnable(int kind, BasePresenter owner, Record entry)
	{
		this.kind = kind;
		this.owner = owner;
		this.entry = entry;
	}

	@Override
	public final void onDismiss()
	{
		Object view = owner.getView();

		if (view == null)
			return;

		if (kind == 2) {
			DurationListener list = (DurationListener) view;
			list.toggle();
			list.onValueSet(entry.getId());
		} else {
			Callback list = (Callback) view;
			list.toggle();
			list.onValueSet(entry.getId());
		}
	}
}
