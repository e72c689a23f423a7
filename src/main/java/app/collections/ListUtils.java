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
public final class ListUtils {

    private ListUtils() {
    }

    //------------------------------------------------------------
    // access
    //------------------------------------------------------------

    /** The element at index, or null when index is outside the list. */
    public static <T> T getOrNull(int index, List<? extends T> list) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public static <T> T elementAt(int index, List<? extends T> list) {
        return getOrNull(index, list);
    }

    public static <T> T getAt(int index, List<? extends T> list) {
        return getOrNull(index, list);
    }

    public static <T> T firstOrNull(List<? extends T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /** The first element; throws NoSuchElementException for an empty list. */
    public static <T> T first(List<? extends T> list) {
        if (list.isEmpty()) throw new NoSuchElementException("List is empty.");
        return list.get(0);
    }

    public static <T> T firstElement(List<? extends T> list) {
        return first(list);
    }

    public static <T> T firstItem(List<? extends T> list) {
        return first(list);
    }

    public static <T> T getFirstItem(List<? extends T> list) {
        return first(list);
    }

    //------------------------------------------------------------
    // copies
    //------------------------------------------------------------

    /** A new list holding the elements in the comparator's order; the source stays as it was. */
    public static <T> List<T> sortedWith(Collection<? extends T> items, Comparator<? super T> comparator) {
        List<T> copy = new ArrayList<>(items);
        if (copy.size() > 1) Collections.sort(copy, comparator);
        return copy;
    }

    public static <T> List<T> sorted(Collection<? extends T> items, Comparator<? super T> comparator) {
        return sortedWith(items, comparator);
    }

    public static <T> List<T> sortWith(Collection<? extends T> items, Comparator<? super T> comparator) {
        return sortedWith(items, comparator);
    }

    /** A new list: the elements followed by item. */
    public static <T> List<T> plus(Collection<? extends T> items, T item) {
        List<T> copy = new ArrayList<>(items.size() + 1);
        copy.addAll(items);
        copy.add(item);
        return copy;
    }

    public static <T> List<T> appendItem(Collection<? extends T> items, T item) {
        return plus(items, item);
    }

    /** A new list: the first collection's elements followed by the second's. */
    public static <T> List<T> concat(Collection<? extends T> first, Collection<? extends T> second) {
        List<T> copy = new ArrayList<>(first.size() + second.size());
        copy.addAll(first);
        copy.addAll(second);
        return copy;
    }

    /** A new list without the first element equal to item. */
    public static <T> List<T> minus(Collection<? extends T> items, Object item) {
        List<T> copy = new ArrayList<>(items);
        copy.remove(item);
        return copy;
    }

    public static <T> List<T> without(Collection<? extends T> items, Object item) {
        return minus(items, item);
    }

    public static <T> List<T> withoutItem(Collection<? extends T> items, Object item) {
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
