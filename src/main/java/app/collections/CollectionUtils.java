package app.collections;

import java.util.Collection;

/**
 * Small helpers for filling and sizing collections.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** The size of a collection, or 10 for any other iterable; used as an initial capacity. */
    public static int sizeOf(final Iterable<?> items) {
        return items instanceof Collection ? ((Collection<?>) items).size() : 10;
    }

    /** Adds every element to target. */
    public static <T> void addAll(final Iterable<? extends T> elements, final Collection<? super T> target) {
        for (final T element : elements) {
            target.add(element);
        }
    }
}
