package app.dao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.data.BaseDao;
import app.schedule.SearchFilter;

/**
 * Query contract driven by a SearchFilter. Every variant returns a raw list except queryMap, which
 * returns a LinkedHashMap so iteration follows its entry order.
 */
public interface QueryStore extends BaseDao {
    ArrayList queryWithFilter(SearchFilter searchFilter, Map map);

    ArrayList queryFirst(SearchFilter searchFilter);

    ArrayList queryLast(SearchFilter searchFilter);

    LinkedHashMap queryMap(SearchFilter searchFilter);

    ArrayList queryAll(SearchFilter searchFilter, Map map);

    ArrayList queryByDate(SearchFilter searchFilter);

    ArrayList queryByIndex(SearchFilter searchFilter);

}
