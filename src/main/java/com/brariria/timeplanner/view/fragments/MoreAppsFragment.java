/*
 * Lists the labels of more_apps_entries and, on a tap, passes the string at the same position of
 * more_apps_values to a handler, so both arrays must match in order. The values are read in
 * onCreateView and kept in a field for onItemClick. The toolbar title is set once the activity
 * exists, and only when it is a MainActivity.
 */
package com.brariria.timeplanner.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.activity.m_2;
import androidx.fragment.app.FragmentActivity;

import com.brariria.timeplanner.R;
import com.brariria.timeplanner.view.activities.MainActivity;
import com.galberen.androidcore.fragments.MainFragment;

/**
 * More apps screen (MORE_APPS): a list of links; a row's value opens through
 * PlatformActions.setSound (a store id "id=..." or a web address).
 */
public final class MoreAppsFragment extends MainFragment implements AdapterView.OnItemClickListener {

    /**
     * Parallel to the adapter's entries: index i holds the value for row i.
     */
    public String[] values;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_more_apps, container, false);
        final Context context = inflater.getContext();
        values = context.getResources().getStringArray(R.array.more_apps_values);
        final ListView listView = view.findViewById(R.id.more_apps_list);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(R.array.more_apps_entries)));
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentActivity activity = getActivity();
        // Other host activities keep their title.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setToolbarTitle(getText(R.string.more_apps_t));
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // position indexes values directly, so values needs at least as many items as the list
        // shows rows.
        m_2.n0().setSound(values[position]);
    }

    @Override
    public boolean canLeave() {
        return true;
    }
}
