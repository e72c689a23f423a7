package app.presenter;

import app.schedule.NoteEntry2;
import app.ui3.DurationListener;

/**
 * Sends the entry's id to the list view if one is attached. Returns kotlin.Unit.INSTANCE in both cases.
 */
public final class EntryRemoveAction extends kotlin.jvm.internal.Lambda implements app.function.Supplier
{
	public final EntryListPresenter owner;
	public final NoteEntry2 entry;

	public EntryRemoveAction(EntryListPresenter dialogReplyHandler, NoteEntry2 entry)
	{
		super(0);

		owner = dialogReplyHandler;
		this.entry = entry;
	}

	@Override
	public final Object invoke()
	{
        DurationListener view = owner.getView();

        if(view != null)
            view.onValueSet(entry.id);

        return kotlin.Unit.INSTANCE;
    }

	@Override
	public final Object get()
	{
		return invoke();
	}
}
