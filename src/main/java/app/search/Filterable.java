package app.search;

import java.util.List;

/**
 * A presenter whose list can be narrowed by a query: filter returns the matching items, and
 * setItems takes the filtered result back to show it.
 */
public interface Filterable {
    List filter(String query);

    void setItems(Object items);
}
