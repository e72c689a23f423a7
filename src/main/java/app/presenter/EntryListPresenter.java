/*
 * Loads NoteEntry2 items for a list screen in the background, and filters or removes them for the
 * view. onReload cancels any load in flight, then posts a new ReloadTask under an id taken from
 * the task's hashCode. onDestroy cancels a pending load the same way. Loaded lists arrive through
 * setData, which stores them as the filtered list and toggles the view.
 */
package app.presenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.assetpack.TaskUtils;
import app.schedule.CategoryEntry;
import app.schedule.NoteEntry2;
import view.Toggleable;
import app.mvp.BasePresenter;
import filter.ListFilter;
import app.task.ValueTask;
import app.task.RepoTask;
import app.ui3.DurationListener;

public final class EntryListPresenter extends BasePresenter<DurationListener, ListState> implements ListFilter
{
	public static final EntryListPresenterFactory FACTORY = new EntryListPresenterFactory();

	public ListState state = new ListState(new ArrayList<>(), CategoryEntry.ROOT);
	/**
	 * -1 means no request is in flight; any other value is the id the current task was posted
	 * under.
	 */
	public int requestId = -1;
	public ValueTask<Integer, ArrayList<NoteEntry2>> loader;
	public long lastDate = -1;

	@Override
	public final void onReload()
	{
		int i = this.state.settings.id;
		int id = this.requestId;

		if (id != -1) {
			this.requestId = -1;

			// cancelMessages drops anything still queued under the old id, and the old task object
			// is also flagged as cancelled.
			TaskUtils.getDbRepository().cancelMessages(id);

			RepoTask task = this.loader;

			if ((task != null)) {
				task.cancelled = true;
			}
			this.loader = null;
		}

		ReloadTask reloadTask = new ReloadTask(i, this);
		// The new id is this task's hashCode, so it is the id that onDestroy or the next reload
		// will cancel.
		id = reloadTask.hashCode();

		this.requestId = id;

		TaskUtils.getDbRepository().postNow(id, reloadTask);

		this.loader = reloadTask;
	}

	@Override
	public final void setData(Object obj)
	{
		List list;
		// Anything other than a List, including null, is ignored, and the view is not toggled.
		if (obj instanceof List) {
			list = (List) obj;
		} else {
			list = null;
		}

		if (list != null) {
			this.state.filtered = list;

			DurationListener view = (DurationListener) getView();

			if ((view != null)) {
				view.toggle();
			}
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		int id = this.requestId;

		if (id != -1) {
			this.requestId = -1;

			TaskUtils.getDbRepository().cancelMessages(id);

			RepoTask task = this.loader;

			if (task != null) {
				task.cancelled = true;
			}

			this.loader = null;
		}
	}

	public final void removeEntry(NoteEntry2 entry)
	{
		this.state.selected = entry;

		List list = this.state.filtered;
		// The index is read before removal; it is -1 when the entry is not in the filtered list,
		// and minus then returns an equal new list.
		this.state.index = list.indexOf(entry);
		this.state.filtered = kotlin.collections.CollectionsKt.minus(list, entry);

		Toggleable view = (Toggleable) this.getView();

		if ((view != null)) {
			view.toggle();
		}

		androidx.activity.m_2.Q().setTitleRes(3);
	}

	@Override
	public final List<NoteEntry2> filterItems(String str)
	{
		ListState listState = this.state;

		ArrayList result;
		// An empty query returns items itself, not a copy. Any other query returns a new list of
		// the items for which matches(false, str) is true, in their original order.
		if ((str.length() == 0 ? true : false)) {
			result = listState.items;
		} else {
			Iterable items = listState.items;
			result = new ArrayList();

			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				Object item = iterator.next();
				if(((NoteEntry2) item).matches(false, str)) {
					result.add(item);
				}
			}
		}

		return result;
	}

	public static final class EntryListPresenterFactory implements kotlin.jvm.functions.Function0<Object>
	{
		@Override
		public final Object invoke()
		{
			return new EntryListPresenter();
		}
	}
}
