/*
 * Static access points over the three Bindings of the shared ViewModelState: models, presenters
 * and services, each handed out by a string key such as "DB_REP" or "SCHEDULE_PRES". Getters that
 * go through model, service or presenter build the object on first request; those that go through
 * peek only return one a screen has already built, so they may answer null. init must run before
 * the building getters, which read components without a null check, and onMainActivity tracks the
 * shown activity. The rest are helpers for text, numbers, dates, files, cursor rows and
 * reflection, plus shortcuts that open screens through the current navigator.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import app.binding.Binding;
import app.ui2.TextViewAction;
import app.util3.EditorActionListener;
import app.util3.FileUtils;
import app.file.FileData;
import app.database.EntryStore;
import app.export.ActivityLogService;
import app.export.HtmlExporter;
import app.export.ScheduleController;
import app.export.TaskScheduler;
import kotlin.Pair;
import app.dialogs.DialogType;
import app.schedule.SearchFilter;
import app.presenter.ActLogInputListPresenter;
import app.presenter.ActLogInputPresenter;
import app.presenter.AppState;
import app.presenter.AttachmentInputPresenter;
import app.presenter.CategoryListPresenter;
import app.presenter.CategoryPresenter;
import app.presenter.ChooserPresenter;
import app.presenter.DayPresenter;
import app.presenter.DetailPresenter2;
import app.presenter.DetailPresenter3;
import app.presenter.DownloadPresenter;
import app.presenter.EditorPresenter;
import app.presenter.PrefsBackupHandler;
import app.presenter.EntryListPresenter;
import app.presenter.EventEditor;
import app.presenter.EventListEditor;
import app.presenter.FilterPresenter;
import app.presenter.ItemEditPresenter;
import app.presenter.ItemEditPresenter2;
import app.presenter.ItemListPresenter;
import app.presenter.ItemListPresenter2;
import app.presenter.ListPresenter;
import app.presenter.RefreshPresenter;
import app.presenter.ReminderListPresenter;
import app.presenter.ReminderPresenter;
import app.presenter.ScheduleInputPresenter;
import app.presenter.SchedulePresenter;
import app.presenter.SchedulePresenterProxy;
import app.presenter.SelectionPresenter;
import app.presenter.SleepTimerPresenter;
import app.presenter.StatsPresenter;
import app.presenter.StatsPresenter2;
import app.presenter.StatusPresenter;
import app.presenter.SummaryPresenter;
import app.presenter.TagListPresenter;
import app.presenter.TaskEditPresenter;
import app.presenter.TaskListPresenter;
import app.presenter.ViewModelState;
import app.presenter.BaseViewPresenter;
import app.schedule.AttachedFile;
import app.schedule.CategoryEntry;
import app.schedule.Event;
import app.schedule.NoteEntry2;
import app.schedule.PendingItem;
import app.schedule.Record;
import app.settings.AppSettings;
import app.settings.DateCache;
import app.ui.ScreenNavigator;
import app.ui4.AppConfigurator;
import app.ui4.ContextStrings;
import app.ui4.PopupMenus;
import app.ui4.SettingsPrefs;
import app.billing.BillingManager;
import com.brariria.timeplanner.view.activities.MainActivity;
import lib.kit.services.EventBus;

/**
 * App-wide access points: the registries the application builds, the presenters, models and
 * managers they hold, the current activity and its navigator, and small shared helpers.
 */
public final class AppContext {

    /** The running application, set in its onCreate. */
    public static Application app;
    /** Models, presenters and services, each handed out once per key by its Binding. */
    public static ViewModelState components;

    /** The main activity while it is shown, and its navigator; kept by the application. */
    public static MainActivity activity;
    /**
     * Both navigator fields hold the same object, the main activity's navigator, and are set
     * together by onMainActivity; both are null while no main activity is shown.
     */
    public static ScreenNavigator reminderPresenter;
    public static ScreenNavigator chooserPresenter;

    /** Set by BillingPresenter the first time it needs a billing client. */
    public static Object billingFactory;

    /** Colours by priority (0 none .. 3 high), filled by ThemeColorsLoader. */
    public static final int[] priorityColors = new int[4];
    /** Colours by nesting offset (0 .. 3), filled by ThemeColorsLoader. */
    public static final int[] offsetColors = new int[4];
    /**
     * A separate four-slot array, not an alias of offsetColors.
     */
    public static final int[] offsetColorsLight = new int[4];
    /** Colour values of R.array.color_values, loaded by AppConfigurator. */
    public static int[] colorValues;

    /**
     * Aliases of priorityColors: the same array object under other names, so a write through any
     * of them is seen through all.
     */
    public static final int[] themeColors = priorityColors;
    public static final int[] iconColors = priorityColors;
    public static final int[] colors = priorityColors;
    public static final int[] accentColors = priorityColors;
    public static final int[] iconSizes = priorityColors;
    public static final int[] ACT_SCH_NOW_ELEMENT_COLOR = priorityColors;
    /**
     * Aliases of offsetColors, the same array object, so filling offsetColors fills each of these.
     */
    public static final int[] categoryColors = offsetColors;
    public static final int[] levelColors = offsetColors;
    public static final int[] depthColors = offsetColors;
    public static final int[] rowColors = offsetColors;
    public static final int[] nestingColors = offsetColors;
    public static final int[] itemColors = offsetColors;
    public static final int[] taskColors = offsetColors;
    public static final int[] categoryShades = offsetColors;
    public static final int[] reminderShades = offsetColors;

    /**
     * One generator shared by every randomTint call.
     */
    private static final Random RANDOM = new Random();

    /**
     * Holds static members only, so no instance is made.
     */
    private AppContext() {}

    /* ------------------------------------------------------------------------------------------ *
     * Registries                                                                                  *
     * ------------------------------------------------------------------------------------------ */

    public static void init(Application application, ViewModelState state) {
        // Must run before any getter that calls models, presenters or services, since those read
        // components without the null check that peek has.
        app = application;
        components = state;
    }

    /** Called when the main activity is shown (non-null) or destroyed (null). */
    public static void onMainActivity(MainActivity main) {
        // Passing null clears the activity and both navigator fields at once, so no field keeps
        // the destroyed activity's navigator.
        activity = main;
        reminderPresenter = chooserPresenter = main != null ? main.navigator : null;
    }

    /**
     * The three registries are cache, secondCache and thirdCache of the shared state: models here,
     * presenters and services below; swapping them would send keys to the wrong source.
     */
    @SuppressWarnings("unchecked")
    public static Binding<Object> models() {
        return (Binding<Object>) components.cache;
    }

    @SuppressWarnings("unchecked")
    public static Binding<Object> presenters() {
        return (Binding<Object>) components.secondCache;
    }

    @SuppressWarnings("unchecked")
    public static Binding<Object> services() {
        return (Binding<Object>) components.thirdCache;
    }

    @SuppressWarnings("unchecked")
    private static <T> T model(String key) {
        // Gets the shared null-scope instance, building it through the registry's source on first
        // use; later calls return the same object until it is removed.
        return (T) models().get(key, null);
    }

    @SuppressWarnings("unchecked")
    private static <T> T service(String key) {
        // Same as model, for the services registry; every service getter below goes through here.
        return (T) services().get(key, null);
    }

    /** The presenter under key, built when there is none yet. */
    @SuppressWarnings("unchecked")
    private static <T> T presenter(String key) {
        // Building here means a getter that uses it can create a presenter whose screen is not
        // open.
        return (T) presenters().get(key, null);
    }

    /** The presenter under key only when its screen has built it, else null. */
    @SuppressWarnings("unchecked")
    private static <T> T peek(String key) {
        // Null both before init and while the presenter has not been built or was removed, so
        // callers must handle null.
        return components == null ? null : (T) presenters().peek(key);
    }

    /* ------------------------------------------------------------------------------------------ *
     * Database                                                                                    *
     * ------------------------------------------------------------------------------------------ */

