package store;

/**
 * One entry of an EntryTable: what it describes (its name) and its version.
 */
public class TableEntry {

    public final Descriptor descriptor;
    public final int version;

    public TableEntry(final Descriptor descriptor, final int version) {
        this.descriptor = descriptor;
        this.version = version;
    }

    /** The name an entry is listed under. */
    public static class Descriptor {

        public final String name;

        public Descriptor(final String name) {
            this.name = name;
        }
    }
}
