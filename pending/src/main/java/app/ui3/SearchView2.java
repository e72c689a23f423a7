package app.ui3;

import app.widget.Selectable;

/**
 * Selectable search view. The result count is an int and the query a String.
 */
public interface SearchView2 extends Selectable {
    void setResultCount(int count);

    void setQuery(String query);

    boolean isEditing();
}