    public static EntryStore getDatabase() { return service("DB_REP"); }
    /**
     * Every database getter returns the one shared DB_REP store; the names differ only for their
     * callers.
     */
    public static EntryStore getRepository() { return service("DB_REP"); }
    public static EntryStore getDbRepository() { return service("DB_REP"); }
    public static EntryStore getInstance() { return service("DB_REP"); }
    public static EntryStore getEntryStorage() { return service("DB_REP"); }
    public static EntryStore getDbExecutor() { return service("DB_REP"); }
    public static EntryStore getExecutor() { return service("DB_REP"); }
    public static EntryStore getTaskQueue() { return service("DB_REP"); }
    public static EntryStore taskQueue() { return service("DB_REP"); }

    /* ------------------------------------------------------------------------------------------ *
     * Activity, navigator                                                                         *
     * ------------------------------------------------------------------------------------------ */

    /** The main activity while it is attached, else null. */
    public static MainActivity getMainActivity() {
        // Reads the activity from the EventBus controller rather than the activity field, so it
        // follows whatever that controller holds; another activity type, or none, gives null.
        final Activity activity = EventBus.controller().getActivity();
        return activity instanceof MainActivity ? (MainActivity) activity : null;
    }

    /**
     * Aliases of getMainActivity, each null while no main activity is attached.
     */
    public static MainActivity mainActivity() { return getMainActivity(); }
    public static MainActivity topActivity() { return getMainActivity(); }
    public static MainActivity getActivity() { return getMainActivity(); }
    public static MainActivity getSettingsActivity() { return getMainActivity(); }

    /** The attached main activity, else the application. */
    public static Context getCurrentContext() {
        // The fallback is the application, which is not an activity, so code that needs a window
        // or activity gets the application instead.
        final MainActivity activity = getMainActivity();
        return activity != null ? activity : app;
    }

    /** The screen navigator of the main activity, or null while none is attached. */
    public static ScreenNavigator getNavigator() {
        final MainActivity activity = getMainActivity();
        return activity != null ? activity.navigator : null;
    }

    /**
     * Builds MAIN_VIEW_PRES when it is missing, unlike the peek getters.
     */
    public static ReminderPresenter getReminderPresenter() { return presenter("MAIN_VIEW_PRES"); }
    /**
     * All of these return the current navigator; see getNavigator.
     */
    public static ScreenNavigator getMainView() { return getNavigator(); }
    public static ScreenNavigator mainView() { return getNavigator(); }
    public static ScreenNavigator getFragmentHost() { return getNavigator(); }
    public static ScreenNavigator getRouter() { return getNavigator(); }
    public static ScreenNavigator getDialogHost() { return getNavigator(); }
    public static ScreenNavigator getComponentRegistry() { return getNavigator(); }

    /** The text searched for while the search results are shown, else null: a new entry starts from it. */
    public static String getCurrentScreenName() {
        // Reads the search filter's title2 only when the search presenter exists and its view is
        // attached; otherwise null, so a new entry starts empty.
        final ListPresenter search = getListPresenter();
        return search != null && search.getView() != null ? search.state.filter.title2 : null;
    }

    /* ------------------------------------------------------------------------------------------ *
     * Presenters                                                                                  *
     * ------------------------------------------------------------------------------------------ */

    public static SchedulePresenter getSchedulePresenter() { return peek("SCHEDULE_PRES"); }
    /**
     * Aliases that only peek at SCHEDULE_PRES and never build it.
     */
    public static SchedulePresenter schedulePresenter() { return peek("SCHEDULE_PRES"); }
    public static SchedulePresenter appPresenter() { return peek("SCHEDULE_PRES"); }
    public static SchedulePresenter getCurrent() { return peek("SCHEDULE_PRES"); }

    /**
     * These build DRAWER_PRES on demand, except getCategoryStyle below, which only peeks and may
     * return null.
     */
    public static SchedulePresenterProxy getMainPresenter() { return presenter("DRAWER_PRES"); }
    public static SchedulePresenterProxy getPresenter() { return presenter("DRAWER_PRES"); }
    public static SchedulePresenterProxy getListHolder() { return presenter("DRAWER_PRES"); }
    public static SchedulePresenterProxy getSettings() { return presenter("DRAWER_PRES"); }
    public static SchedulePresenterProxy getFeatures() { return presenter("DRAWER_PRES"); }
    public static SchedulePresenterProxy getCategoryActions() { return presenter("DRAWER_PRES"); }
    public static SchedulePresenterProxy getDataStore() { return presenter("DRAWER_PRES"); }
    public static SchedulePresenterProxy getMainController() { return presenter("DRAWER_PRES"); }
    public static SchedulePresenterProxy getCategoryStyle() { return peek("DRAWER_PRES"); }

    /**
     * getProgress is the same MAIN_VIEW_PRES as getReminderPresenter; the three prefs getters
     * return the one PREFS_PRES and do no invalidating or refreshing themselves.
     */
    public static ReminderPresenter getProgress() { return presenter("MAIN_VIEW_PRES"); }
    public static PrefsBackupHandler getPrefs() { return presenter("PREFS_PRES"); }
    public static PrefsBackupHandler invalidateCache() { return presenter("PREFS_PRES"); }
    public static PrefsBackupHandler refreshSettings() { return presenter("PREFS_PRES"); }

    /**
     * Both use SEARCH_RESULT_PRESENTER, but getListPresenter only peeks while getSearchPresenter
     * builds it; getCurrentScreenName uses the peek, so asking never builds the presenter.
     */
    public static ListPresenter getListPresenter() { return peek("SEARCH_RESULT_PRESENTER"); }
    public static ListPresenter getSearchPresenter() { return presenter("SEARCH_RESULT_PRESENTER"); }

    /**
     * getTagListPresenter builds ACT_SCH_INPUT_LIST_PRES; the five after it only peek.
     */
    public static TagListPresenter getTagListPresenter() { return presenter("ACT_SCH_INPUT_LIST_PRES"); }
    public static TagListPresenter getPrimaryListPresenter() { return peek("ACT_SCH_INPUT_LIST_PRES"); }
    public static TagListPresenter getListPresenterBase() { return peek("ACT_SCH_INPUT_LIST_PRES"); }
    public static TagListPresenter actSchPresenter2() { return peek("ACT_SCH_INPUT_LIST_PRES"); }
    public static TagListPresenter actSchScreen() { return peek("ACT_SCH_INPUT_LIST_PRES"); }
    public static TagListPresenter getBottomHolder() { return peek("ACT_SCH_INPUT_LIST_PRES"); }

    /**
     * Peek-only aliases of ACT_SCH_LIST_PRES.
     */
    public static SummaryPresenter getSummaryPresenter() { return peek("ACT_SCH_LIST_PRES"); }
    public static SummaryPresenter getSecondaryListPresenter() { return peek("ACT_SCH_LIST_PRES"); }
    public static SummaryPresenter actSchPresenter() { return peek("ACT_SCH_LIST_PRES"); }
    public static SummaryPresenter getTopHolder() { return peek("ACT_SCH_LIST_PRES"); }

    /**
     * Peek-only aliases of ACT_LOG_LIST_PRES.
     */
    public static CategoryListPresenter getCategoryListPresenter() { return peek("ACT_LOG_LIST_PRES"); }
    public static CategoryListPresenter logData() { return peek("ACT_LOG_LIST_PRES"); }
    public static CategoryListPresenter getPrimaryFilterableList() { return peek("ACT_LOG_LIST_PRES"); }
    public static CategoryListPresenter getFilterableList() { return peek("ACT_LOG_LIST_PRES"); }
    public static CategoryListPresenter getProgressHolder() { return peek("ACT_LOG_LIST_PRES"); }

