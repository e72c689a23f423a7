package com.brariria.timeplanner.view.fragments.prefs;

import com.brariria.timeplanner.R;

/**
 * Default values of a new logged activity: its measure and the time, quantity or value it starts with.
 */
public final class PrefDefActLogFragment extends PrefBaseFragment {

    @Override
    public String getFragmentTag() {
        return "PREF_DEF_ACT_LOG_F";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pref_def_act_log;
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_def_act_log;
    }
}
