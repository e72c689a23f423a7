package app.presenter;

import app.schedule.NoteEntry2;
import app.ui3.DurationListener;

/**
 * Sends the entry's id to the list view if one is attached. Returns p6.e_2.a in both cases.
 */
public final class EntryRemoveAction extends z6.j_2 implements y6.a_2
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
	public final Object e()
	{
        DurationListener view = owner.getView();

        if(view != null)
            view.onValue(entry.id);

        return p6.e_2.a;
    }
}
