/*
 * Builds the misc tab as a TabbedScreenFragment whose pages are chosen when addPages runs. The
 * options and modules pages are always added; the archived category list is added only if the
 * archive setting is on at that moment. OptionsPage maps each field of its layout to a navigator
 * screen or dialog key. ModulesPage keeps one switch per module setting. When a switch is toggled,
 * it writes the value, hands the key to the prefs manager and rereads every switch, detaching each
 * listener while the value is set so the reread fires no further change.
 */
package com.brariria.timeplanner.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.brariria.timeplanner.R;
import com.galberen.androidcore.fragments.StatefulFragment;

import app.core.AppContext;
import app.dialogs.DialogType;
import app.prefs.PrefItem;
import app.settings.AppSettings;
import app.settings.SettingsKeys;
import app.ui.ScreenNavigator;
import app.prefs.PrefItem.BoolPref;

/**
 * The misc tab (MISC_VIEW): options (15), the archived categories (33) while the archive module
 * is on, and the modules (48).
 */
public final class MiscFragment extends TabbedScreenFragment
{
    @Override
    public String getScreenTag()
    {
        return "MISC_VIEW";
    }

    @Override
    public PrefItem.IntPref getLastPagePref()
    {
        return AppSettings.miscLastPagePref;
    }

    @Override
    public void addPages()
    {
        addPage( 15, getString( R.string.options ), OptionsPage.class, null );
        // Read only when the pages are added, so turning the archive module on or off changes the
        // tabs only when addPages runs again.
        if( SettingsKeys.archiveModule.get() ) {
            addPage( 33, getString( R.string.archive ), CatListFragment.class,
                     CatListFragment.archiveArgs() );
        }
        addPage( 48, getString( R.string.modules ), ModulesPage.class, null );
    }

    /**
     * The list of settings screens and app pages; each field opens its screen.
     */
    public static final class OptionsPage extends StatefulFragment implements View.OnClickListener
    {
        /**
         * Each id must exist in fragment_options, because onCreateView sets a listener on each one
         * without a null check.
         */
        public static final int[] FIELDS = {
                R.id.general_field, R.id.schedule_field, R.id.reminders_field, R.id.logging_field,
                R.id.def_values_field, R.id.data_field, R.id.tutorials_field, R.id.pro_field,
                R.id.rate_field, R.id.about_field, R.id.more_apps_field };

        @Override
        public View onCreateView( final LayoutInflater inflater, final ViewGroup container,
                                  final Bundle savedInstanceState )
        {
            final View root = inflater.inflate( R.layout.fragment_options, container, false );
            for( final int id : FIELDS ) {
                root.findViewById( id ).setOnClickListener( this );
            }
            // The logging field is in FIELDS too, so it gets a listener even while hidden; it is
            // visible only while the logging module is on.
            root.findViewById( R.id.logging_field ).setVisibility(
                    SettingsKeys.loggingModule.get() ? View.VISIBLE : View.GONE );
            return root;
        }

        @Override
        public boolean canLeave()
        {
            return true;
        }

        @Override
        public void onClick( final View v )
        {
            final ScreenNavigator navigator = AppContext.getNavigator();
            // With no navigator a click does nothing.
            if( navigator == null ) {
                return;
            }
            // Screens open with a null bundle; the tutorials and rate fields open as dialogs
            // instead, and an id not listed here is ignored.
            switch( v.getId() ) {
                case R.id.general_field:
                    navigator.showScreen( "PREF_GENERAL_F", null, true, false, false );
                    break;
                case R.id.schedule_field:
                    navigator.showScreen( "PREF_SCHEDULE_F", null, true, false, false );
                    break;
                case R.id.reminders_field:
                    navigator.showScreen( "PREF_REMS_F", null, true, false, false );
                    break;
                case R.id.logging_field:
                    navigator.showScreen( "PREF_LOGGING_F", null, true, false, false );
                    break;
                case R.id.def_values_field:
                    navigator.showScreen( "PREF_DEF_VALUES_F", null, true, false, false );
                    break;
                case R.id.data_field:
                    navigator.showScreen( "DATA_VIEW", null, true, false, false );
                    break;
                case R.id.pro_field:
                    navigator.showScreen( "PURCHASE_VIEW", null, true, false, false );
                    break;
                case R.id.about_field:
                    navigator.showScreen( "ABOUT_F", null, true, false, false );
                    break;
                case R.id.more_apps_field:
                    navigator.showScreen( "MORE_APPS", null, true, false, false );
                    break;
                case R.id.tutorials_field:
                    navigator.showDialogOrScreen( "TUTORIALS_DLG", DialogType.DIALOG, null, null );
                    break;
                case R.id.rate_field:
                    navigator.showDialogOrScreen( "RATE_DLG", DialogType.DIALOG, null, null );
                    break;
            }
        }
    }

    /**
     * A switch per module. The settings manager applies each change (a module drags the ones it
     * depends on along), so every switch is read again afterwards.
     */
    public static final class ModulesPage extends StatefulFragment
            implements CompoundButton.OnCheckedChangeListener
    {
        /**
         * Each id is mapped by prefOf; an id without its own case falls to the default branch and
         * is read as the archive setting.
         */
        public static final int[] SWITCHES = {
                R.id.logging_module_switch, R.id.act_logging_module_switch,
                R.id.timer_module_switch, R.id.tags_module_switch, R.id.filters_module_switch,
                R.id.archive_module_switch };

        /**
         * Kept so that refreshSwitches can find the switches again after each change.
         */
        public View root;

        /**
         * The default branch covers archive_module_switch and any unknown id alike, so the method
         * never returns null.
         */
        public static BoolPref prefOf( final int switchId )
        {
            switch( switchId ) {
                case R.id.logging_module_switch:
                    return SettingsKeys.loggingModule;
                case R.id.act_logging_module_switch:
                    return SettingsKeys.actLoggingModule;
                case R.id.timer_module_switch:
                    return SettingsKeys.timerModule;
                case R.id.tags_module_switch:
                    return SettingsKeys.tagsModule;
                case R.id.filters_module_switch:
                    return SettingsKeys.filtersModule;
                default:
                    return SettingsKeys.archiveModule;
            }
        }

        @Override
        public View onCreateView( final LayoutInflater inflater, final ViewGroup container,
                                  final Bundle savedInstanceState )
        {
            root = inflater.inflate( R.layout.fragment_modules, container, false );
            // Sets every switch from its setting before the view is returned, attaching each
            // listener only after its value is set.
            refreshSwitches();
            return root;
        }

        @Override
        public boolean canLeave()
        {
            return true;
        }

        public void refreshSwitches()
        {
            for( final int id : SWITCHES ) {
                final SwitchCompat sw = root.findViewById( id );
                // The listener is removed first so that setChecked does not call onCheckedChanged,
                // which would write the setting again and re-enter this method.
                sw.setOnCheckedChangeListener( null );
                sw.setChecked( prefOf( id ).get() );
                sw.setOnCheckedChangeListener( this );
            }
        }

        @Override
        public void onCheckedChanged( final CompoundButton button, final boolean checked )
        {
            final BoolPref pref = prefOf( button.getId() );
            pref.set( checked );
            AppContext.getPrefsManager().onSettingChanged( pref.key );
            // If the manager changes the setting back, the pressed switch is also reset here to
            // the stored value.
            refreshSwitches();
        }
    }
}
