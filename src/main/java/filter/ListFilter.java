package filter;

import java.util.List;

/**
 * A list that a search field narrows: filterItems gives the entries matching a query (off the main
 * thread), setData takes them back to show, refresh shows the list again.
 */
public interface ListFilter {

    List filterItems(String query);

    void setData(Object data);

    void refresh();
}
