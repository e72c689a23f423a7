package app.dao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.data.BaseDao;
import app.schedule.SearchFilter;

/**
 * Search contract driven by a SearchFilter. Every variant returns a raw list except
 * findScheduledNames, which returns a LinkedHashMap so iteration follows its entry order.
 */
public interface QueryStore extends BaseDao {
    ArrayList listLogged(SearchFilter searchFilter, Map map);

    ArrayList listAttachments(SearchFilter searchFilter);

    ArrayList listScheduled(SearchFilter searchFilter);

    LinkedHashMap<Long, String> findScheduledNames(SearchFilter searchFilter);

    ArrayList listActivityReminders(SearchFilter searchFilter, Map map);

    ArrayList listNotes(SearchFilter searchFilter);

    ArrayList listSimpleReminders(SearchFilter searchFilter);

    /** Releases the store; the repositories' own teardown. */
    void onDestroy();
}
