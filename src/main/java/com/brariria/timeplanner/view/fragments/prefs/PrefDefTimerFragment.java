package com.brariria.timeplanner.view.fragments.prefs;

import com.brariria.timeplanner.R;

/**
 * Default values of a new timer: its type and the countdown time.
 */
public final class PrefDefTimerFragment extends PrefBaseFragment {

    @Override
    public String getFragmentTag() {
        return "PREF_DEF_TIMER_F";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pref_def_timer;
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_def_timer;
    }
}
