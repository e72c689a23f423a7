/*
 * Provides a data-access object whose onDestroy also destroys the shared search query store;
 * FACTORY makes new instances through a no-argument function.
 */
package app.export;

import app.base.BaseDao;
import app.dao.QueryStore;
import androidx.activity.m_2;

public final class SearchFragment extends BaseDao {

    public static final SearchFactory FACTORY = new SearchFactory();

    public static QueryStore searchRepo() {
        return (QueryStore) m_2.m0().get("SEARCH_REP", null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The search store is looked up again at destroy time and destroyed only after the base
        // class cleanup.
        searchRepo().onDestroy();
    }

    public static final class SearchFactory implements kotlin.jvm.functions.Function0<Object> {
        @Override
        public final Object invoke() {
            return new SearchFragment();
        }
    }
}
