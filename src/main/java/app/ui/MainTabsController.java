/*
 * Builds the bottom bar's tabs from saved settings and turns tab selections into screen
 * navigation. The constructor orders the schedule, optional log and control tabs by the main view
 * setting. It then appends statistic and misc tabs whose title and icon follow the last page
 * stored for each. onTabSelected collapses the main controller on phones, hides the toast and
 * shows the tab's screen. selectTab maps a view type to its tab, selects it, and calls
 * refreshTabFor so the tab's title and icon match that view.
 */
package app.ui;

import android.graphics.Color;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.bottombar.BottomBar;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.mvp.ActivityHolder;
import app.settings.AppSettings;
import app.settings.SettingsKeys;
import app.ui3.SortView;
import bottomtabs.TabItem;
import bottomtabs.TabSelectListener;

import java.util.ArrayList;

/**
 * Main tabs controller
 */
public final class MainTabsController implements TabSelectListener {
  public final MainActivity activity;
  public final BottomBar bottomBar;
  /**
   * The log tab as found after setItems, with badge colors set. It may be null when the logging
   * module is off, since no log tab is added then.
   */
  public final TabItem logTab;
  public final ScreenNavigator navigator;

  public MainTabsController(final MainActivity activity,
                            final BottomBar bottomBar,
                            final ScreenNavigator navigator) {
    this.activity = activity;
    this.bottomBar = bottomBar;
    this.navigator = navigator;
    // Capacity 5 covers the most tabs that can be added: schedule, log, control, statistic and
    // misc.
    final ArrayList<TabItem> tabs = new ArrayList<>(5);
    final TabItem.Config config = bottomBar.getTabConfig();

    /* Adding tabs depends of type of main view */
    final boolean logModuleOn = SettingsKeys.loggingModule.get();
    // Main view 14 puts schedule first. Main view 12 puts log (if enabled) first, then control and
    // schedule. Any other value puts control first. For example, 14 with logging on gives
    // schedule, log, control, statistic, misc at indexes 0 to 4.
    switch (SettingsKeys.mainView.get()) {
      case 14:
        addScheduleTab(tabs, config);
        if (logModuleOn)
          addLogTab(tabs, config);
        addControlTab(tabs, config);
        break;
      case 12:
        if (logModuleOn)
          addLogTab(tabs, config);
        addControlTab(tabs, config);
        addScheduleTab(tabs, config);
        break;
      default:
        addControlTab(tabs, config);
        if (logModuleOn)
          addLogTab(tabs, config);
        addScheduleTab(tabs, config);
    }

    /* Adding statistic tab */
    final int statTab = AppSettings.statLastPagePref.get();
    // The statistic title is always the same. The icon follows the last statistic page: 25 gives
    // log, 26 gives ratio, and anything else gives the schedule icon.
    switch (statTab) {
      case 25:
        // Each TabItem gets tabs.size() as its index, which is its position in the list when it is
        // added.
        tabs.add(new TabItem(activity, config, tabs.size(), R.id.stat_button,
                             activity.getString(R.string.statistic), R.drawable.icbs_log));
        break;
      case 26:
        tabs.add(new TabItem(activity, config, tabs.size(), R.id.stat_button,
                             activity.getString(R.string.statistic), R.drawable.icbs_ratio));
        break;
      default:
        tabs.add(new TabItem(activity, config, tabs.size(), R.id.stat_button,
                             activity.getString(R.string.statistic), R.drawable.icbs_sch));
    }

    /* Adding miscellaneous tab */
    final int miscTab = AppSettings.miscLastPagePref.get();
    // The misc title and icon follow the last misc page: 33 gives archive, 48 gives modules, and
    // any other value gives options.
    switch (miscTab) {
      case 33:
        tabs.add(new TabItem(activity, config, tabs.size(), R.id.misc_button,
                             activity.getString(R.string.archive), R.drawable.icb_archive));
        break;
      case 48:
        tabs.add(new TabItem(activity, config, tabs.size(), R.id.misc_button,
                             activity.getString(R.string.modules), R.drawable.icb_modules));
        break;
      default:
        tabs.add(new TabItem(activity, config, tabs.size(), R.id.misc_button,
                             activity.getString(R.string.options), R.drawable.icb_settings));
    }

    /* Add created tabs */
    bottomBar.setItems(tabs);

    // Looked up after setItems, so the bar already holds the new tabs.
    final TabItem l = bottomBar.getTabWithId(R.id.log_button);
    if(l != null) {
      // Badge text uses the fourth entry of AppContext.colors on a transparent background.
      l.setBadgeFontColor(AppContext.colors[3]);
      l.setBadgeBackgroundColor(Color.TRANSPARENT);
    }
    logTab = l;
  }

