package app.models;

import app.presenter.ActLogInputListPresenter;
import app.presenter.ActLogInputPresenter;
import app.presenter.ActionRouter;
import app.presenter.AppState;
import app.presenter.AttachmentInputPresenter;
import app.presenter.BaseViewPresenter;
import app.presenter.CategoryListPresenter;
import app.presenter.CategoryPresenter;
import app.presenter.ChooserPresenter;
import app.presenter.ConfigPresenter;
import app.presenter.DayPresenter;
import app.presenter.DetailPresenter;
import app.presenter.DetailPresenter2;
import app.presenter.DetailPresenter3;
import app.presenter.DownloadPresenter;
import app.presenter.EditPresenter;
import app.presenter.EditorPresenter;
import app.presenter.EmptyPresenter;
import app.presenter.EntryListPresenter;
import app.presenter.EntryPresenter;
import app.presenter.EventEditor;
import app.presenter.EventListEditor;
import app.presenter.FilterPresenter;
import app.presenter.ItemEditPresenter;
import app.presenter.ItemEditPresenter2;
import app.presenter.ItemListPresenter;
import app.presenter.ItemListPresenter2;
import app.presenter.ItemsPresenter;
import app.presenter.ListPresenter;
import app.presenter.ListPresenter2;
import app.presenter.PinCategoriesPresenter;
import app.presenter.PurchaseController;
import app.presenter.RefreshPresenter;
import app.presenter.ReminderCategoryPresenter;
import app.presenter.ReminderHelper;
import app.presenter.ReminderListPresenter;
import app.presenter.ScheduleInputPresenter;
import app.presenter.SchedulePresenter;
import app.presenter.SchedulePresenterProxy;
import app.presenter.SelectionPresenter;
import app.presenter.SleepTimerPresenter;
import app.presenter.StatParamsPresenter;
import app.presenter.StatePresenter;
import app.presenter.StatsPresenter;
import app.presenter.StatsPresenter2;
import app.presenter.StatusPresenter;
import app.presenter.SummaryPresenter;
import app.presenter.SummaryPresenter2;
import app.presenter.TagInputPresenter;
import app.presenter.TagListPresenter;
import app.presenter.TagPresenter;
import app.presenter.TaskEditPresenter;
import app.presenter.TaskListPresenter;

import java.util.LinkedHashMap;
import java.util.Map;

import app.message.DialogHelper;
import app.message.SnackbarHelper;
import p6.a_2;
import app.base.RegistryBase;

/**
 * Maps each presenter name to the object that creates it. The stored values are the shared FACTORY
 * or INSTANCE objects, not presenters, so every lookup of a name reaches the same factory object.
 */
