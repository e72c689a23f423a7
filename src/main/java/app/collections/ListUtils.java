package app.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * List helpers: safe element access and copies with an element added, removed or sorted.
 */
@SuppressWarnings("unchecked")
public final class ListUtils {

    private ListUtils() {
    }

    //------------------------------------------------------------
    // access
    //------------------------------------------------------------

    /** The element at index, or null when index is outside the list. */
    public static <T> T getOrNull(int index, List<?> list) {
        return index >= 0 && index < list.size() ? (T) list.get(index) : null;
    }

    public static <T> T elementAt(int index, List<?> list) {
        return getOrNull(index, list);
    }

    public static <T> T getAt(int index, List<?> list) {
        return getOrNull(index, list);
    }

    public static <T> T firstOrNull(List<?> list) {
        return list.isEmpty() ? null : (T) list.get(0);
    }

    /** The first element; throws NoSuchElementException for an empty list. */
    public static <T> T first(List<?> list) {
        if (list.isEmpty()) throw new NoSuchElementException("List is empty.");
        return (T) list.get(0);
    }

    public static <T> T firstElement(List<?> list) {
        return first(list);
    }

    public static <T> T firstItem(List<?> list) {
        return first(list);
    }

    public static <T> T getFirstItem(List<?> list) {
        return first(list);
    }

    //------------------------------------------------------------
    // copies
    //------------------------------------------------------------

    /** A new list holding the elements in the comparator's order; the source stays as it was. */
    public static <T> List<T> sortedWith(Collection<?> items, Comparator<?> comparator) {
        List<T> copy = new ArrayList<>((Collection<T>) items);
        if (copy.size() > 1) Collections.sort(copy, (Comparator<? super T>) comparator);
        return copy;
    }

    public static <T> List<T> sorted(Collection<?> items, Comparator<?> comparator) {
        return sortedWith(items, comparator);
    }

    public static <T> List<T> sortWith(Collection<?> items, Comparator<?> comparator) {
        return sortedWith(items, comparator);
    }

    /** A new list: the elements followed by item. */
    public static <T> List<T> plus(Collection<?> items, Object item) {
        List<T> copy = new ArrayList<>(items.size() + 1);
        copy.addAll((Collection<T>) items);
        copy.add((T) item);
        return copy;
    }

    /** A new list: the first collection's elements followed by the second's. */
    public static <T> List<T> concat(Collection<?> first, Collection<?> second) {
        List<T> copy = new ArrayList<>(first.size() + second.size());
        copy.addAll((Collection<T>) first);
        copy.addAll((Collection<T>) second);
        return copy;
    }

    /** A new list without the first element equal to item. */
    public static <T> List<T> minus(Collection<?> items, Object item) {
        List<T> copy = new ArrayList<>((Collection<T>) items);
        copy.remove(item);
        return copy;
    }

    public static <T> List<T> without(Collection<?> items, Object item) {
        return minus(items, item);
    }

    public static <T> List<T> withoutItem(Collection<?> items, Object item) {
        return minus(items, item);
    }

    //------------------------------------------------------------
    // arrays
    //------------------------------------------------------------

    public static long[] toLongArray(Collection<? extends Number> items) {
        long[] array = new long[items.size()];
        Iterator<? extends Number> it = items.iterator();
        for (int i = 0; i < array.length; i++) array[i] = it.next().longValue();
        return array;
    }

    public static int[] toIntArray(Collection<? extends Number> items) {
        int[] array = new int[items.size()];
        Iterator<? extends Number> it = items.iterator();
        for (int i = 0; i < array.length; i++) array[i] = it.next().intValue();
        return array;
    }
}
