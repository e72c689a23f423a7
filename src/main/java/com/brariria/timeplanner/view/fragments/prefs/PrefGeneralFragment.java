package com.brariria.timeplanner.view.fragments.prefs;

import com.brariria.timeplanner.R;

/**
 * General settings: theme, language, start page, what a tap on a category does, first day of the week, calendar, working day and interface sounds.
 */
public final class PrefGeneralFragment extends PrefBaseFragment {

    @Override
    public String getFragmentTag() {
        return "PREF_GENERAL_F";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pref_general;
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_general;
    }
}
