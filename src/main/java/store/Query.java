package store;

/**
 * A lookup run under its owner's lock: EntryPair answers the newest entry per listed name.
 */
public interface Query {

    Object latestByName();
}