  /* TabSelectListener */
  @Override
  public void onTabSelected(final int tabId) {
    // On non-tablets the main controller is collapsed and any toast is hidden before the screen
    // changes.
    if (!activity.isTablet()) {
      AppContext.getMainController().setExpanded(false);
    }
    TaskUtils.getToastPresenter().hide();

    // Each tab id maps to a screen name, and the schedule tab uses the current schedule filter's
    // view name. An unknown id, including the -1 that selectTab can pass, shows no screen but
    // still reaches the sort view refresh below.
    switch (tabId) {
      case R.id.log_button:
        navigator.showScreen("LOGGING_VIEW", null, false, true, true);
        break;
      case R.id.control_button:
        navigator.showScreen("CONTROL_VIEW", null, false, true, true);
        break;
      case R.id.schedule_button:
        final String schedFilter = SettingsKeys.schedFilter.getViewName();
        navigator.showScreen(schedFilter, null, false, true, true);
        break;
      case R.id.misc_button:
        navigator.showScreen("MISC_VIEW", null, false, true, true);
        break;
      case R.id.stat_button:
        navigator.showScreen("STAT_TABBED_VIEW", null, false, true, true);
        break;
    }

    final ActivityHolder ah = AppContext.getActivityHolder();
    if (ah != null) {
      // The current activity view is cast to SortView, so the cast throws if it is some other
      // type.
      final SortView v = (SortView) ah.getView();
      if (v != null) {
        v.updateControlVisibility();
      }
    }
  }

  /**
   * The control tab follows the last control page: 45 gives tags, 51 gives filters, and any other
   * value gives categories.
   */
  public void addControlTab(final ArrayList<TabItem> tabs,
                            final TabItem.Config config) {
    switch (AppSettings.controlLastPagePref.get()) {
      case 45:
        tabs.add(new TabItem(activity, config, tabs.size(), R.id.control_button,
                             activity.getString(R.string.tags), R.drawable.icb_tags));
        break;
      case 51:
        tabs.add(new TabItem(activity, config, tabs.size(), R.id.control_button,
                             activity.getString(R.string.filters), R.drawable.icb_filters));
        break;
      default:
        tabs.add(new TabItem(activity, config, tabs.size(), R.id.control_button,
                             activity.getString(R.string.cats), R.drawable.icb_cats));
    }
  }

  /**
   * The log tab always uses the logging title and icon.
   */
  public void addLogTab(final ArrayList<TabItem> tabs,
                        final TabItem.Config config) {
    tabs.add(new TabItem(this.activity, config, tabs.size(),
                         R.id.log_button, this.activity.getString(R.string.logging),
                         R.drawable.icb_log));
  }

  public void addScheduleTab(final ArrayList<TabItem> tabs,
                             final TabItem.Config config) {
    // The schedule title is fixed. The icon is month for page 21 and day for any other page.
    final int schedPage = AppSettings.scheduleLastPagePref.get();
    switch (schedPage) {
      case 21:
        tabs.add(new TabItem(this.activity, config, tabs.size(),
                             R.id.schedule_button, this.activity.getString(R.string.schedule),
                             R.drawable.icb_month));
        break;
      default:
        tabs.add(new TabItem(this.activity, config, tabs.size(),
                             R.id.schedule_button, this.activity.getString(R.string.schedule),
                             R.drawable.icb_day));
    }
  }

