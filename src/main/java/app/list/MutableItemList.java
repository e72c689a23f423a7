package app.list;

import app.repos.PrefsStore;

/**
 * A batch of preference changes handed to a writer lambda (SettingsWriter, GridItemRemover); each
 * change goes straight to the store.
 */
public final class MutableItemList {

    public final PrefsStore store;

    public MutableItemList(final PrefsStore store) {
        this.store = store;
    }

    public void remove(final String key) {
        store.remove(key);
    }

    public void putValue(final int value, final String key) {
        store.putInt(value, key);
    }

    public void putField(final String key, final String value) {
        store.putString(key, value);
    }

    public void putFlag(final boolean value, final String key) {
        store.putBoolean(value, key);
    }
}
