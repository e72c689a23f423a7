/*
 * Pushes the current search text and cursor position into the list presenter's filter and then on
 * to AppContext.updateSearchQuery. Text and selection are read when the runnable runs, not when it
 * is posted, so they reflect the field at that moment.
 */
package listeners;

import android.widget.EditText;

import com.brariria.timeplanner.view.fragments.SearchResultFragment;

import app.core.AppContext;
import app.presenter.ListPresenter;
import app.schedule.SearchFilter;

public final class SearchSelectionRunnable implements Runnable {

    public final SearchResultFragment fragment;

    public final EditText editText;

    public SearchSelectionRunnable(final SearchResultFragment fragment,
                                   final EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void run() {
        final ListPresenter listPresenter = fragment.presenter;
        final String text = editText.getText().toString();
        // getSelectionStart gives -1 when the field has no cursor, and that value is passed on
        // unchanged.
        final int selStart = editText.getSelectionStart();
        final SearchFilter filter = listPresenter.state.filter;
        // Writes into the presenter's shared filter object, so the new text persists beyond this
        // call and is included in serialize() below.
        filter.title2 = text;
        AppContext.updateSearchQuery(text, filter.serialize(), selStart, 0, 8);
    }
}
