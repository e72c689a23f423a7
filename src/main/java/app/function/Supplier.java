package app.function;

/**
 * Takes no argument; the billing callbacks call get() and ignore what it returns.
 */
public interface Supplier<R> {

    R get();
}