    /**
     * Peek-only aliases of ACT_LOG_INPUT_LIST_PRES.
     */
    public static ActLogInputListPresenter logData2() { return peek("ACT_LOG_INPUT_LIST_PRES"); }
    public static ActLogInputListPresenter getSecondaryFilterableList() { return peek("ACT_LOG_INPUT_LIST_PRES"); }
    public static ActLogInputListPresenter getFallbackFilterableList() { return peek("ACT_LOG_INPUT_LIST_PRES"); }
    public static ActLogInputListPresenter getDrawerHolder() { return peek("ACT_LOG_INPUT_LIST_PRES"); }
    public static ActLogInputListPresenter getPickerParams() { return peek("ACT_LOG_INPUT_LIST_PRES"); }

    /**
     * These four read the unscoped CATS_PRESENTER; the three after them read the instance under
     * the MISC_VIEW scope, a different object.
     */
    public static DetailPresenter2 getDetailPresenter() { return peek("CATS_PRESENTER"); }
    public static DetailPresenter2 getDetailPresenter2() { return peek("CATS_PRESENTER"); }
    public static DetailPresenter2 detailPresenter2() { return peek("CATS_PRESENTER"); }
    public static DetailPresenter2 detailPresenter2Default() { return peek("CATS_PRESENTER"); }
    public static DetailPresenter2 getSecondaryDetailPresenter() { return archivePresenter(); }
    public static DetailPresenter2 secondaryDetailPresenter() { return archivePresenter(); }
    public static DetailPresenter2 getAltDetailPresenter() { return archivePresenter(); }

    /** The archive page's category list presenter (misc > archive), kept under the misc screen's scope. */
    private static DetailPresenter2 archivePresenter() {
        // Binding stores scoped objects under key@scope, here CATS_PRESENTER@MISC_VIEW, so this
        // never returns the unscoped instance; null before init.
        return components == null ? null : (DetailPresenter2) presenters().peek("CATS_PRESENTER", "MISC_VIEW");
    }

    /**
     * Peek-only aliases of CAT_PARAMS_PRES.
     */
    public static DetailPresenter3 getDetailPresenter3() { return peek("CAT_PARAMS_PRES"); }
    public static DetailPresenter3 itemDetailPresenter() { return peek("CAT_PARAMS_PRES"); }
    public static DetailPresenter3 getActivityHolder() { return peek("CAT_PARAMS_PRES"); }

    /**
     * Builds ATTACHMENT_INPUT_LIST_PRES; getAttachmentListPresenter and getAttachmentsPresenter
     * further down only peek at the same key.
     */
    public static AppState getAppState() { return presenter("ATTACHMENT_INPUT_LIST_PRES"); }

    /**
     * getAttachmentPresenter builds ATTACHMENT_INPUT_PRES and the two after it only peek;
     * batchEditPresenter, batchScreen and getAttachmentEditPresenter also peek at this key.
     */
    public static ItemListPresenter getAttachmentPresenter() { return presenter("ATTACHMENT_INPUT_PRES"); }
    public static ItemListPresenter listPresenter() { return peek("ATTACHMENT_INPUT_PRES"); }
    public static ItemListPresenter attachmentInputPresenter() { return peek("ATTACHMENT_INPUT_PRES"); }

    /**
     * Peek-only aliases of TASK_INPUT_PRES.
     */
    public static TaskEditPresenter getTaskEditPresenter() { return peek("TASK_INPUT_PRES"); }
    public static TaskEditPresenter taskEditPresenter() { return peek("TASK_INPUT_PRES"); }
    public static TaskEditPresenter getTaskEditHolder() { return peek("TASK_INPUT_PRES"); }
    public static TaskEditPresenter getDetailsPresenter() { return peek("TASK_INPUT_PRES"); }

    /**
     * Peek-only aliases of TASK_LIST_PRES.
     */
    public static ItemListPresenter2 getItemListPresenter() { return peek("TASK_LIST_PRES"); }
    public static ItemListPresenter2 getItemListPresenter2() { return peek("TASK_LIST_PRES"); }
    public static ItemListPresenter2 itemListPresenter() { return peek("TASK_LIST_PRES"); }
    public static ItemListPresenter2 taskListPresenter2() { return peek("TASK_LIST_PRES"); }

    /**
     * The first two peek at TASK_INPUT_LIST_PRES; getPendingPresenter builds it.
     */
    public static TaskListPresenter getTaskListPresenter() { return peek("TASK_INPUT_LIST_PRES"); }
    public static TaskListPresenter taskListPresenter() { return peek("TASK_INPUT_LIST_PRES"); }
    public static TaskListPresenter getPendingPresenter() { return presenter("TASK_INPUT_LIST_PRES"); }

    /**
     * Peek-only aliases of LOGGING_PRES.
     */
    public static StatsPresenter getStatsPresenter() { return peek("LOGGING_PRES"); }
    public static StatsPresenter statsPresenter() { return peek("LOGGING_PRES"); }
    public static StatsPresenter getCurrentScreen() { return peek("LOGGING_PRES"); }
    public static StatsPresenter historyPresenter() { return peek("LOGGING_PRES"); }

    /**
     * Peek-only aliases of STAT_CHART_PRES.
     */
    public static StatsPresenter2 getStatsPresenter2() { return peek("STAT_CHART_PRES"); }
    public static StatsPresenter2 statsPresenter2() { return peek("STAT_CHART_PRES"); }
    public static StatsPresenter2 getHolder() { return peek("STAT_CHART_PRES"); }

    /**
     * Peek-only aliases of CAT_INPUT_PRES.
     */
    public static EditorPresenter getEditorPresenter() { return peek("CAT_INPUT_PRES"); }
    public static EditorPresenter editorPresenter() { return peek("CAT_INPUT_PRES"); }
    public static EditorPresenter getMenuHolder() { return peek("CAT_INPUT_PRES"); }

    /**
     * Peek-only aliases of LOGGING_SERVICE_PRES.
     */
    public static StatusPresenter getStatusPresenter() { return peek("LOGGING_SERVICE_PRES"); }
    public static StatusPresenter getMainHolder() { return peek("LOGGING_SERVICE_PRES"); }

    /**
     * Peek-only aliases of ALARM_SERVICE_PRES.
     */
    public static SleepTimerPresenter getSleepTimerPresenter() { return peek("ALARM_SERVICE_PRES"); }
    public static SleepTimerPresenter getAlarmPresenter() { return peek("ALARM_SERVICE_PRES"); }
    public static SleepTimerPresenter getEntryPresenter() { return peek("ALARM_SERVICE_PRES"); }

    /**
     * Peeks at WIDGET_ACTION_GRID_PRES; null until that screen builds it.
     */
    public static ChooserPresenter getColorPresenter() { return peek("WIDGET_ACTION_GRID_PRES"); }

    /**
     * Peek-only aliases of TAG_LIST_PRES.
     */
    public static ReminderListPresenter getReminderListPresenter() { return peek("TAG_LIST_PRES"); }
    public static ReminderListPresenter reminderListPresenter() { return peek("TAG_LIST_PRES"); }

    /**
     * Peek-only aliases of FILTER_SCHED_LIST_PRES.
     */
    public static EventListEditor getEventListEditor() { return peek("FILTER_SCHED_LIST_PRES"); }
    public static EventListEditor plateListPresenter() { return peek("FILTER_SCHED_LIST_PRES"); }

    /**
     * Peek-only aliases of FILTER_LIST_PRES.
     */
    public static RefreshPresenter getRefreshPresenter() { return peek("FILTER_LIST_PRES"); }
    public static RefreshPresenter emptyListPresenter() { return peek("FILTER_LIST_PRES"); }

    /**
     * getFilterHolder peeks at PIN_TASK_PRES; the two batch getters peek at ATTACHMENT_INPUT_PRES,
     * the same object as listPresenter.
     */
    public static FilterPresenter getFilterHolder() { return peek("PIN_TASK_PRES"); }
    public static ItemListPresenter batchEditPresenter() { return peek("ATTACHMENT_INPUT_PRES"); }
    public static ItemListPresenter batchScreen() { return peek("ATTACHMENT_INPUT_PRES"); }

