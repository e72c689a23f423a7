package app.observable;

/**
 * Holds one value that can be replaced later; ViewModelState keeps its third cache in one.
 */
public final class ObservableValue<T> {

    public T value;

    public ObservableValue(T value) {
        this.value = value;
    }
}
