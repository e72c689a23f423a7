package com.brariria.timeplanner.view.fragments.prefs;

import com.brariria.timeplanner.R;

/**
 * Settings for all reminders: how they sound, how long an alarm rings and how it is postponed.
 */
public final class PrefRemindersFragment extends PrefBaseFragment {

    @Override
    public String getFragmentTag() {
        return "PREF_REMS_F";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pref_reminders;
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_reminders;
    }
}