    /**
     * Peek-only aliases of ACT_SCH_INPUT_PRES.
     */
    public static ScheduleInputPresenter getInputPresenter() { return peek("ACT_SCH_INPUT_PRES"); }
    public static ScheduleInputPresenter getScheduleInputPresenter() { return peek("ACT_SCH_INPUT_PRES"); }
    public static ScheduleInputPresenter scheduleInputPresenter() { return peek("ACT_SCH_INPUT_PRES"); }
    public static ScheduleInputPresenter getTimeSlotPresenter() { return peek("ACT_SCH_INPUT_PRES"); }
    public static ScheduleInputPresenter getSelectionHolder() { return peek("ACT_SCH_INPUT_PRES"); }

    /**
     * Peek-only aliases of ACT_LOG_INPUT_PRES.
     */
    public static ActLogInputPresenter getActLogInputPresenter() { return peek("ACT_LOG_INPUT_PRES"); }
    public static ActLogInputPresenter actLogInputPresenter() { return peek("ACT_LOG_INPUT_PRES"); }
    public static ActLogInputPresenter getTaskActionsHolder() { return peek("ACT_LOG_INPUT_PRES"); }

    /**
     * Peek-only aliases of INPUT_TIMER_PRES.
     */
    public static DownloadPresenter getDownloadPresenter() { return peek("INPUT_TIMER_PRES"); }
    public static DownloadPresenter getCategoryHolder() { return peek("INPUT_TIMER_PRES"); }

    /**
     * Peek-only aliases of NOTE_INPUT_LIST_PRES.
     */
    public static EntryListPresenter getEntryListPresenter() { return peek("NOTE_INPUT_LIST_PRES"); }
    public static EntryListPresenter entryListPresenter() { return peek("NOTE_INPUT_LIST_PRES"); }
    public static EntryListPresenter noteData() { return peek("NOTE_INPUT_LIST_PRES"); }

    /**
     * getNoteInputPresenter builds NOTE_INPUT_PRES; the two after it only peek.
     */
    public static AttachmentInputPresenter getNoteInputPresenter() { return presenter("NOTE_INPUT_PRES"); }
    public static AttachmentInputPresenter getNotePresenter() { return peek("NOTE_INPUT_PRES"); }
    public static AttachmentInputPresenter getTaskListHolder() { return peek("NOTE_INPUT_PRES"); }

    /**
     * Peeks at PIN_CAT_PRES.
     */
    public static CategoryPresenter getCategoryPresenter() { return peek("PIN_CAT_PRES"); }

    /**
     * Two different keys: FILTER_PRESENTER gives the ItemEditPresenter2, REM_SMP_INPUT_PRES the
     * ItemEditPresenter.
     */
    public static ItemEditPresenter2 getItemEditPresenter() { return peek("FILTER_PRESENTER"); }
    public static ItemEditPresenter itemEditPresenter() { return peek("REM_SMP_INPUT_PRES"); }
    public static ItemEditPresenter getTagPresenter() { return peek("REM_SMP_INPUT_PRES"); }
    /**
     * Peek-only aliases of REM_ACT_INPUT_PRES.
     */
    public static EventEditor getTypePresenter() { return peek("REM_ACT_INPUT_PRES"); }
    public static EventEditor getTaskRemsPresenter() { return peek("REM_ACT_INPUT_PRES"); }

    /**
     * getSelectionPresenter peeks at PICK_REM_SOUND_PRES.
     */
    public static SelectionPresenter getSelectionPresenter() { return peek("PICK_REM_SOUND_PRES"); }
    /**
     * The unscoped CATS_PRESENTER again, the same object as getDetailPresenter, not the archive's.
     */
    public static DetailPresenter2 getPrimaryConfigPresenter() { return peek("CATS_PRESENTER"); }
    public static DetailPresenter2 getSecondaryConfigPresenter() { return peek("CATS_PRESENTER"); }
    /**
     * Builds ACTS_EXPORT_PRES on demand, unlike getTabbedPresenter below, which only peeks.
     */
    public static DayPresenter exportPresenter() { return presenter("ACTS_EXPORT_PRES"); }
    public static BaseViewPresenter getTabbedPresenter() { return peek("TABBED_VIEW_PRES"); }

    /* ------------------------------------------------------------------------------------------ *
     * Models and managers                                                                         *
     * ------------------------------------------------------------------------------------------ */

    public static TaskScheduler getHomePresenter() { return model("LOGGING_MODEL"); }
    /**
     * Every LOGGING_MODEL getter here builds the model on first use and returns it; none of them
     * cleans, invalidates or refreshes anything itself.
     */
    public static TaskScheduler cleanup() { return model("LOGGING_MODEL"); }
    public static TaskScheduler invalidate() { return model("LOGGING_MODEL"); }
    public static TaskScheduler invalidateFilter() { return model("LOGGING_MODEL"); }
    public static TaskScheduler refreshTimer() { return model("LOGGING_MODEL"); }

    /** The logging model when it has been built, else null. */
    public static TaskScheduler getCurrentSelection() {
        // Checks components first, so it returns null before init instead of throwing.
        return components == null ? null : (TaskScheduler) models().peek("LOGGING_MODEL");
    }

    /**
     * ACT_LOG_MODEL, built on first use; notifyDataChanged only returns it and notifies nothing.
     */
    public static ActivityLogService getScheduleController() { return model("ACT_LOG_MODEL"); }
    public static ActivityLogService notifyDataChanged() { return model("ACT_LOG_MODEL"); }
    /**
     * ACT_SCH_MODEL and EXPORT_MODEL, each built on first use.
     */
    public static ScheduleController getDataManager() { return model("ACT_SCH_MODEL"); }
    public static HtmlExporter getDescExporter() { return model("EXPORT_MODEL"); }

    /**
     * All four return the RES_MNG service, building it on first use; they initialise or prepare
     * nothing themselves.
     */
    public static AppConfigurator getAppConfigurator() { return service("RES_MNG"); }
    public static AppConfigurator getSoundHelper() { return service("RES_MNG"); }
    public static AppConfigurator ensureInitialized() { return service("RES_MNG"); }
    public static AppConfigurator prepareSounds() { return service("RES_MNG"); }
    /**
     * PREFS_MNG under three names.
     */
    public static SettingsPrefs getPrefsManager() { return service("PREFS_MNG"); }
    public static SettingsPrefs getIconPresenter() { return service("PREFS_MNG"); }
    public static SettingsPrefs getDatePresenter() { return service("PREFS_MNG"); }
    /**
     * TXT_MNG and BILLING_MNG; refreshBilling only returns the billing service.
     */
    public static ContextStrings getLinkProvider() { return service("TXT_MNG"); }
    public static BillingManager refreshBilling() { return service("BILLING_MNG"); }

    /**
     * Each returns the shared POPUP_MNG service and nothing more; none acts on menus or popups
     * itself.
     */
    public static PopupMenus prepareForPopup() { return service("POPUP_MNG"); }
    public static PopupMenus prepareMenu() { return service("POPUP_MNG"); }
    public static PopupMenus prepareMenus() { return service("POPUP_MNG"); }
    public static PopupMenus preparePopup() { return service("POPUP_MNG"); }
    public static PopupMenus beforeShowMenu() { return service("POPUP_MNG"); }
    public static PopupMenus onMenuOpen() { return service("POPUP_MNG"); }
    public static PopupMenus prepareMenuState() { return service("POPUP_MNG"); }
    public static PopupMenus dismissPopups() { return service("POPUP_MNG"); }
    public static PopupMenus closePopups() { return service("POPUP_MNG"); }
    public static PopupMenus clearSelection() { return service("POPUP_MNG"); }

    /* ------------------------------------------------------------------------------------------ *
     * Opening screens                                                                             *
     * ------------------------------------------------------------------------------------------ */

