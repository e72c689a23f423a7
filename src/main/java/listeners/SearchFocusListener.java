/*
 * Reacts to the search field gaining focus by posting a SearchSelectionRunnable to the search
 * view's queue, so the query update runs after the focus change has been handled rather than
 * inside it. Losing focus does nothing, and each new focus gain posts a fresh runnable.
 */
package listeners;

import android.view.View;
import android.widget.EditText;

import com.brariria.timeplanner.view.fragments.SearchResultFragment;
import com.brariria.timeplanner.view.widgets.SearchMultiAutoCompleteView;

public final class SearchFocusListener implements View.OnFocusChangeListener {

    public final SearchMultiAutoCompleteView searchView;

    public final SearchResultFragment fragment;

    public final EditText editText;

    public SearchFocusListener(final SearchMultiAutoCompleteView searchView,
                               final SearchResultFragment fragment,
                               final EditText editText) {
        this.searchView = searchView;
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus) {
            searchView.post(new SearchSelectionRunnable(fragment, editText));
        }
    }
}
