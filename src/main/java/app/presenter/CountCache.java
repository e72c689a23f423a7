/*
 * Caches per-category duration totals. The constructor takes each field either from its argument
 * or from a default, with one bit of the last argument per field. updateCounts scans the item
 * registry and stores a CategoryStats2 per category id in countMap. getEntry and indexOf look
 * categories up in the entry list, and entries holds the current selection.
 */
package app.presenter;

import app.collections.IntKeyMap;
import app.schedule.CategoryEntry;
import app.schedule.CategoryStats2;
import app.schedule.EntryList;
import app.schedule.ItemRegistry;
import app.schedule.ScheduleItem;
import java.util.ArrayList;

public final class CountCache {

    public ArrayList<CategoryEntry> entries;
    public ItemRegistry source;
    public EntryList store;
    public final IntKeyMap<CategoryStats2> countMap;
    public final boolean enabled;

    public CountCache(EntryList entryList, ItemRegistry itemRegistry, boolean enabled, int i) {
        // Bit 1 swaps the given list for a new EntryList, bit 2 sets the registry to null, bit 4
        // creates countMap (otherwise it stays null), and bit 8 forces enabled to false. For
        // example, i = 5 gives a new list and a map but keeps the registry and the enabled flag.
        this.store = (i & 1) != 0 ? new EntryList() : entryList;
        this.source = (i & 2) != 0 ? null : itemRegistry;
        this.countMap = (i & 4) != 0 ? new IntKeyMap<>() : null;
        this.enabled = (i & 8) != 0 ? false : enabled;
    }

    public final CategoryEntry getEntry(int i) {
        // The lookup goes through the raw index that indexOf derives from i, so getOrNull decides
        // what an unknown id yields.
        return this.store.getOrNull(indexOf(i));
    }

    public final int indexOf(int i) {
        return this.store.findRawIndex(i);
    }

    // Sums the durations of the category's items per kind; an all-zero result clears the entry
    public final void updateCounts(CategoryEntry categoryEntry) {
        CategoryStats2 categoryStats2;
        ItemRegistry itemRegistry = this.source;
        // Without a registry no totals can be made, so the result is null and only an existing map
        // entry is overwritten.
        if (itemRegistry != null) {
            int id = categoryEntry.id;
            ArrayList<ScheduleItem> itemList = itemRegistry.itemList;
            int i = androidx.activity.m_2.d0(itemList);
            long total11 = 0L;
            long total0 = 0L;
            long total2 = 0L;
            long total3 = 0L;
            for (; -1 < i; i--) {
                ScheduleItem activityItem = itemList.get(i);
                // Only items whose category level equals this category's id count; kinds other
                // than 0, 2, 3 and 11 are skipped.
                if (activityItem.getCategoryLevel() == id) {
                    int kind = activityItem.getKind();
                    if (kind == 0) {
                        total0 += activityItem.getExtraDuration();
                    } else if (kind == 11) {
                        total11 += activityItem.getExtraDuration();
                    } else if (kind == 2) {
                        total2 += activityItem.getExtraDuration();
                    } else if (kind == 3) {
                        total3 += activityItem.getExtraDuration();
                    }
                }
            }
            // Example: 30 units of kind 0 and nothing else give CategoryStats2(0, 30, 0, 0),
            // because the constructor takes the kind 11 total first.
            if (total0 > 0L || total2 > 0L || total3 > 0L || total11 > 0L) {
                categoryStats2 = new CategoryStats2(total11, total0, total2, total3);
            } else {
                categoryStats2 = null;
            }
        } else {
            categoryStats2 = null;
        }
        // A null result is written only when the id already has an entry, so categories that never
        // had totals gain no null entries.
        if (categoryStats2 != null || this.countMap.get(categoryEntry.id) != null) {
            this.countMap.put(categoryEntry.id, categoryStats2);
        }
    }

    /** The categories of this list, in list order. */
    public final EntryList getCategories() {
        return store;
    }

    /** The category a delete acts on: the single entry held in entries, or null. */
    public final CategoryEntry getSelected() {
        return entries == null || entries.isEmpty() ? null : entries.get(0);
    }

    public final void setSelected(CategoryEntry category) {
        // The list is always replaced, so a null category leaves an empty selection and
        // getSelected then returns null.
        entries = new ArrayList<>();
        if (category != null) entries.add(category);
    }
}
