/*
 * Lists the four default-value screens and opens the one tapped through the app's ScreenNavigator.
 * onViewCreated makes this fragment the click listener of every field in FIELDS, then hides the
 * timer and logged activity entries according to their module settings. onClick maps the tapped
 * view id to a fragment tag; the tags are the getFragmentTag values of PrefDefTimerFragment,
 * PrefDefActLogFragment, PrefDefActSchFragment and PrefDefReminderFragment.
 */
package com.brariria.timeplanner.view.fragments.prefs;

import android.os.Bundle;
import android.view.View;

import com.brariria.timeplanner.R;

import app.core.AppContext;
import app.settings.SettingsKeys;
import app.ui.ScreenNavigator;

/**
 * The list of default value screens: timer, logged activity, scheduled activity and reminder.
 * The timer and logged activity entries show only while their modules are on.
 */
public final class PrefDefValuesFragment extends PrefBaseFragment implements View.OnClickListener {

    /**
     * Any id added here also needs a branch in onClick, or a tap on it opens the reminder screen.
     */
    public static final int[] FIELDS = {
            R.id.def_timer_field, R.id.def_act_log_field, R.id.def_act_sch_field, R.id.def_rem_field };

    @Override
    public String getFragmentTag() {
        return "PREF_DEF_VALUES_F";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_pref_def_values;
    }

    @Override
    public int getTitleRes() {
        return R.string.pref_def_values;
    }

    /** The screen has no preferences of its own to reset. */
    @Override
    public boolean isResettable() {
        return false;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hidden fields get a listener too, so turning a module back on needs no extra wiring.
        for (final int id : FIELDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        // The module settings are read only here, so a change shows the next time the view is
        // created.
        view.findViewById(R.id.def_timer_field).setVisibility(
                SettingsKeys.timerModule.get() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.def_act_log_field).setVisibility(
                SettingsKeys.actLoggingModule.get() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(final View v) {
        final ScreenNavigator navigator = AppContext.getNavigator();
        // Without a navigator the tap is ignored.
        if (navigator == null) {
            return;
        }
        final int id = v.getId();
        // Any id not matched falls through to the reminder tag.
        final String tag = id == R.id.def_timer_field ? "PREF_DEF_TIMER_F"
                : id == R.id.def_act_log_field ? "PREF_DEF_ACT_LOG_F"
                : id == R.id.def_act_sch_field ? "PREF_DEF_ACT_SCH_F"
                : "PREF_DEF_REM_F";
        navigator.showScreen(tag, null, true, false, false);
    }
}
