/*
 * Keeps two static int-to-name tables and looks them up both ways. A type code picks a table
 * through listFor, and kindOf maps a key back to that code. valuesOf and namesOf copy out keys and
 * names in stored index order, so the two lists line up position by position.
 */
package app.schedule;

import app.collections.IntKeyMap;
import app.lang.StringUtils;
import java.util.ArrayList;

public final class NameTable {

    public static final IntKeyMap<String> firstList = new IntKeyMap<>(0);
    public static final IntKeyMap<String> secondList = new IntKeyMap<>(0);

    /**
     * Scans from the last index down to 0 and returns the key at the first value that sameText
     * accepts, so with duplicate names the entry stored latest wins; returns -1 when nothing
     * matches or the matching key is null.
     */
    public static int findValue(int type, String name) {
        IntKeyMap<String> map = listFor(type);
        int size = map.size();
        int missing = -1;
        for (int index = size - 1; -1 < index; index--) {
            boolean inRange = index >= 0 && index < map.size();
            Integer key = null;
            Object value;
            if (!inRange || (value = map.values[index]) == null) {
                value = null;
            }
            if (StringUtils.sameText(name, (String) value, true)) {
                if (index >= 0 && index < map.size()) {
                    key = map.keys[index];
                }
                return key != null ? key.intValue() : missing;
            }
        }
        return -1;
    }

    /**
     * Codes other than 2 and 3 fall back to secondList, so an unknown type still gets a table.
     */
    public static IntKeyMap<String> listFor(int type) {
        switch (type) {
            case 2:
                return firstList;
            case 3:
                return secondList;
            default:
                return secondList;
        }
    }

    /**
     * A key present in both tables reports 2, because firstList is checked first.
     */
    public static int kindOf(int key) {
        return firstList.containsKey(Integer.valueOf(key)) ? 2 : (secondList.containsKey(Integer.valueOf(key)) ? 3 : -1);
    }

    public static ArrayList<Integer> valuesOf(int type) {
        IntKeyMap<String> map = listFor(type);
        int size = map.size();
        ArrayList<Integer> list = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            Integer key;
            if (index >= 0 && index < map.size()) {
                key = map.keys[index];
            } else {
                key = null;
            }
            // Null keys become -1, so the list keeps one element per index.
            list.add(Integer.valueOf(key != null ? key.intValue() : -1));
        }
        return list;
    }

    public static ArrayList<String> namesOf(int type) {
        IntKeyMap<String> map = listFor(type);
        int size = map.size();
        ArrayList<String> list = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            boolean inRange = index >= 0 && index < map.size();
            Object value = null;
            if (inRange) {
                Object stored = map.values[index];
                if (stored != null) {
                    value = stored;
                }
            }
            String name = (String) value;
            // Null names become empty strings, keeping positions aligned with valuesOf.
            if (name == null) {
                name = "";
            }
            list.add(name);
        }
        return list;
    }
}
