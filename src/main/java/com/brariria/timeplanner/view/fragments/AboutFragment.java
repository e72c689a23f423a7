/*
 * Inflates the about layout, fills the version line from the app name and the package's
 * versionName, and lists the about_entries strings. A tap on a row passes the about_values string
 * at the same position to m_2.n0().setSound. The toolbar title is set only when the host is
 * MainActivity.
 */
package com.brariria.timeplanner.view.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.m_2;
import androidx.fragment.app.FragmentActivity;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.fragments.MainFragment;

/**
 * About screen (ABOUT_F): the app's name and version, then links. Each row's value goes to
 * PlatformActions.setSound, which opens a dialog, the store, a web page or an e-mail by its form.
 */
public final class AboutFragment extends MainFragment implements AdapterView.OnItemClickListener {

    public String[] values;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_about, container, false);
        final Context context = inflater.getContext();

        // If the package lookup throws, the version stays at this initial value.
        String version = "";
        try {
            // Flag 0 asks for no extra package details; only versionName is used.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException ignored) {
            // The running app always finds its own package.
        }
        ((TextView) view.findViewById(R.id.version_field))
                .setText(getString(R.string.about_version, getString(R.string.app_name), version));

        // values[position] is read for the tapped row, so about_values must be at least as long as
        // about_entries and kept in the same order.
        values = context.getResources().getStringArray(R.array.about_values);
        final ListView listView = view.findViewById(R.id.about_list);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(R.array.about_entries)));
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentActivity activity = getActivity();
        // Other hosts get no title, since setToolbarTitle belongs to MainActivity.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setToolbarTitle(getText(R.string.about_t));
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        m_2.n0().setSound(values[position]);
    }

    @Override
    public boolean canLeave() {
        // Returns true unconditionally, so this screen never blocks leaving.
        return true;
    }
}
