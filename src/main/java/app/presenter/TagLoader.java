/*
 * Loads one page of scheduled entries for TagListPresenter in the background and sorts them for
 * display. The result is applied to the presenter only if this loader is still the presenter's
 * current one.
 */
package app.presenter;

import java.util.ArrayList;
import java.util.List;

import app.collections.LongSparseMap;
import app.export.ScheduleController;
import app.schedule.ActSchEntry;
import app.schedule.SlotScheduler;
import view.Toggleable;
import app.task.ValueTask;

public final class TagLoader extends ValueTask
{
	public final TagListPresenter owner;

	public TagLoader(int requestId, TagListPresenter tagsCache)
	{
		super(requestId);

		owner = tagsCache;
	}

	@Override
	public final Object doInBackground(Object p)
	{
		// p is unboxed and used as the page argument of listScheduledPage.
		int i = ((Number)p).intValue();
		ReminderHelper.getActSchModel();

		LongSparseMap<ActSchEntry> blocks = SlotScheduler.activeBlocks;

		List cached = SlotScheduler.replaceWithCached(ScheduleController.getScheduleRepository().listScheduledPage(i));

		return ReminderHelper.getActSchModel().sortForDisplay(cached);
	}

	@Override
	public final void onPostExecute(Object obj)
	{
		List list = (List) obj;
		// A loader replaced by a later loadTags is no longer tagsCache, so it leaves the presenter
		// untouched.
		boolean flag = kotlin.jvm.internal.Intrinsics.areEqual(this, owner.tagsCache);

		if(flag) {
			owner.requestId = -1;
			owner.tagsCache = null;

			// A cancelled or null result still clears the pending request but keeps the old state.
			if((!cancelled) && list != null) {
                owner.state = new ListState2(new ArrayList(list), owner.state.category);
                Toggleable view;
                if((view = owner.getView()) != null) {
                    view.toggle();
                }
            }
		}
	}
}
