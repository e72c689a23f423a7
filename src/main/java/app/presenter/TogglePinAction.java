/*
 * A one-argument callback that takes a category for a detail presenter. When the category has a
 * child above it in the owner's store and is the currently selected category, the callback flips
 * its custom flag, reports the new value through setArchived and refreshes the view. It returns
 * FALSE after toggling and TRUE otherwise.
 */
package app.presenter;

import app.core.AppContext;
import app.export.PendingEntryBatcher;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.schedule.CategoryEntry;
import app.schedule.EntryList;
import app.ui3.DialogView;

public final class TogglePinAction extends Lambda implements Function1 {
	
	public final DetailPresenter2 owner;
	
	public TogglePinAction(DetailPresenter2 owner) {
		super(1);
		this.owner = owner;
	}
	
	@Override
	public final Object invoke(Object item) {
		CategoryEntry category = (CategoryEntry)item;
		EntryList reg2 = owner.state.store;
		int index = reg2.indexOfId(category.id);
		// Both checks must pass; a category that is not the selected one is left unchanged and
		// gets TRUE.
		if(reg2.hasChildAbove(index, category.iconId)) {
			Number cat = AppContext.getCategoryActions().getSelectedCategoryId();
			if(cat != null && cat.intValue() == category.id) {
				ReminderHelper.getCatModel();
				boolean custom = !category.custom;
				category.custom = custom;
				// The new custom value is passed as the archived state, so the reporter receives
				// the same value just stored on the category.
				PendingEntryBatcher.getCatReporter().setArchived(category.id, custom);
				DialogView view = owner.getView();
				if(view != null)
					view.refresh();
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}
	
	
}
