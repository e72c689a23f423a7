/*
 * Click handler for one category header of SearchFilterFragment. Each click flips that header's
 * active flag in the presenter's filter. If the presenter still has a view, it then refreshes the
 * options menu, the header's icon and property block, passes the header to
 * ViewUtils.updateLabelsDefault and clears input focus.
 */
package com.brariria.timeplanner.view.fragments;

import android.view.View;

import app.planner.core.presenter.SearchFilterPresenter;
import app.planner.core.util.ui.view.ViewUtils;
import app.planner.core.view.SearchFilterView;

public final class CategoryHeaderClickListener implements View.OnClickListener {

    public final int position;
    public final SearchFilterFragment fragment;

    public CategoryHeaderClickListener(int position, SearchFilterFragment fragment) {
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        final SearchFilterPresenter presenter = fragment.presenter;
        final int header = position;
        // XOR with true toggles the flag: false becomes true and true becomes false.
        presenter.holder.filter.getHeader(header).active ^= true;
        final SearchFilterView searchFilterView = presenter.getView();
        if (searchFilterView != null) {
            searchFilterView.invalidateMenu();
            searchFilterView.updateHeader(header);
            searchFilterView.updateProperties(header);
            ViewUtils.updateLabelsDefault(searchFilterView, header, null, 2, null);
            searchFilterView.clearInputFocus();
        }
    }
}
