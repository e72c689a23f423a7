package app.base;

import java.util.LinkedHashMap;

import app.binding.BindingSource;
import kotlin.jvm.functions.Function0;

/**
 * Keeps factories by key, in the order they were registered, and builds an object from a key's
 * factory on request.
 */
public abstract class RegistryBase<T> implements BindingSource {

    public final LinkedHashMap<String, Function0<? extends T>> factories;

    @SuppressWarnings("unchecked")
    public RegistryBase(LinkedHashMap factories) {
        this.factories = factories;
    }

    @Override
    public final Object create(String key) {
        final Function0<? extends T> factory = factories.get(key);
        if (factory == null) {
            throw new IllegalArgumentException("Nothing registered under " + key);
        }
        return factory.invoke();
    }
}
