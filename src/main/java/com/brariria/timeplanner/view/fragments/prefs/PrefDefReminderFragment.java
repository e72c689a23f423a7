package com.brariria.timeplanner.view.fragments.prefs;

import com.brariria.timeplanner.R;

/**
 * Default values of a new reminder: its kind, repetition, strength, captcha, vibration and sounds.
 */
public final class PrefDefReminderFragment extends PrefBaseFragment {

    @Override
    public String getFragmentTag() {
        return "PREF_DEF_REM_F";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pref_def_reminder;
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_def_reminder;
    }
}
