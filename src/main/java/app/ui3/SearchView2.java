/*
 * Search view: the count and query are set on it, and its editing and active state are queried.
 */
package app.ui3;

import app.mvp.BaseView;

public interface SearchView2 extends BaseView {
    void setResultCount(int count);

    void setQuery(String query);

    boolean isEditing();

    boolean isSearchActive();
}