public final class PresenterRegistry extends
		RegistryBase<Object> {
	/**
	 * buildPresenters has to be static because it runs inside the super call, before any field of
	 * this instance exists.
	 */
	public PresenterRegistry() {
		super(PresenterRegistry.buildPresenters());
	}

	// Builds the presenter factories keyed by presenter name, in insertion order
	private static LinkedHashMap buildPresenters() {
		// Each pair holds a name and its factory, and lookups go by the name string alone. Names
		// must stay unique. If a name repeats, the map keeps that name's first position but takes
		// the later factory, so the earlier entry disappears without any error. The order of this
		// array becomes the map's iteration order.
		final a_2[] filterKeys = new a_2[] {
											new a_2("MAIN_APP_PRES",
											MainAppPresenterFactory.INSTANCE),
											new a_2("MAIN_VIEW_PRES",
											MainViewPresenterFactory.INSTANCE),
											new a_2("TOAST_PRES",
											DialogHelper.FACTORY),
											new a_2("SNACK_PRES",
											SnackbarHelper.FACTORY),
											new a_2("BILLING_PRES",
											PurchaseController.FACTORY),
											new a_2("PREFS_PRES",
											PrefsPresenterFactory.INSTANCE),
											new a_2("DRAWER_PRES",
											SchedulePresenterProxy.FACTORY),
											new a_2("SNOOZE_PRES",
											EmptyPresenter.factory),
											new a_2("LOGGING_SERVICE_PRES",
											StatusPresenter.factory),
											new a_2("ALARM_SERVICE_PRES",
											SleepTimerPresenter.FACTORY),
											new a_2("TABBED_VIEW_PRES",
											BaseViewPresenter.factory),
											new a_2("WIDGET_ACTION_GRID_PRES",
											ChooserPresenter.factory),
											new a_2("PURCHASE_PRES",
											ActionRouter.factory),
											new a_2("SCHEDULE_PRES",
											SchedulePresenter.FACTORY),
											new a_2("STAT_CHART_PRES",
											StatsPresenter2.factory),
											new a_2("CLEAR_SCH_PRES",
											DetailPresenter.factory),
											new a_2("DELETE_ENTRY_PRES",
											ConfigPresenter.FACTORY),
											new a_2("SEARCH_RESULT_PRESENTER",
											ListPresenter.factory),
											new a_2("STAT_PARAMS_PRES",
											StatParamsPresenter.FACTORY),
											new a_2("LOGGING_PRES",
											StatsPresenter.factory),
											new a_2("DATA_VIEW_PRES",
											TagPresenter.FACTORY),
											new a_2("PICK_REM_SOUND_PRES",
											SelectionPresenter.FACTORY),
											new a_2("FILTER_PRESENTER",
											ItemEditPresenter2.FACTORY),
											new a_2("FILTER_BUB_PRES",
											StatePresenter.FACTORY),
											new a_2("FILTER_SCH_PRES",
											EditPresenter.FACTORY),
											new a_2("FILTER_LIST_PRES",
											RefreshPresenter.FACTORY),
											new a_2("FILTER_SCHED_LIST_PRES",
											EventListEditor.factory),
											new a_2("CAT_INPUT_PRES",
											EditorPresenter.FACTORY),
											new a_2("CAT_PARAMS_PRES",
											DetailPresenter3.FACTORY),
											new a_2("PIN_CATS_PRES",
											PinCategoriesPresenter.FACTORY),
											new a_2("PIN_CAT_PRES",
											CategoryPresenter.FACTORY),
											new a_2("CATS_PRESENTER",
											DetailPresenter2.FACTORY),
											new a_2("INPUT_TIMER_PRES",
											DownloadPresenter.FACTORY),
											new a_2("NOTE_INPUT_PRES",
											AttachmentInputPresenter.factory),
											new a_2("NOTE_INPUT_LIST_PRES",
											EntryListPresenter.FACTORY),
											new a_2("NOTES_EXPORT_PRES",
											SummaryPresenter2.FACTORY),
											new a_2("ATTACHMENT_INPUT_PRES",
											ItemListPresenter.factory),
											new a_2("ATTACHMENT_INPUT_LIST_PRES",
											AppState.FACTORY),
											new a_2("ATTACHMENTS_EXPORT_PRES",
											EntryPresenter.FACTORY),
											new a_2("INPUT_TAG_PRES",
											TagInputPresenter.FACTORY),
											new a_2("TAG_LIST_PRES",
											ReminderListPresenter.FACTORY),
											new a_2("TASK_INPUT_PRES",
											TaskEditPresenter.FACTORY),
											new a_2("TASK_LIST_PRES",
											ItemListPresenter2.FACTORY),
											new a_2("TASK_INPUT_LIST_PRES",
											TaskListPresenter.FACTORY),
											new a_2("TASKS_EXPORT_PRES",
											ListPresenter2.FACTORY),
											new a_2("PIN_TASK_PRES",
											FilterPresenter.FACTORY),
											new a_2("ACT_SCH_INPUT_PRES",
											ScheduleInputPresenter.FACTORY),
											new a_2("ACT_SCH_LIST_PRES",
											SummaryPresenter.FACTORY),
											new a_2("ACT_SCH_INPUT_LIST_PRES",
											TagListPresenter.FACTORY),
											new a_2("PIN_ACT_SCH_PRES",
											ItemsPresenter.FACTORY),
											new a_2("ACT_LOG_INPUT_PRES",
											ActLogInputPresenter.factory),
											new a_2("ACT_LOG_LIST_PRES",
											CategoryListPresenter.FACTORY),
											new a_2("ACT_LOG_INPUT_LIST_PRES",
											ActLogInputListPresenter.FACTORY),
											new a_2("REM_SMP_INPUT_PRES",
											ItemEditPresenter.FACTORY),
											new a_2("REM_CAT_INPUT_PRES",
											ReminderCategoryPresenter.FACTORY),
											new a_2("REM_ACT_INPUT_PRES",
											EventEditor.factory),
											new a_2("ACTS_EXPORT_PRES",
											DayPresenter.factory) };

		// The initial capacity is derived from the number of pairs, so adding or removing a pair
		// needs no edit here. A LinkedHashMap is used because it keeps insertion order, which a
		// plain HashMap would not.
		final Map map =
 				new LinkedHashMap(ReminderHelper.growCapacity(filterKeys.length));
		for (int i = 0; i < filterKeys.length; i++) {
			final a_2 entry = filterKeys[i];
			// d is the key and e the value. A put on a key that is already present replaces the
			// value without moving the entry.
			map.put(entry.d, entry.e);
		}
		// The cast is needed only because map is declared as Map. It always refers to the
		// LinkedHashMap created above.
		return (LinkedHashMap)map;
	}
}
