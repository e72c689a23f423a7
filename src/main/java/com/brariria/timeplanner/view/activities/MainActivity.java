package com.brariria.timeplanner.view.activities;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.m_2;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.activities.MainActivityAcore;
import com.galberen.androidcore.fragments.FormFragment;
import com.galberen.fam.FloatingActionsMenu;

import app.assetpack.TaskUtils;
import app.core.AppContext;
import app.export.DispatchTask;
import app.presenter.AppStartup;
import app.presenter.SchedulePresenter;
import app.settings.AppSettings;
import app.ui.FloatingMenuController;
import app.ui.MainTabsController;
import app.ui.NotificationPermissions;
import app.ui.ScreenNavigator;
import app.ui4.DialogManager;
import app.ui4.DrawerViewController;
import app.tutorial.ActionClickListener;
import app.tutorial.TutorialManager;
import lib.kit.core.UiState;
import lib.kit.services.EventBus;
import view.ReminderView;
import app.page.MainPageView;
import app.ui3.ReloadView;
import androidx.fragment.app.DialogFragment;
import com.google.android.material.snackbar.Snackbar;

/**
 * The main screen: toolbar, screens by tag, bottom tabs, actions menu and the right-hand drawer.
 * Input forms put their views into the toolbar and report while they are shown.
 */
public class MainActivity extends MainActivityAcore implements ReminderView, MainPageView
{
    /** Forms add their own toolbar views here. */
    public LinearLayout toolbarLayout;
    public SwitchCompat toolbarSwitch;
    public View contentView;
    public ViewGroup overlayContainer;
    public View scrimOverlay;
    public View popupAnchor;

    public NotificationPermissions permissionRequester;
    public ScreenNavigator navigator;
    public MainTabsController tabsController;
    public FloatingMenuController menuController;
    public DrawerViewController drawerController;

    public int startTabId;