    @SuppressWarnings("unchecked")
    public static void show(String tag, DialogType type, Pair... args) {
        // Does nothing while no main activity is attached, so a request made then is dropped, not
        // queued.
        final ScreenNavigator navigator = getNavigator();
        if (navigator != null) {
            // The pairs go as one array, with null as the last argument.
            navigator.showDialogOrScreen(tag, type, args, null);
        }
    }

    /** Opens the search results for query (null for all) and filter text, the caret at selection. */
    public static void openSearch(String query, String filter, int selection, int unused, int defaults) {
        // Bits of defaults: 1 empties the query, 2 drops the filter to null, 4 puts the caret at
        // 0. With defaults 5 the form opens with query "" and caret 0 but keeps the filter; a null
        // query also becomes "".
        show("SEARCH_RESULT_VIEW", DialogType.FORM,
                new Pair<>("QUERY", (defaults & 1) != 0 || query == null ? "" : query),
                new Pair<>("FILTER", (defaults & 2) != 0 ? null : filter),
                new Pair<>("SELECTION", (defaults & 4) != 0 ? 0 : selection));
    }

    /**
     * Same as openSearch.
     */
    public static void updateSearchQuery(String query, String filter, int selection, int unused, int defaults) {
        openSearch(query, filter, selection, unused, defaults);
    }

    /** Opens the search results for the entries tagged with tag (its title holds the '#'). */
    public static void openTagSearch(String tag, String filter) {
        // Caret at 0 and no default bits, so query and filter go through as given.
        openSearch(tag, filter, 0, 0, 0);
    }

    /** Opens the search filter form on filter; defaults bit 1 starts from an empty filter. */
    public static void openSearchFilter(SearchFilter filter, int position, int defaults) {
        // Mode is fixed at 2; defaults bit 1 swaps in a new SearchFilter of two empty strings, bit
        // 2 sends position -1.
        show("FILTER_VIEW", DialogType.FORM,
                new Pair<>("INITIAL", (defaults & 1) != 0 ? new SearchFilter("", "") : filter),
                new Pair<>("MODE", 2),
                new Pair<>("POS", (defaults & 2) != 0 ? -1 : position));
    }

    /** Opens the task form for a new task at the top level. */
    public static void openTaskInputDefault(String screen, CategoryEntry category, int level, int position, int defaults) {
        // PID is -1 for bit 2 or a null category, else the category id; POS is -1 for bit 4, so
        // defaults 6 gives PID -1 and POS -1.
        show("TASK_INPUT_VIEW", DialogType.FORM,
                new Pair<>("PID", (defaults & 2) != 0 || category == null ? -1 : category.id),
                new Pair<>("POS", (defaults & 4) != 0 ? -1 : position));
    }

    /* ------------------------------------------------------------------------------------------ *
     * Numbers, sizes, dates                                                                       *
     * ------------------------------------------------------------------------------------------ */

    public static int roundToInt(float value) { return Math.round(value); }
    /**
     * Math.round(double) gives a long, narrowed to int by the cast.
     */
    public static int roundToInt(double value) { return (int) Math.round(value); }
    /**
     * Same rounding as roundToInt(float).
     */
    public static int roundToPx(float value) { return Math.round(value); }

    /** Density-independent pixels to pixels, rounded. */
    public static int toPx(float dp) {
        // Scales by the display density: at density 2.0, 8 dp becomes 16 px; reads app, so init
        // must have run.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                app.getResources().getDisplayMetrics()));
    }

    /** Scaled pixels to pixels, rounded. */
    public static int toPixels(float sp) {
        // Uses the scaled density, which follows the user's font size as well; at a scaled density
        // of 2.0, 10 sp is 20 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                app.getResources().getDisplayMetrics()));
    }

    /**
     * Height of the display metrics of that context, in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Millis from midnight of hour:minute. */
    public static long toMillis(int hour, int minute) {
        // Long multipliers keep the product in long: 9:30 gives 9 * 3,600,000 + 30 * 60,000 =
        // 34,200,000.
        return hour * 3_600_000L + minute * 60_000L;
    }

    public static long hourMinuteToMillis(int hour, int minute) {
        // Same as toMillis.
        return toMillis(hour, minute);
    }

    /** The first day of date's week, as the first-day-of-week setting gives it. */
    public static LocalDate startOfWeek(LocalDate date) {
        // getParsed hands the stored setting back as a Number.
        final int calendarDay = ((Number) AppSettings.firstDayWeekPref.getParsed()).intValue();
        // Maps setting 1 to Joda's 7 (Sunday) and lowers any other value by one, so 2 becomes 1
        // (Monday).
        final int first = calendarDay == 1 ? 7 : calendarDay - 1;
        // Steps back 0 to 6 days; the +7 keeps the remainder non-negative. A Wednesday (3) with
        // first 1 goes back (3 - 1 + 7) % 7 = 2 days to Monday; with first 7 it goes back 3 days
        // to Sunday.
        return date.minusDays((date.getDayOfWeek() - first + 7) % 7);
    }

    /** The part of the day (0 night, 1 morning, 2 afternoon, 3 evening) of the current time. */
    public static int getDefaultPartOfDay() {
        // Whole six-hour blocks: hours 0-5 give 0, 6-11 give 1, 12-17 give 2, 18-23 give 3, so
        // 14:20 gives 2.
        return new LocalTime().getHourOfDay() / 6;
    }

    /**
     * Whether date..last lies inside the window whose scheduled activities SlotScheduler.activeBlocks
     * holds (DateCache's past limit on, up to its future limit).
     */
    public static boolean isWithinRange(LocalDate date, LocalDate last) {
        // date may equal the past limit, but last must fall strictly before the future limit; a
        // null last is never in range.
        return last != null && !date.isBefore(DateCache.getPastLimitDate())
                && last.isBefore(DateCache.getFutureLimitDate());
    }

    /** Whether the scheduled activities of from..until are already in memory. */
    public static boolean isRangeLoaded(LocalDate from, LocalDate until) {
        // Peeks, so asking never builds the model; a model whose ready flag is still false also
        // answers false.
        final ScheduleController model = (ScheduleController) models().peek("ACT_SCH_MODEL");
        return model != null && model.ready && isWithinRange(from, until);
    }

    /**
     * Plain decimal digits through String.valueOf, without locale formatting; formatHour does the
     * same.
     */
    public static String formatNumber(int value) {
        return String.valueOf(value);
    }

    public static String formatHour(int hour) {
        return String.valueOf(hour);
    }

