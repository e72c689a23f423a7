package com.brariria.timeplanner.view.fragments.prefs;

import com.brariria.timeplanner.R;

/**
 * Schedule settings: the hours the day timeline shows and the moon phase marks of the day and month views.
 */
public final class PrefScheduleFragment extends PrefBaseFragment {

    @Override
    public String getFragmentTag() {
        return "PREF_SCHEDULE_F";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pref_schedule;
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_schedule;
    }
}
