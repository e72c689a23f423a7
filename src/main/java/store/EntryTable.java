package store;

import java.util.LinkedHashMap;

/**
 * Named, versioned entries kept by key; EntryPair.latestByName picks the newest per name.
 */
public class EntryTable {

    public final LinkedHashMap<Object, TableEntry> entries = new LinkedHashMap<>();
}