    /**
     * Trims before parsing, so " 42 " gives 42; null, "4x" or a number past the int range gives
     * defValue.
     */
    public static int toIntOrDefault(int defValue, Object text) {
        if (text == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(text.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * The colour of priority 0 (none).
     */
    public static int getIconColor() {
        return priorityColors[0];
    }

    /** A random opaque colour. */
    public static int randomTint() {
        // nextInt(256) gives 0 to 255 for each channel, and Color.rgb sets alpha to 255.
        return Color.rgb(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }

    /** The ids of the entries, in list order. */
    public static long[] toIdArray(List<? extends Record> items) {
        // Sized from the list, so ids[i] is the id of items.get(i).
        final long[] ids = new long[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).getId();
        }
        return ids;
    }

    /** The length in characters of each entry's title, in list order. */
    public static long[] computeSizes(List<? extends Record> items) {
        // Counts the UTF-16 chars of getNonNullTitle, so a character outside the basic plane
        // counts as two.
        final long[] sizes = new long[items.size()];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = items.get(i).getNonNullTitle().length();
        }
        return sizes;
    }

    /* ------------------------------------------------------------------------------------------ *
     * Lists of entries                                                                            *
     * ------------------------------------------------------------------------------------------ */

    /** The position of the first entry with the id, or -1. */
    public static int indexOfId(long id, List<? extends Record> items) {
        // A null list gives -1, and null elements are skipped rather than dereferenced.
        if (items != null) {
            for (int i = 0, n = items.size(); i < n; i++) {
                final Record item = items.get(i);
                if (item != null && item.getId() == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Aliases of indexOfId.
     */
    public static int findPosition(long id, List<? extends Record> items) { return indexOfId(id, items); }
    public static int indexOfEntry(long id, List<? extends Record> items) { return indexOfId(id, items); }
    public static int indexOf(long id, List<? extends Record> items) { return indexOfId(id, items); }
    public static int findIndex(long id, List<? extends Record> items) { return indexOfId(id, items); }

    /** The first entry with the id, or null. */
    public static <T extends Record> T findById(long id, List<T> items) {
        // Built on indexOfId, so a null list or a missing id gives null before get is reached.
        final int index = indexOfId(id, items);
        return index < 0 ? null : items.get(index);
    }

    /**
     * Alias of findById.
     */
    public static <T extends Record> T findEvent(long id, List<T> items) {
        return findById(id, items);
    }

    /* ------------------------------------------------------------------------------------------ *
     * Text                                                                                        *
     * ------------------------------------------------------------------------------------------ */

    /** Whether query occurs in text at or after start. */
    public static boolean regionMatches(int start, String text, String query, boolean ignoreCase) {
        // A null text or query never matches.
        if (text == null || query == null) {
            return false;
        }
        // A negative start is treated as 0.
        final int from = Math.max(0, start);
        // The last position where query still fits; when query is longer than text this is
        // negative and the loop never runs. "abcd" searched for "cd" from start 1 tries 1, then
        // matches at 2.
        final int last = text.length() - query.length();
        for (int i = from; i <= last; i++) {
            if (text.regionMatches(ignoreCase, i, query, 0, query.length())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Aliases of regionMatches.
     */
    public static boolean matchesRegion(int start, String text, String query, boolean ignoreCase) { return regionMatches(start, text, query, ignoreCase); }
    public static boolean matchesQuery(int start, String text, String query, boolean ignoreCase) { return regionMatches(start, text, query, ignoreCase); }
    public static boolean containsText(int start, String text, String query, boolean ignoreCase) { return regionMatches(start, text, query, ignoreCase); }

    /**
     * Null equals only null; otherwise a.equals(b) decides. The five after it forward here.
     */
    public static boolean isEqual(Object a, Object b) { return a == null ? b == null : a.equals(b); }
    public static boolean equalsNullable(Object a, Object b) { return isEqual(a, b); }
    public static boolean equalsSafe(Object a, Object b) { return isEqual(a, b); }
    public static boolean areEqual(Object a, Object b) { return isEqual(a, b); }
    public static boolean areSame(Object a, Object b) { return isEqual(a, b); }
    public static boolean sameText(Object a, Object b) { return isEqual(a, b); }
    /**
     * a must not be null; b may be.
     */
    public static boolean equalsIgnoreCase(String a, String b) { return a.equalsIgnoreCase(b); }

    /** Whether two rich texts read the same once their markup is dropped. */
    public static boolean areEquivalent(String a, String b) {
        // Both sides go through plainText, so "<b>Hi</b>" and "Hi" are equivalent.
        return plainText(a).toString().equals(plainText(b).toString());
    }

    /** Compares case-insensitively, nulls first. */
    public static int compareStrings(String a, String b) {
        // Nulls sort first; otherwise case is ignored, so "apple" comes before "Banana".
        if (a == null) return b == null ? 0 : -1;
        if (b == null) return 1;
        return a.compareToIgnoreCase(b);
    }

    public static int compareText(String a, String b) { return compareStrings(a, b); }
    /**
     * Long.compare orders without subtracting, so no difference can overflow.
     */
    public static int compare(long a, long b) { return Long.compare(a, b); }
    public static int compareLongs(long a, long b) { return Long.compare(a, b); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compareValues(Comparable a, Comparable b) {
        // The identity check also covers both being null; after it a single null sorts first.
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }

    /** The text without its CDATA wrapper and markup. */
    public static CharSequence plainText(String text) {
        // Null or empty gives the empty string without parsing.
        if (text == null || text.isEmpty()) {
            return "";
        }
        String body = text;
        // Only the first CDATA block is kept: the nine characters of its opening marker are
        // skipped and the body runs to "]]>" or, without one, to the end.
        final int start = body.indexOf("<![CDATA[");
        if (start >= 0) {
            final int end = body.indexOf("]]>", start);
            body = body.substring(start + 9, end >= 0 ? end : body.length());
        }
        // Legacy HTML mode turns the markup into text; trimming drops the blanks and line breaks
        // left around it.
        return HtmlCompat.fromHtml(body, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    /**
     * Alias of plainText.
     */
    public static CharSequence toPlainText(String text) { return plainText(text); }

    /** The text cut to at most max characters. */
    public static String limitChars(String text, int max) {
        // Null or short text comes back unchanged; "abcdef" with max 4 gives "abcd".
        return text == null || text.length() <= max ? text : text.substring(0, max);
    }

    /** The text cut to max characters, the cut marked with an ellipsis. */
    public static String truncate(String text, int max) {
        // Keeps max - 1 characters plus the ellipsis, so "abcdef" with max 4 gives "abc" and the
        // ellipsis, four characters in all.
        return text == null || text.length() <= max ? text : text.substring(0, max - 1) + '\u2026';
    }

    /** The text cut to limit characters, the cut marked with three fill characters. */
    public static String ellipsize(String text, int limit, char fill) {
        if (text == null || text.length() <= limit) {
            return text;
        }
        // Three places are kept for the fill: "abcdefgh" with limit 6 and '.' gives "abc...".
        final int keep = Math.max(0, limit - 3);
        return text.substring(0, keep) + fill + fill + fill;
    }

    /** The title without surrounding blanks, null when nothing is left. */
    public static String trimTitle(String text) {
        // text must not be null; a text of blanks only gives null.
        final String title = text.trim();
        return title.isEmpty() ? null : title;
    }

    /** The title on one line, without surrounding blanks. */
    public static String normalizeTitle(String text) {
        // Each line break becomes a space before trimming, so "a\nb" gives "a b".
        final String title = text.replace('\n', ' ').trim();
        return title.isEmpty() ? null : title;
    }

    /** Lines a title needs: one per line break, at least one. */
    public static int getLineCount(CharSequence text) {
        // Starts at one, so "" counts 1 and "a\nb" counts 2.
        int lines = 1;
        for (int i = 0, n = text.length(); i < n; i++) {
            if (text.charAt(i) == '\n') lines++;
        }
        return lines;
    }

    /** The text broken at the word nearest the middle when level asks for two lines. */
    public static String fitText(String text, int level) {
        // A level below 1 or a null text leaves the text unchanged.
        if (level < 1 || text == null) {
            return text;
        }
        // Looks outward from the middle, the right side first at each distance, and stops at the
        // first space. "ab cd ef" (middle 4) finds the space at 5 and becomes "ab cd" and "ef" on
        // two lines.
        final int middle = text.length() / 2;
        int cut = -1;
        for (int d = 0; d <= middle && cut < 0; d++) {
            if (middle + d < text.length() && text.charAt(middle + d) == ' ') cut = middle + d;
            else if (middle - d >= 0 && text.charAt(middle - d) == ' ') cut = middle - d;
        }
        // The space is replaced by the line break; a text with no space comes back as it is.
        return cut < 0 ? text : text.substring(0, cut) + '\n' + text.substring(cut + 1);
    }

    /** A shared text: the title, a blank line and the body. */
    public static String asNote(String title, String body) {
        // A missing or empty title gives just the body's plain text, an empty body just the title.
        final CharSequence plain = plainText(body);
        if (title == null || title.isEmpty()) return plain.toString();
        return plain.length() == 0 ? title : title + "\n\n" + plain;
    }

    /** The note's title, else the first line of its text. */
    public static CharSequence getNoteTitle(NoteEntry2 note) {
        // An empty title counts as missing.
        if (note.title != null && !note.title.isEmpty()) {
            return note.title;
        }
        // Only the first line of the plain text is used, and plainText has already trimmed it.
        final String plain = plainText(note.content).toString();
        final int end = plain.indexOf('\n');
        return end < 0 ? plain : plain.substring(0, end);
    }

    /** The note's title and text, the title on its own first line. */
    public static CharSequence getNoteText(NoteEntry2 note) {
        // Same layout as asNote: title, a blank line, then the plain text.
        return asNote(note.title, note.content);
    }

    /** The timer's title, else its category's. */
    public static String describeTimer(PendingItem timer) {
        // A timer with an empty title and no category keeps the empty title.
        final String title = timer.getNonNullTitle();
        return !title.isEmpty() || timer.category == null ? title : timer.category.getNonNullTitle();
    }

    /* ------------------------------------------------------------------------------------------ *
     * Editors and views                                                                           *
     * ------------------------------------------------------------------------------------------ */

    /** Sends the Done key (or Enter) of the field to the action's applyToView. */
    public static void bindEditorAction(EditText field, TextViewAction action) {
        // A null field is ignored.
        if (field != null) {
            // Sets the Done action so the keyboard shows it and sends it to the listener below.
            field.setImeOptions(EditorInfo.IME_ACTION_DONE);
            field.setOnEditorActionListener(new EditorActionListener(field, action));
        }
    }

    /**
     * Aliases of bindEditorAction.
     */
    public static void setEditorActionListener(EditText field, TextViewAction action) { bindEditorAction(field, action); }
    public static void setOnDoneListener(EditText field, TextViewAction action) { bindEditorAction(field, action); }
    public static void setEditorListener(EditText field, TextViewAction action) { bindEditorAction(field, action); }

    /**
     * attachToRoot is false: parent only supplies layout params, and the caller adds the view
     * itself.
     */
    public static View inflate(int layout, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(layout, parent, false);
    }

    /**
     * Same as inflate.
     */
    public static View inflateView(int layout, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(layout, parent, false);
    }

    /** The row view of the adapter position when it is on screen, else null. */
    public static View getChildView(AdapterView<?> list, int position) {
        // Adapter positions shift by the first visible one: with rows from 10 on screen, position
        // 12 is child 2; a position off screen gives null.
        final int index = position - list.getFirstVisiblePosition();
        return index >= 0 && index < list.getChildCount() ? list.getChildAt(index) : null;
    }

    /** 1 when the system is light (not in night mode), else 0. */
    public static int getSystemThemeFlag(Context context) {
        // Masks uiMode to its night bits; anything but night-yes, undefined included, counts as
        // light.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES ? 0 : 1;
    }

    /**
     * The drawable of an attachment's type code (AttachedFile.getTypeCode), grouped as the search
     * filter groups them: images, audio, video, documents, other files.
     */
    public static int getFileTypeIcon(int type) {
        // Codes not listed fall to the generic attachment icon.
        switch (type) {
            case 18: case 19: case 20: return com.brariria.timeplanner.R.drawable.icb_file_img;
            case 13: case 14: return com.brariria.timeplanner.R.drawable.icb_sound;
            case 15: return com.brariria.timeplanner.R.drawable.icbh_video;
            case 8: case 9: case 10: case 11: case 12: return com.brariria.timeplanner.R.drawable.icb_note;
            default: return com.brariria.timeplanner.R.drawable.icb_attachment;
        }
    }

    /** The uri of the sound of that name among the raw resources, else the system default. */
    public static Uri getSoundUri(Context context, String name) {
        // getIdentifier answers 0 when no raw resource has that name, and a null name skips the
        // lookup.
        final int id = name == null ? 0
                : context.getResources().getIdentifier(name, "raw", context.getPackageName());
        // A found id goes into an android.resource uri; otherwise the system's default
        // notification sound is used.
        return id != 0
                ? Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + id)
                : android.provider.Settings.System.DEFAULT_NOTIFICATION_URI;
    }

    /* ------------------------------------------------------------------------------------------ *
     * Files and images                                                                            *
     * ------------------------------------------------------------------------------------------ */

    /** A content uri for the file that the intent's receiver may read and write. */
    public static Uri fileUri(File file, Intent intent, Context context) {
        // The authority must be the one the FileProvider is declared under; getUriForFile throws
        // IllegalArgumentException for a file outside its configured paths.
        final Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        // The receiving app can open the content uri only with these grants.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return uri;
    }

    /**
     * Same as fileUri.
     */
    public static Uri getFileUri(File file, Intent intent, Context context) {
        return fileUri(file, intent, context);
    }

    /**
     * Sized from file.length(), so the file must fit in one int-sized array.
     */
    public static byte[] readFileBytes(File file) {
        final byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked, so it loops until the array is full or the
            // stream ends.
            while (read < data.length) {
                final int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        } catch (IOException e) {
            // Any IOException is printed and the result is null.
            e.printStackTrace();
            return null;
        }
        return data;
    }

    /** A name not yet taken in the file's folder: "name (2).ext", "name (3).ext" ... */
    public static String uniqueFileName(File file) {
        final String name = file.getName();
        final int dot = name.lastIndexOf('.');
        // A dot at index 0 is not taken as an extension, so ".hidden" keeps its whole name as
        // base.
        final String base = dot > 0 ? name.substring(0, dot) : name;
        final String ext = dot > 0 ? name.substring(dot) : "";
        int n = 2;
        String candidate = name;
        // Tries the name itself first; with "photo.jpg" taken it tries "photo (2).jpg", then
        // "photo (3).jpg". Returns a bare name, not a path.
        while (new File(file.getParentFile(), candidate).exists()) {
            candidate = base + " (" + n++ + ")" + ext;
        }
        return candidate;
    }

    /** Width and height of the image file, or null when it is no image. */
    public static Pair<Integer, Integer> getImageSize(File file) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // A file that can't be decoded leaves the sizes not positive, which gives null.
        return options.outWidth > 0 && options.outHeight > 0
                ? new Pair<>(options.outWidth, options.outHeight) : null;
    }

    /**
     * Same as getImageSize.
     */
    public static Pair<Integer, Integer> readImageSize(File file) {
        return getImageSize(file);
    }

    /** The bitmap scaled to width, as a drawable. */
    public static BitmapDrawable createThumbnail(Bitmap bitmap, Resources resources, int width) {
        // Keeps the aspect ratio: 400 x 300 at width 100 gives height 75; the max keeps a very
        // flat image from reaching height 0.
        final int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        return new BitmapDrawable(resources, Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    /**
     * An attachment for the picked content: a copy of it under its display name in the cache
     * folder, and its mime type. Null when it can't be read or is larger than a third of the heap,
     * which the attachment's save reads whole.
     */
    public static AttachedFile createAttachedFile(Uri uri, Context context, ContentResolver resolver) {
        // An empty display name falls back to "attachment".
        final String name = FileUtils.getFileName(uri, resolver);
        File file = FileUtils.getFile(context, name.isEmpty() ? "attachment" : name);
        // The camera writes straight into the cache: its file is kept as it is.
        if (!file.getPath().equals(uri.getPath())) {
            // An existing cache file is not overwritten; a name from uniqueFileName is used
            // instead.
            if (file.exists()) file = FileUtils.getFile(context, uniqueFileName(file));
            try {
                // A copy that fails with an IOException or a runtime exception gives null.
                FileUtils.copyUriToFile(resolver, uri, file);
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
        // Checked also for a file that was not copied, which is then deleted when too large.
        if (file.length() > Runtime.getRuntime().maxMemory() / 3) {
            file.delete();
            return null;
        }
        // The resolver's type wins; otherwise the lower-cased extension of the display name is
        // looked up, and an unknown type is stored as "".
        String type = resolver.getType(uri);
        if (type == null) type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(new FileData(name, 1).getExtension().toLowerCase(Locale.ROOT));
        return new AttachedFile(file.getAbsolutePath(), type == null ? "" : type);
    }

    /* ------------------------------------------------------------------------------------------ *
     * Rows                                                                                        *
     * ------------------------------------------------------------------------------------------ */

    /** An attachment from the columns _id, eid, pid, name, type. */
    public static AttachedFile readAttachment(Cursor c) {
        // Reads by position, so the query must list the five columns in this order; column 3 is
        // the path, column 1 goes to lastModified and column 2 to typeId.
        final AttachedFile file = new AttachedFile(c.getString(3), "");
        file.id = c.getLong(0);
        file.lastModified = c.getLong(1);
        file.typeId = c.getInt(2);
        file.mimeType = c.getString(4);
        return file;
    }

    /**
     * Same as readAttachment.
     */
    public static AttachedFile attachmentFromCursor(Cursor c) {
        return readAttachment(c);
    }

    /** A note from the columns _id, pid, name, content, creation_date_time. */
    public static NoteEntry2 noteFromCursor(Cursor c) {
        // Positional: _id, pid, name, content and creation_date_time must come in this order.
        final NoteEntry2 note = new NoteEntry2();
        note.id = c.getLong(0);
        note.categoryId = c.getInt(1);
        note.title = c.getString(2);
        note.content = c.getString(3);
        note.createdAt = c.getLong(4);
        return note;
    }

    /**
     * Same as noteFromCursor.
     */
    public static NoteEntry2 cursorToNote(Cursor c) {
        return noteFromCursor(c);
    }

    /** The pid, name, content and creation_date_time columns of the note. */
    public static ContentValues noteToContentValues(NoteEntry2 note) {
        // _id is left out, so the values carry no row id.
        final ContentValues values = new ContentValues();
        values.put("pid", note.categoryId);
        values.put("name", note.title);
        values.put("content", note.content);
        values.put("creation_date_time", note.createdAt);
        return values;
    }

    /** A timer from the columns _id, pid, name, type, params, scheduled_value, logged_value, note. */
    public static PendingItem readEvent(Cursor c, CategoryEntry category) {
        // Column 1 (pid) is not read; the category passed in is attached instead.
        final PendingItem timer = new PendingItem(category);
        timer.id = c.getLong(0);
        timer.title = c.getString(2);
        timer.reminderMode = c.getInt(3);
        timer.endTime = c.getLong(4);
        timer.snoozeMillis = c.getLong(5);
        timer.startTime = c.getLong(6);
        // A null note column stays null instead of going through getString.
        timer.summary = c.isNull(7) ? null : c.getString(7);
        return timer;
    }

    /* ------------------------------------------------------------------------------------------ *
     * Reflection (multidex installers)                                                            *
     * ------------------------------------------------------------------------------------------ */

    /** The named field of the object's class or a superclass, made accessible. */
    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        // getDeclaredField sees only one class's own fields, so the walk climbs superclasses until
        // it finds the name or runs out.
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                final Field field = c.getDeclaredField(name);
                // Lets a private or protected field be read and written.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Reached only after every class up to Object was checked.
        throw new NoSuchFieldException(name + " in " + instance.getClass());
    }

    /** Calls the named three-argument method of the object's class or a superclass. */
    public static Object invokeMethod(Object instance, String name,
                                      Class<?> type1, Object arg1,
                                      Class<?> type2, Object arg2,
                                      Class<?> type3, Object arg3) throws Exception {
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                // The three parameter types must match exactly; methods of other signatures are
                // skipped.
                final Method method = c.getDeclaredMethod(name, type1, type2, type3);
                method.setAccessible(true);
                // Exceptions from the call itself, such as InvocationTargetException, are not
                // caught here and reach the caller.
                return method.invoke(instance, arg1, arg2, arg3);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name + " in " + instance.getClass());
    }

    /** Whether the two texts are equal, null equal only to null (TaskEntry.equals). */
    public static boolean o(String a, String b) {
        // Null equals only null; otherwise String.equals decides.
        return a == null ? b == null : a.equals(b);
    }

    /** Whether text holds query at or after start, with or without regard to case (TaskEntry.matches). */
    public static boolean i(int start, String text, String query, boolean ignoreCase) {
        // Kotlin's indexOf searching from start, with or without case; a hit at any position at or
        // after start counts.
        return kotlin.text.StringsKt.indexOf(text, query, start, ignoreCase) >= 0;
    }

    /* Presenters under the names the popup menus use. */
    public static DetailPresenter2 getArchivePresenter() { return archivePresenter(); }
    /**
     * Peek-only, so these return null until the attachment screens have built their presenters.
     */
    public static ItemListPresenter getAttachmentEditPresenter() { return peek("ATTACHMENT_INPUT_PRES"); }
    public static AppState getAttachmentListPresenter() { return peek("ATTACHMENT_INPUT_LIST_PRES"); }
    public static AppState getAttachmentsPresenter() { return peek("ATTACHMENT_INPUT_LIST_PRES"); }

    /** Opens the search filter form on filter in the given mode, with the cursor at position. */
    public static void openFilterInput(SearchFilter filter, int position, int mode) {
        // Unlike openSearchFilter, the filter, mode and position go through as given, with no
        // default bits.
        show("FILTER_VIEW", DialogType.FORM,
                new Pair<>("INITIAL", filter),
                new Pair<>("MODE", mode),
                new Pair<>("POS", position));
    }

    /** A short key-press vibration on the main screen, as the system settings allow. */
    public static void performHaptic() {
        // Needs the attached main activity and its window; otherwise nothing happens.
        final MainActivity activity = getMainActivity();
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().getDecorView()
                    .performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    /* The names the input forms bind their Done key by. */
    public static void bindInput(EditText field, TextViewAction action) { bindEditorAction(field, action); }
    /**
     * Same as bindEditorAction.
     */
    public static void setOnDoneAction(EditText field, TextViewAction action) { bindEditorAction(field, action); }

    /** Whether the two texts are equal, null equal only to null. */
    public static boolean isTextEqual(String a, String b) { return o(a, b); }

    /** The pin-task filter presenter, as the task editor names it. */
    public static FilterPresenter getFilterPresenter() { return getFilterHolder(); }

    /** The ids of the entries, as the task editor compares them. */
    public static long[] resolveCategory(List<? extends Record> items) { return toIdArray(items); }

    /** The ids of the pinned entries, a copy the pick dialog may change freely. */
    public static long[] copyList(List<? extends Record> items) { return toIdArray(items); }

    /** The activity window's width in pixels. */
    public static int getScreenWidth(android.app.Activity activity) {
        // Width of the activity's display metrics, in pixels.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** The reminder category input (SelectionPresenter type 39), beside REM_SMP (6) and REM_ACT (7). */
    public static app.presenter.ReminderCategoryPresenter getReminderCategoryPresenter() { return peek("REM_CAT_INPUT_PRES"); }

    /** The drawer, whose category rows show the task counts a saved task may change. */
    public static app.presenter.SchedulePresenterProxy getItemPresenter() { return presenter("DRAWER_PRES"); }

    /** Lines in a lap summary: one more than its line breaks, so the next lap's number. */
    public static int countLines(String text) {
        // Starts at one, so "lap a\nlap b" counts 2.
        int count = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                count++;
            }
        }
        return count;
    }

    /** A lap timer's lap list, newest first, without the last line break. */
    public static String getSummary(PendingItem item) {
        // A missing summary gives ""; only one trailing line break is dropped.
        final String laps = item.summary != null ? item.summary : "";
        return laps.endsWith("\n") ? laps.substring(0, laps.length() - 1) : laps;
    }

    /** The search results take over the query and filter the search form built, caret after the query. */
    public static void saveSearch(String query, String filter) {
        // The caret goes after the query: "milk" puts it at 4, a null query at 0.
        openSearch(query, filter, query == null ? 0 : query.length(), 0, 0);
    }
}
