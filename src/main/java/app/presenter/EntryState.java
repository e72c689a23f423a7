/*
 * Holds the selected index, category items and attachment filters for an entry screen.
 */
package app.presenter;

import java.util.ArrayList;

import app.schedule.AttachedFile;
import app.schedule.CategoryEntry;

public final class EntryState
{
    public int selectedIndex;
    public final ArrayList<CategoryEntry> items;
    public final ArrayList<AttachedFile> filters;

    /**
     * Bits of i2 replace arguments with defaults: 1 sets the index to 0, 2 sets items to null and
     * 4 sets filters to null. So mask 7 gives 0, null, null.
     */
    public EntryState(int i, ArrayList arrayList, ArrayList arrayList2, int i2) {
        i = (i2 & 1) != 0 ? 0 : i;

        arrayList = (i2 & 2) != 0 ? (ArrayList)null : (ArrayList)arrayList;
        arrayList2 = (i2 & 4) != 0 ? (ArrayList)null : (ArrayList)arrayList2;

        selectedIndex = i;
        items = (ArrayList)arrayList;
        filters = (ArrayList)arrayList2;
    }
}