  /**
   * Refresh tab styles and state
   *
   * @param tabId type of the view the tab shows
   */
  public void refreshTabFor(final int tabId) {
    // Updates a single tab to match a view type. 13, 45 and 51 set the control tab, 24, 25 and 26
    // set the statistic icon, 33, 48 and 15 set the misc tab, and 20 and 21 set the schedule icon.
    // Other values change nothing, and a tab that is not found is skipped.
    switch (tabId) {
      case 13:
        final TabItem ct = bottomBar.getTabWithId(R.id.control_button);
        if (ct != null) {
          ct.setTitle(activity.getString(R.string.cats));
          ct.setIconResId(R.drawable.icb_cats);
        }
        break;
      case 45:
        final TabItem ct2 = bottomBar.getTabWithId(R.id.control_button);
        if (ct2 != null) {
          ct2.setTitle(activity.getString(R.string.tags));
          ct2.setIconResId(R.drawable.icb_tags);
        }
        break;
      case 51:
        final TabItem ct3 = bottomBar.getTabWithId(R.id.control_button);
        if (ct3 != null) {
          ct3.setTitle(activity.getString(R.string.filters));
          ct3.setIconResId(R.drawable.icb_filters);
        }
        break;
      case 25:
        final TabItem st = bottomBar.getTabWithId(R.id.stat_button);
        if (st != null) {
          st.setIconResId(R.drawable.icbs_log);
        }
        break;
      case 24:
        final TabItem st2 = bottomBar.getTabWithId(R.id.stat_button);
        if (st2 != null) {
          st2.setIconResId(R.drawable.icbs_sch);
        }
        break;
      case 26:
        final TabItem st3 = bottomBar.getTabWithId(R.id.stat_button);
        if (st3 != null) {
          st3.setIconResId(R.drawable.icbs_ratio);
        }
        break;
      case 33:
        final TabItem mt = bottomBar.getTabWithId(R.id.misc_button);
        if (mt != null) {
          mt.setTitle(activity.getString(R.string.archive));
          mt.setIconResId(R.drawable.icb_archive);
        }
        break;
      case 48:
        final TabItem mt2 = bottomBar.getTabWithId(R.id.misc_button);
        if (mt2 != null) {
          mt2.setTitle(activity.getString(R.string.modules));
          mt2.setIconResId(R.drawable.icb_modules);
        }
        break;
      case 15:
        final TabItem st4 = bottomBar.getTabWithId(R.id.misc_button);
        if (st4 != null) {
          st4.setTitle(activity.getString(R.string.options));
          st4.setIconResId(R.drawable.icb_settings);
        }
        break;
      case 20:
        final TabItem sc = bottomBar.getTabWithId(R.id.schedule_button);
        if (sc != null) {
          sc.setIconResId(R.drawable.icb_day);
        }
        break;
      case 21:
        final TabItem mc = bottomBar.getTabWithId(R.id.schedule_button);
        if (mc != null) {
          mc.setIconResId(R.drawable.icb_month);
        }
        break;
    }
  }

  /**
   * Select tab by view type
   */
  public void selectTab(final int viewType) {
    // Does the same collapse as onTabSelected, before the selection changes.
    if (!activity.isTablet()) {
      AppContext.getMainController().setExpanded(false);
    }
    // Define id of the tab that shows the view type
    final int id;
    // For example, view type 46 maps to the control tab and 47 to the misc tab. Any type not
    // listed gives id -1.
    switch (viewType) {
      case 14:
      case 20:
      case 21:
        id = R.id.schedule_button;
        break;
      case 10:
      case 24:
      case 25:
      case 26:
        id = R.id.stat_button;
        break;
      case 12:
        id = R.id.log_button;
        break;
      case 13:
      case 45:
      case 46:
      case 51:
        id = R.id.control_button;
        break;
      case 15:
      case 33:
      case 47:
        id = R.id.misc_button;
        break;
      default:
        id = -1;
    }

    // Select new tab
    final TabItem tab = bottomBar.getTabWithId(id);
    final Number idx = tab != null ? tab.getIndexInTabContainer() : null;
    // The bar selects only when a tab with that id exists, passing false to selectTabAtPosition.
    if (idx != null) {
      bottomBar.selectTabAtPosition(idx.intValue(), false);
    }

    // Without a listener the selection is handled here
    final TabSelectListener ts = bottomBar.getTabSelectListener();
    if (ts == null) {
      // Runs with the mapped id, so -1 can reach onTabSelected here.
      onTabSelected(id);
    }

    // Refresh tab title and icon
    refreshTabFor(viewType);
  }
}