    /** Set by a fresh start: the launch checks run once the activity is resumed. */
    public boolean launchChecksDue;

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        // The chosen colour theme, before the views are made.
        setTheme( AppSettings.themePref.getThemeResId() );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_main );
        appCompatDelegate = getDelegate();

        final Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        final ActionBar actionBar = getSupportActionBar();
        if( actionBar != null ) {
            actionBar.setDisplayShowTitleEnabled( false );
        }
        coordinator = findViewById( R.id.coordinator );
        contentView = findViewById( R.id.main_content );
        progressBar = findViewById( R.id.progress_bar );
        titleView = findViewById( R.id.toolbar_title );
        toolbarLayout = findViewById( R.id.toolbar_container );
        toolbarSwitch = findViewById( R.id.toolbar_switch );
        container = findViewById( R.id.content_container );
        secondaryContainer = findViewById( R.id.form_content_container );
        overlayContainer = findViewById( R.id.overlay_container );
        drawerLayout = findViewById( R.id.drawer_layout );
        panelLayout = findViewById( R.id.drawer_panel );
        bottomBar = findViewById( R.id.bottom_bar );
        actionsMenu = findViewById( R.id.actions_menu );

        // Launchers must be registered before the activity starts.
        permissionRequester = new NotificationPermissions( this, this );
        navigator = new ScreenNavigator( this );
        tabsController = new MainTabsController( this, bottomBar, navigator );
        bottomBar.setTabSelectListener( tabsController );
        menuController = new FloatingMenuController( this, actionsMenu, navigator );
        drawerController = new DrawerViewController( this, panelLayout, drawerLayout );
        drawerLayout.addDrawerListener( this );

        getSupportFragmentManager().addOnBackStackChangedListener( this::applyBackStackStates );
        EventBus.controller().attach( this );
        TaskUtils.getMainViewPresenter().attachMainView( this );
        TaskUtils.getMainAppPresenter().attachView( this );
        AppContext.getPresenter().attachView( drawerController );

        // The get-started button shows while tutorials are left; it opens the tutorials.
        final TutorialManager tutorials = m_2.D0();
        final View getStarted = findViewById( R.id.get_started_fab );
        getStarted.setOnClickListener( new ActionClickListener() );
        tutorials.setOverlayParent( coordinator );
        tutorials.setOverlayView( getStarted );
        tutorials.updateOverlay();
    }

    /** Leaving the app writes the orders still waiting: the last touched category's tasks, the categories. */
    @Override
    public void onStop()
    {
        app.presenter.ReminderHelper.getTaskModel().flushPendingDay( true );
        app.presenter.ReminderHelper.getCatModel().flush( true );
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // Leaving the app ends a running tutorial (a recreate keeps it).
        if( isFinishing() ) {
            m_2.D0().showRefresh();
        }
        TaskUtils.getMainAppPresenter().detachView( this );
        AppContext.getPresenter().detachView( drawerController );
        super.onDestroy();
    }

    /* The main view as MAIN_VIEW_PRES and MAIN_APP_PRES drive it. */

    /** The running logs' text, under the title. */
    @Override
    public void setLoggingText( final String text )
    {
        final ActionBar actionBar = getSupportActionBar();
        if( actionBar != null ) {
            actionBar.setSubtitle( text );
        }
    }

    @Override
    public void showMessage( final String message )
    {
        Snackbar.make( coordinator, message, Snackbar.LENGTH_SHORT ).show();
    }

    @Override
    public void showProgress()
    {
        progressBar.setVisibility( View.VISIBLE );
    }

    @Override
    public void hideProgress()
    {
        progressBar.setVisibility( View.GONE );
    }

    @Override
    public void showError()
    {
        showMessage( getString( R.string.error_toast ) );
    }

    @Override
    public void closeDialogs()
    {
        for( final Fragment fragment : getSupportFragmentManager().getFragments() ) {
            if( fragment instanceof DialogFragment ) {
                ( (DialogFragment) fragment ).dismissAllowingStateLoss();
            }
        }
    }

    /** A filter picked in the drawer list is shown on the page, so the drawer closes. */
    @Override
    public void onFilterChosen()
    {
        setDrawerVisible( true );
    }

    /** The shown screens read their data again. */
    @Override
    public void refresh()
    {
        for( final Fragment fragment : getSupportFragmentManager().getFragments() ) {
            if( fragment instanceof ReloadView && fragment.isAdded() ) {
                ( (ReloadView) fragment ).reloadContent();
            }
        }
    }

    /** A new theme needs the views made again. */
    @Override
    public void applyTheme()
    {
        reload();
    }

    @Override
    public void applyColors()
    {
        reload();
    }

    @Override
    public void onPostCreate( final Bundle savedInstanceState )
    {
        super.onPostCreate( savedInstanceState );

        // A fresh start handles the launch intent, or opens the default page when it names
        // nothing.
        if( savedInstanceState == null ) {
            new DispatchTask( 6, this ).onDismiss();
            launchChecksDue = true;
        }
    }

    @Override
    public void onPostResume()
    {
        super.onPostResume();
        // Once per fresh start: the launch count and what is due (update, rate, social, backup
        // reminder, changelog or the first-start tutorial).
        if( launchChecksDue ) {
            launchChecksDue = false;
            TaskUtils.getMainViewPresenter().onReload();
        }
    }

    /** Results of the pickers STORAGE_ACCESS_MNG starts go on to it. */
    @Override
    public void onActivityResult( final int requestCode, final int resultCode, final Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        m_2.A0().onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public void onNewIntent( final Intent intent )
    {
        super.onNewIntent( intent );
        setIntent( intent );
        handleNewIntent( intent );
    }

    /**
     * Shared text asks what to add it as, a link goes to the billing manager, a shortcut or a TYPE
     * of a new entry opens its new-item form, and another TYPE opens that view. False when the
     * intent names none. On a cold start the start page opens first, under what the intent shows.
     */
    @Override
    public boolean handleNewIntent( final Intent intent )
    {
        if( intent == null ) {
            return false;
        }
        final String action = intent.getAction();
        final int type = intent.getIntExtra( "TYPE", -1 );
        final int button = type >= 0 ? typeButton( type ) : shortcutButton( action );

        if( Intent.ACTION_SEND.equals( action ) ) {
            final CharSequence text = intent.getCharSequenceExtra( Intent.EXTRA_TEXT );
            if( text == null ) {
                return false;
            }
            openStartPageIfNone();
            final String subject = intent.getStringExtra( Intent.EXTRA_SUBJECT );
            // Without a subject the text's first line is the title.
            if( subject == null || subject.isEmpty() ) {
                new DialogManager( this ).showMessage( "", text.toString() );
            } else {
                new DialogManager( this ).showMessage( text, subject );
            }
            return true;
        }
        if( Intent.ACTION_VIEW.equals( action ) && intent.getData() != null ) {
            openStartPageIfNone();
            // The handler takes the app's links without their scheme ("discounts?...").
            final String link = intent.getDataString();
            TaskUtils.getBillingManager().handleDeepLink(
                    link.startsWith( "timeplanner://" ) ? link.substring( 14 ) : link );
            return true;
        }
        if( button != 0 ) {
            // A shortcut or a widget cell does what the matching actions menu button does.
            openStartPageIfNone();
            menuController.onFabClick( button );
            return true;
        }
        if( type >= 0 ) {
            openStartPageIfNone();
            navigateTo( type );
            return true;
        }
        return false;
    }

    /** The start page, when no screen is shown yet (a cold start). */
    public void openStartPageIfNone()
    {
        if( navigator.currentFragment() == null ) {
            openDefaultPage();
        }
    }

    public static int shortcutButton( final String action )
    {
        final Integer type = action != null ? AppStartup.typeFromKey( action ) : null;
        return type != null ? typeButton( type ) : 0;
    }

    /** The actions menu button that opens a new entry of the type (AppStartup.typeFromKey). */
    public static int typeButton( final int type )
    {
        switch( type ) {
            case 5:  return R.id.fab_expand_menu_button;
            case 3:  return R.id.fab_note;
            case 7:  return R.id.fab_reminder;
            case 0:  return R.id.fab_cat;
            case 9:  return R.id.fab_act_log;
            case 4:  return R.id.fab_act_sch;
            case 11: return R.id.fab_timer;
            default: return 0;
        }
    }

    public final boolean handleIntent( final Intent intent )
    {
        return handleNewIntent( intent );
    }

    /** The first tab is the start page; the main view setting orders the tabs. */
    public void openDefaultPage()
    {
        startTabId = bottomBar.getCurrentTabId();
        openTab( startTabId );
    }

    public void openTab( final int tabId )
    {
        tabsController.onTabSelected( tabId );
    }

    /** Selects the tab that shows the view type and opens its screen, on the page of that type. */
    public void navigateTo( final int viewType )
    {
        if( viewType == 20 || viewType == 21 ) {
            // A schedule screen made now opens on this page; one shown already turns to it.
            AppSettings.scheduleLastPagePref.set( viewType );
        }
        tabsController.selectTab( viewType );
        final SchedulePresenter schedule = AppContext.getSchedulePresenter();
        if( ( viewType == 20 || viewType == 21 ) && schedule != null && schedule.getView() != null ) {
            schedule.getView().setPage( viewType );
        }
    }

    public boolean isOnStartPage()
    {
        return getSupportFragmentManager().getBackStackEntryCount() <= 1
               && bottomBar.getCurrentTabId() == startTabId;
    }

    /** Top entry in the foreground, every entry below it in the background. */
    public void applyBackStackStates()
    {
        final FragmentManager fm = getSupportFragmentManager();
        final int last = fm.getBackStackEntryCount() - 1;

        Fragment top = null;
        for( int i = 0; i <= last; i++ ) {
            final Fragment fragment = fm.findFragmentByTag( fm.getBackStackEntryAt( i ).getName() );
            applyFragmentState( fragment, i == last ? UiState.FG : UiState.BG );
            top = fragment;
        }
        // Back on a tab's screen: the closed form's title and up button go.
        if( top != null && !( top instanceof FormFragment ) ) {
            onFormClosed();
        }
    }

    @Override
    public void onBackPressed()
    {
        if( closeActionsMenu() ) {
            return;
        }
        if( isDrawerOpen() ) {
            setDrawerVisible( true );
            return;
        }
        final FragmentManager fm = getSupportFragmentManager();
        // The last screen leaves with the activity; a form that refuses to leave stays.
        if( fm.getBackStackEntryCount() > 1 ) {
            if( canLeaveFragment( currentFragment() ) && !fm.isStateSaved() ) {
                fm.popBackStack();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected( final MenuItem item )
    {
        if( item.getItemId() == android.R.id.home ) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected( item );
    }

    /* -------------------------------------------------------------------------------------------- *
     * Forms                                                                                        *
     * -------------------------------------------------------------------------------------------- */

    /** A form is shown: the toolbar gets an up button in place of the tab's title. */
    public void setCurrentForm( final int type )
    {
        closeActionsMenu();
        if( !isTablet() ) {
            setDrawerVisible( true ); // a form opened from the drawer shows in its place
        }

        final ActionBar actionBar = getSupportActionBar();
        if( actionBar != null ) {
            actionBar.setDisplayHomeAsUpEnabled( true );
        }
    }

    public void setToolbarTitle( final CharSequence title )
    {
        if( titleView != null ) {
            titleView.setText( title );
        }
    }

    /** The form's menu replaces the screen's. */
    public void refreshActionBar( final int type )
    {
        invalidateOptionsMenu();
    }

    /** The form is gone: the toolbar shows the tab's screen again. */
    public void onFormClosed()
    {
        removeScrim();
        setToolbarTitle( "" );
        if( toolbarSwitch != null ) {
            toolbarSwitch.setVisibility( View.GONE );
        }
        final ActionBar actionBar = getSupportActionBar();
        if( actionBar != null ) {
            actionBar.setDisplayHomeAsUpEnabled( false );
        }
        invalidateOptionsMenu();
    }

    public void removeScrim()
    {
        final View scrim = scrimOverlay;
        if( scrim != null && scrim.getParent() instanceof ViewGroup ) {
            ((ViewGroup)scrim.getParent()).removeView( scrim );
        }
    }

    /* -------------------------------------------------------------------------------------------- *
     * Helpers                                                                                      *
     * -------------------------------------------------------------------------------------------- */

    public FloatingActionsMenu getFloatingMenu()
    {
        return actionsMenu;
    }

    /** Hides the keyboard of whatever has the focus. */
    public static void closeKeyboard( final MainActivity activity )
    {
        final View focus = activity.getCurrentFocus();
        if( focus != null ) {
            activity.hideKeyboard( focus );
        }
    }

    public void hideKeyboard( final View focus )
    {
        final InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );
        if( imm != null ) {
            imm.hideSoftInputFromWindow( focus.getWindowToken(), 0 );
        }
    }

    /**
     * A popup anchor: the view itself, or with bounds (in the view's coordinates) an empty view
     * placed over that area. Null while the view is not attached.
     */
    public View getPopupAnchor( final View view, final RectF bounds )
    {
        if( view == null || bounds == null ) {
            return view;
        }
        final ViewGroup overlay = overlayContainer;
        if( overlay == null || view.getWindowToken() == null ) {
            return null;
        }
        final int[] viewPos = new int[2];
        final int[] overlayPos = new int[2];
        view.getLocationInWindow( viewPos );
        overlay.getLocationInWindow( overlayPos );

        if( popupAnchor == null ) {
            popupAnchor = new View( this );
        }
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                Math.max( 1, (int)bounds.width() ), Math.max( 1, (int)bounds.height() ) );
        params.leftMargin = viewPos[0] - overlayPos[0] + (int)bounds.left;
        params.topMargin = viewPos[1] - overlayPos[1] + (int)bounds.top;

        if( popupAnchor.getParent() == null ) {
            overlay.addView( popupAnchor, params );
        } else {
            popupAnchor.setLayoutParams( params );
        }
        return popupAnchor;
    }

    /** Toasts sit this far above the bottom edge: over the bottom bar while it shows. */
    public int getToastBottomMargin()
    {
        final int margin = getResources().getDimensionPixelSize( R.dimen.toast_bottom_margin );
        return bottomBar != null && bottomBar.getVisibility() == View.VISIBLE ? margin + bottomBar.getHeight() : margin;
    }

    public View createAnchorView( final View view, final RectF bounds )
    { return getPopupAnchor( view, bounds ); }

    /** Hides the keyboard of whatever has the focus (see closeKeyboard). */
    public void hideKeyboard()
    { closeKeyboard( this ); }

    public void hideInput()
    { hideKeyboard(); }

    /** Closes every open dialog and popup (see closeDialogs). */
    public void dismissAll()
    { closeDialogs(); }
}
