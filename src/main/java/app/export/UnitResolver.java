/*
 * Sets a BaseItem's labelIndex from a unit name. NameTable serves as a cache of known names for
 * each flags value, and the repository registered as UNIT_REP handles names not yet known.
 * applyLabel and addUnitFromActivity just call resolveUnit.
 */
package app.export;

import androidx.activity.m_2;
import app.dao.ActivityLogStore;
import app.function.Supplier;
import app.base.BaseDao;
import app.schedule.BaseItem;
import app.schedule.NameTable;
import app.lang.StringUtils;

public final class UnitResolver extends BaseDao {

    public static final UnitResolverFactory factory;

    static {
        factory = new UnitResolverFactory();
    }

    public static final void resolveUnit(BaseItem baseItem, String title) {
        // A null or blank title, or flags other than 2 and 3, sets labelIndex to 0 without any
        // lookup.
        if ((title == null || StringUtils.isBlank(title)) || (baseItem.flags != 2 && baseItem.flags != 3)) {
            baseItem.labelIndex = 0;
        } else {
            int index = NameTable.findValue(baseItem.flags, title);

            // Unknown unit name: store it and cache the new index
            if (index == -1) {
                // The repository's countEntries result becomes the index, and the name is cached
                // in firstList for flags 2 or in secondList for flags 3.
                index = getUnitRepo().countEntries(baseItem.flags, title);
                if (baseItem.flags == 2) {
                    NameTable.firstList.put(index, title);
                } else if (baseItem.flags == 3) {
                    NameTable.secondList.put(index, title);
                }

            }

            // Known names reuse the index found in NameTable.
            baseItem.labelIndex = index;
        }
    }

    public static final ActivityLogStore getUnitRepo() {
        return (ActivityLogStore) m_2.m0().get("UNIT_REP", null);
    }

    public static final class UnitResolverFactory implements Supplier<Object> {
        @Override
        public final Object get() {
            return new UnitResolver();
        }
    }

    /* The names the input presenters use. */

    public static final void applyLabel(BaseItem baseItem, String title) {
        resolveUnit(baseItem, title);
    }

    public static final void addUnitFromActivity(BaseItem baseItem, String title) {
        resolveUnit(baseItem, title);
    }

    /** The unit repository ("UNIT_REP"). */
    public static final ActivityLogStore getRepository() {
        return getUnitRepo();
    }
}
