package app.binding;

/**
 * A source of new objects by key; a Binding asks it once per key and scope.
 */
public interface BindingSource {

    /** Builds a new object for the key; an unknown key throws IllegalArgumentException. */
    Object create(String key);
}
