package app.collections;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Maps int keys to values, keeping the keys sorted ascending in keys[0..size) so lookups can use
 * binary search. Removed slots hold DELETED and garbage is set until compact() drops them.
 */
public class IntKeyMap<E> {

    private static final Object DELETED = new Object();

    public int[] keys;
    public Object[] values;
    public int size;
    public boolean garbage;

    public IntKeyMap() {
        this(10);
    }

    public IntKeyMap(int initialCapacity) {
        keys = new int[initialCapacity];
        values = new Object[initialCapacity];
    }

    /** Drops removed slots, so keys and values hold exactly size live entries. */
    public void compact() {
        int n = size;
        int o = 0;
        for (int i = 0; i < n; i++) {
            Object value = values[i];
            if (value != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = value;
                    values[i] = null;
                }
                o++;
            }
        }
        garbage = false;
        size = o;
    }

    public int size() {
        if (garbage) compact();
        return size;
    }

    public E get(int key) {
        return getOrDefault(key, null);
    }

    @SuppressWarnings("unchecked")
    public E getOrDefault(int key, E defaultValue) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        return i < 0 || values[i] == DELETED ? defaultValue : (E) values[i];
    }

    public int indexOfKey(int key) {
        if (garbage) compact();
        return Arrays.binarySearch(keys, 0, size, key);
    }

    /** Position of the first value equal to the given one, or -1. */
    public int indexOfTag(Object value) {
        if (garbage) compact();
        for (int i = 0; i < size; i++) {
            if (value == null ? values[i] == null : value.equals(values[i])) return i;
        }
        return -1;
    }

    public void clear() {
        Arrays.fill(values, 0, size, null);
        size = 0;
        garbage = false;
    }

    public boolean containsKey(int key) {
        return indexOfKey(key) >= 0;
    }

    public void remove(int key) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        if (i >= 0 && values[i] != DELETED) {
            values[i] = DELETED;
            garbage = true;
        }
    }

    public void put(int key, E value) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        i = ~i;
        if (i < size && values[i] == DELETED) {
            keys[i] = key;
            values[i] = value;
            return;
        }
        if (garbage && size >= keys.length) {
            compact();
            i = ~Arrays.binarySearch(keys, 0, size, key);
        }
        grow();
        System.arraycopy(keys, i, keys, i + 1, size - i);
        System.arraycopy(values, i, values, i + 1, size - i);
        keys[i] = key;
        values[i] = value;
        size++;
    }

    /** Puts a mapping, fastest when the key is above every key already held. */
    public void append(int key, E value) {
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value);
            return;
        }
        if (garbage && size >= keys.length) compact();
        grow();
        keys[size] = key;
        values[size] = value;
        size++;
    }

    /** Iterates the values in key order. */
    public Iterator<E> valueIterator() {
        return new Iterator<E>() {
            int index;

            @Override
            public boolean hasNext() {
                return index < size();
            }

            @Override
            @SuppressWarnings("unchecked")
            public E next() {
                if (!hasNext()) throw new NoSuchElementException();
                return (E) values[index++];
            }
        };
    }

    private void grow() {
        if (size < keys.length) return;
        int n = Math.max(4, size * 2);
        keys = Arrays.copyOf(keys, n);
        values = Arrays.copyOf(values, n);
    }

    /** Removes the key and returns the value it had, or null when it was absent. */
    public E remove(Integer key) {
        final E old = get(key.intValue());
        remove(key.intValue());
        return old;
    }
}
