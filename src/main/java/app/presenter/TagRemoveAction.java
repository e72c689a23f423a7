package app.presenter;

import app.schedule.ActSchEntry;
import app.ui3.ValueListener;

/**
 * Sends the tag's id to the list view if one is attached. Returns kotlin.Unit.INSTANCE in both cases.
 */
public final class TagRemoveAction extends kotlin.jvm.internal.Lambda implements app.function.Supplier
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
	public final Object invoke()
	{
        ValueListener view = owner.getView();

        if((view != null))
            view.onValueSet(tag.id);

        return kotlin.Unit.INSTANCE;
    }

	@Override
	public final Object get()
	{
		return invoke();
	}
}
