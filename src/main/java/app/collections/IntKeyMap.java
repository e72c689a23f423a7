package app.collections;

import androidx.collection.SparseArrayCompat;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Maps int keys to values (a sparse array), with the lookups the app adds on top.
 */
public class IntKeyMap<E> extends SparseArrayCompat<E> {

    public IntKeyMap() {
        super();
    }

    /** The value stored for the key, or defaultValue when there is none. */
    public E getOrDefault(int key, E defaultValue) {
        return get(key, defaultValue);
    }

    /** Drops removed slots, so values and keys hold exactly size live entries. */
    public void compact() {
        size();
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
            public E next() {
                if (!hasNext()) throw new NoSuchElementException();
                return valueAt(index++);
            }
        };
    }
}
