package app.presenter;

import app.schedule.ActSchEntry;
import app.ui3.ValueListener;

/**
 * Sends the tag's id to the list view if one is attached. Returns p6.e_2.a in both cases.
 */
public final class TagRemoveAction extends z6.j_2 implements y6.a_2
{
	public final TagListPresenter owner;
	public final ActSchEntry tag;

	public TagRemoveAction(TagListPresenter dialogReplyHandler, ActSchEntry entry)
	{
		super(0);

		owner = dialogReplyHandler;
		tag = entry;
	}

	@Override
	public final Object e()
	{
        ValueListener view = owner.getView();

        if((view != null))
            view.onValue(tag.id);

        return p6.e_2.a;
    }
}
