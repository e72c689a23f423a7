package com.brariria.timeplanner.view.fragments.prefs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.m_2;
import androidx.fragment.app.FragmentActivity;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.fragments.MainFragment;

import app.ui3.ReloadView;

/**
 * A settings screen opened from the misc tab's options. Its preference widgets read and write
 * their own keys. The toolbar shows the screen's title with an up button, and the reset item asks
 * before the settings manager restores the screen's group of preferences, the group being named by
 * the screen's tag.
 */
public abstract class PrefBaseFragment extends MainFragment implements ReloadView {

    /** The tag the navigator shows this screen under; also the name of its preference group. */
    public abstract String getFragmentTag();

    public abstract int getLayoutRes();

    public abstract int getTitleRes();

    /** Whether the toolbar offers the reset item. */
    public boolean isResettable() {
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(isResettable());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showToolbar();
    }

    @Override
    public void onDestroyView() {
        // The screen below sets its own toolbar again when it comes to the foreground.
        final MainActivity activity = mainActivity();
        if (activity != null) {
            activity.onFormClosed();
        }
        super.onDestroyView();
    }

    @Override
    public void moveToForeground() {
        super.moveToForeground();
        setMenuVisibility(true);
        showToolbar();
    }

    @Override
    public void moveToBackground() {
        super.moveToBackground();
        setMenuVisibility(false);
    }

    @Override
    public boolean canLeave() {
        return true;
    }

    /** Its widgets read the settings again, as after a reset of its group (MainActivity.refresh). */
    @Override
    public void reloadContent() {
        if (isAdded() && !isStateSaved()) {
            getParentFragmentManager().beginTransaction().detach(this).commitNow();
            getParentFragmentManager().beginTransaction().attach(this).commitNow();
        }
    }

    /** A settings screen has no view type of its own. */
    @Override
    public int getIndex() {
        return -1;
    }

    public final void showToolbar() {
        final MainActivity activity = mainActivity();
        if (activity != null) {
            activity.setCurrentForm(-1);
            activity.setToolbarTitle(getString(getTitleRes()));
            activity.refreshActionBar(-1);
        }
    }

    public final MainActivity mainActivity() {
        final FragmentActivity activity = getActivity();
        return activity instanceof MainActivity ? (MainActivity) activity : null;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_frag_reset, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.reset_button) {
            // DIALOG_MNG's showTitle asks with CONFIRM_DLG mode 3, which resets the group named
            // by the tag.
            m_2.Q().showTitle(getFragmentTag());
            return true;
        }
        return false;
    }
}
