package app.function;

import kotlin.jvm.functions.Function0;

/**
 * Takes no argument; the billing callbacks call get() and ignore what it returns.
 */
public interface Supplier<R> extends Function0<R> {

    R get();

    /** The registries and Kotlin callers run every factory and callback through invoke(). */
    @Override
    default R invoke() {
        return get();
    }
}
