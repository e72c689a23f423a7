/*
 * Builds a fixed table that maps presenter key strings to factory objects and hands it to
 * RegistryBase at construction. buildPresenters lists 57 key/factory pairs, copies them into a
 * LinkedHashMap in the listed order and returns it; the constructor passes that map to the
 * superclass. MainAppPresenterFactory, MainViewPresenterFactory and PrefsPresenterFactory from
 * this package are Function0 singletons whose invoke builds a new presenter on each call.
 */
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

import app.dialog.DialogHelper;
import app.presenter.SnackPresenter;
import kotlin.Pair;
import app.base.RegistryBase;

/**
 * The map is built with raw types, so keys and values are not type-checked where they are added.
 */
public final class PresenterRegistry extends
		RegistryBase<Object> {
	public PresenterRegistry() {
		// A new table is built for each PresenterRegistry, but its values are static shared
		// instances, so every registry holds the same factory objects.
		super(PresenterRegistry.buildPresenters());
	}

	// Builds the presenter factories keyed by presenter name, in insertion order
	private static LinkedHashMap buildPresenters() {
		// All 57 keys are distinct, so no later pair replaces an earlier one and the map ends with
		// 57 entries. A key is bound only to the factory on its own line, and the key text and
		// class name need not agree. For example, DELETE_ENTRY_PRES maps to
		// ConfigPresenter.FACTORY and PURCHASE_PRES to ActionRouter.factory.
		final Pair[] filterKeys = new Pair[] {
											new Pair("MAIN_APP_PRES",
											MainAppPresenterFactory.INSTANCE),
											new Pair("MAIN_VIEW_PRES",
											MainViewPresenterFactory.INSTANCE),
											new Pair("TOAST_PRES",
											DialogHelper.FACTORY),
											new Pair("SNACK_PRES",
											SnackPresenter.FACTORY),
											new Pair("BILLING_PRES",
											PurchaseController.FACTORY),
											new Pair("PREFS_PRES",
											PrefsPresenterFactory.INSTANCE),
											new Pair("DRAWER_PRES",
											SchedulePresenterProxy.FACTORY),
											new Pair("SNOOZE_PRES",
											EmptyPresenter.factory),
											new Pair("LOGGING_SERVICE_PRES",
											StatusPresenter.factory),
											new Pair("ALARM_SERVICE_PRES",
											SleepTimerPresenter.FACTORY),
											new Pair("TABBED_VIEW_PRES",
											BaseViewPresenter.factory),
											new Pair("WIDGET_ACTION_GRID_PRES",
											ChooserPresenter.factory),
											new Pair("PURCHASE_PRES",
											ActionRouter.factory),
											new Pair("SCHEDULE_PRES",
											SchedulePresenter.FACTORY),
											new Pair("STAT_CHART_PRES",
											StatsPresenter2.factory),
											new Pair("CLEAR_SCH_PRES",
											DetailPresenter.factory),
											new Pair("DELETE_ENTRY_PRES",
											ConfigPresenter.FACTORY),
											new Pair("SEARCH_RESULT_PRESENTER",
											ListPresenter.factory),
											new Pair("STAT_PARAMS_PRES",
											StatParamsPresenter.FACTORY),
											new Pair("LOGGING_PRES",
											StatsPresenter.factory),
											new Pair("DATA_VIEW_PRES",
											TagPresenter.FACTORY),
											new Pair("PICK_REM_SOUND_PRES",
											SelectionPresenter.FACTORY),
											new Pair("FILTER_PRESENTER",
											ItemEditPresenter2.FACTORY),
											new Pair("FILTER_BUB_PRES",
											StatePresenter.FACTORY),
											new Pair("FILTER_SCH_PRES",
											EditPresenter.FACTORY),
											new Pair("FILTER_LIST_PRES",
											RefreshPresenter.FACTORY),
											new Pair("FILTER_SCHED_LIST_PRES",
											EventListEditor.factory),
											new Pair("CAT_INPUT_PRES",
											EditorPresenter.FACTORY),
											new Pair("CAT_PARAMS_PRES",
											DetailPresenter3.FACTORY),
											new Pair("PIN_CATS_PRES",
											PinCategoriesPresenter.FACTORY),
											new Pair("PIN_CAT_PRES",
											CategoryPresenter.FACTORY),
											new Pair("CATS_PRESENTER",
											DetailPresenter2.FACTORY),
											new Pair("INPUT_TIMER_PRES",
											DownloadPresenter.FACTORY),
											new Pair("NOTE_INPUT_PRES",
											AttachmentInputPresenter.factory),
											new Pair("NOTE_INPUT_LIST_PRES",
											EntryListPresenter.FACTORY),
											new Pair("NOTES_EXPORT_PRES",
											SummaryPresenter2.FACTORY),
											new Pair("ATTACHMENT_INPUT_PRES",
											ItemListPresenter.factory),
											new Pair("ATTACHMENT_INPUT_LIST_PRES",
											AppState.FACTORY),
											new Pair("ATTACHMENTS_EXPORT_PRES",
											EntryPresenter.FACTORY),
											new Pair("INPUT_TAG_PRES",
											TagInputPresenter.FACTORY),
											new Pair("TAG_LIST_PRES",
											ReminderListPresenter.FACTORY),
											new Pair("TASK_INPUT_PRES",
											TaskEditPresenter.FACTORY),
											new Pair("TASK_LIST_PRES",
											ItemListPresenter2.FACTORY),
											new Pair("TASK_INPUT_LIST_PRES",
											TaskListPresenter.FACTORY),
											new Pair("TASKS_EXPORT_PRES",
											ListPresenter2.FACTORY),
											new Pair("PIN_TASK_PRES",
											FilterPresenter.FACTORY),
											new Pair("ACT_SCH_INPUT_PRES",
											ScheduleInputPresenter.FACTORY),
											new Pair("ACT_SCH_LIST_PRES",
											SummaryPresenter.FACTORY),
											new Pair("ACT_SCH_INPUT_LIST_PRES",
											TagListPresenter.FACTORY),
											new Pair("PIN_ACT_SCH_PRES",
											ItemsPresenter.FACTORY),
											new Pair("ACT_LOG_INPUT_PRES",
											ActLogInputPresenter.factory),
											new Pair("ACT_LOG_LIST_PRES",
											CategoryListPresenter.FACTORY),
											new Pair("ACT_LOG_INPUT_LIST_PRES",
											ActLogInputListPresenter.FACTORY),
											new Pair("REM_SMP_INPUT_PRES",
											ItemEditPresenter.FACTORY),
											new Pair("REM_CAT_INPUT_PRES",
											ReminderCategoryPresenter.FACTORY),
											new Pair("REM_ACT_INPUT_PRES",
											EventEditor.factory),
											new Pair("ACTS_EXPORT_PRES",
											DayPresenter.factory) };

		// The initial capacity is the result of ReminderHelper.growCapacity applied to the pair
		// count (57), not 57 itself.
		final Map map =
 				new LinkedHashMap(ReminderHelper.growCapacity(filterKeys.length));
		// Walking the array in order makes the map's iteration order follow the listing above.
		for (int i = 0; i < filterKeys.length; i++) {
			final Pair entry = filterKeys[i];
			// first is the key and second the value. A put on a key that is already present replaces the
			// value without moving the entry.
			map.put(entry.getFirst(), entry.getSecond());
		}
		// The cast holds because the map was created as a LinkedHashMap.
		return (LinkedHashMap)map;
	}
}
