package app.ui3;

import app.widget.Scrollable;
import view.Loadable;

/**
 * Scrollable entry list. scrollToEntry takes a position; expand and collapse act on all entries.
 */
public interface EntryView extends Loadable, Scrollable {
    void scrollToEntry(int position);

    void expandAll();

    void collapseAll();

    void hide();

    boolean isEditing();
}
