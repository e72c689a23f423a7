/*
 * Declares the control tab's pages, each with its fixed page number: categories always, and tags
 * and filters only while their module settings are on.
 */
package com.brariria.timeplanner.view.fragments;

import com.brariria.timeplanner.R;

import app.prefs.PrefItem;
import app.settings.AppSettings;
import app.settings.SettingsKeys;

/**
 * The control tab (CONTROL_VIEW): categories (13), then tags (45) and saved search filters (51)
 * while their modules are on.
 */
public final class ControlFragment extends TabbedScreenFragment
{
    @Override
    public String getScreenTag()
    {
        return "CONTROL_VIEW";
    }

    @Override
    public PrefItem.IntPref getLastPagePref()
    {
        return AppSettings.controlLastPagePref;
    }

    @Override
    public void addPages()
    {
        addPage( 13, getString( R.string.cats ), CatListFragment.class, null );
        // The module settings are read when pages are added, so a changed module takes effect the
        // next time addPages runs.
        if( SettingsKeys.tagsModule.get() ) {
            addPage( 45, getString( R.string.tags ), TagListFragment.class, null );
        }
        if( SettingsKeys.filtersModule.get() ) {
            addPage( 51, getString( R.string.filters ), FilterListFragment.class, null );
        }
    }
}
