package app.binding;

import java.util.HashMap;

/**
 * Hands out one object per key and scope, built by the source on first request and kept until
 * removed. A null scope is the shared, app-wide instance.
 */
public final class Binding<T> {

    public final Object owner;
    public final BindingSource source;
    private final HashMap<String, Object> instances = new HashMap<>();

    public Binding(Object owner, BindingSource source) {
        this.owner = owner;
        this.source = source;
    }

    private static String id(String key, String scope) {
        return scope == null ? key : key + '@' + scope;
    }

    /** The object under key and scope, built now when there is none yet. */
    @SuppressWarnings("unchecked")
    public synchronized T get(String key, String scope) {
        final String id = id(key, scope);
        Object value = instances.get(id);
        if (value == null) {
            value = source.create(key);
            instances.put(id, value);
        }
        return (T) value;
    }

    /** The shared object under key when it has been built, else null; builds nothing. */
    @SuppressWarnings("unchecked")
    public synchronized T peek(String key) {
        return peek(key, null);
    }

    /** The object under key and scope when it has been built, else null; builds nothing. */
    @SuppressWarnings("unchecked")
    public synchronized T peek(String key, String scope) {
        return (T) instances.get(id(key, scope));
    }

    /** Forgets the object under key and scope, so the next get builds a new one. */
    @SuppressWarnings("unchecked")
    public synchronized T remove(String key, String scope) {
        return (T) instances.remove(id(key, scope));
    }
}
