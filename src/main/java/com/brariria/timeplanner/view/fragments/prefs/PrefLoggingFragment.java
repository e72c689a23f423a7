package com.brariria.timeplanner.view.fragments.prefs;

import com.brariria.timeplanner.R;

/**
 * Logging settings: how many activities run at once, logging past the scheduled amount, running activities at midnight, refresh interval, bubble style and metronome.
 */
public final class PrefLoggingFragment extends PrefBaseFragment {

    @Override
    public String getFragmentTag() {
        return "PREF_LOGGING_F";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pref_logging;
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_logging;
    }
}
