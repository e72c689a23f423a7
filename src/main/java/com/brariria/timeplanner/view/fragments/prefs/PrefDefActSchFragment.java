package com.brariria.timeplanner.view.fragments.prefs;

import com.brariria.timeplanner.R;

/**
 * Default values of a new scheduled activity: measure, event type, part of day, time, quantity, value and repetition.
 */
public final class PrefDefActSchFragment extends PrefBaseFragment {

    @Override
    public String getFragmentTag() {
        return "PREF_DEF_ACT_SCH_F";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pref_def_act_sch;
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_def_act_sch;
    }
}
