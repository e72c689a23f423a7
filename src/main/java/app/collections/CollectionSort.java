package app.collections;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place by a comparator; equal elements keep their order.
 */
public final class CollectionSort {

    private CollectionSort() {
    }

    public static <T> void sortWith(List<T> list, Comparator<? super T> comparator) {
        if (list.size() > 1) Collections.sort(list, comparator);
    }

    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        sortWith(list, comparator);
    }

    public static <T> void sortInPlace(List<T> list, Comparator<? super T> comparator) {
        sortWith(list, comparator);
    }
}
