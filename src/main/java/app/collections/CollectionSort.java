package app.collections;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place by a comparator; equal elements keep their order.
 */
@SuppressWarnings("unchecked")
public final class CollectionSort {

    private CollectionSort() {
    }

    public static void sortWith(List<?> list, Comparator<?> comparator) {
        if (list.size() > 1) Collections.sort((List<Object>) list, (Comparator<Object>) comparator);
    }

    public static void sort(List<?> list, Comparator<?> comparator) {
        sortWith(list, comparator);
    }

    public static void sortInPlace(List<?> list, Comparator<?> comparator) {
        sortWith(list, comparator);
    }
}
