/*
 * Stores entries keyed by primitive long in two parallel arrays kept in ascending key order,
 * located by binary search over the first size slots. Removal marks a slot with the shared
 * TOMBSTONE sentinel and sets needsGc rather than shifting the arrays. gc later compacts the live
 * entries leftward in one pass. Methods such as size, isEmpty, keySet, values, entrySet and both
 * iterators run gc first, so index-based reads see only live entries, while get, getOrDefault and
 * remove search without compacting and skip tombstones themselves. Insertion reuses a tombstone at
 * the insertion point when it can, and otherwise compacts or grows before shifting.
 */
package app.collections;

import androidx.collection.internal.ContainerHelpersKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class LongSparseMap<E> implements Map, KMappedMarker, Iterable<Map.Entry<? extends Long, ? extends E>> {
    /**
     * Sentinel written into values to mark a removed slot; every check compares it by identity.
     */
    public static final Object TOMBSTONE = new Object();
    /**
     * Ascending in indices 0 to size-1; slots past size are spare capacity.
     */
    public long[] keys;
    /**
     * Counts used slots, tombstoned ones included, until gc runs; the public size() compacts
     * first.
     */
    public int size;
    public Object[] values;
    /**
     * Set whenever a slot is tombstoned, and cleared by gc and clear.
     */
    public boolean needsGc;

    public LongSparseMap() {
        this(10);
    }

    public LongSparseMap(int initialCapacity) {
        if (initialCapacity == 0) {
            keys = new long[0];
            values = new Object[0];
        } else {
            // Both arrays get the same length, which later code relies on when comparing size to
            // keys.length.
            initialCapacity = ContainerHelpersKt.idealLongArraySize(initialCapacity);
            keys = new long[initialCapacity];
            values = new Object[initialCapacity];
        }
        size = 0;
    }

    /**
     * The marker argument is ignored and the default capacity of 10 is used.
     */
    public LongSparseMap(Object marker) {
        this(10);
    }

    public final void append(long key, E value) {
        // Fast path: append in order
        if (size == 0 || key > keys[size - 1]) {
            // Compacting first may free room and avoid a resize; gc keeps key order, so the new
            // key is still the largest.
            if (needsGc && size >= keys.length) gc();
            if (size >= keys.length) {
                resize(ContainerHelpersKt.idealLongArraySize(size + 1));
            }
            keys[size] = key;
            values[size] = value;
            size++;
            return;
        }

        // Smaller or equal keys take the binary-search path, which also replaces an existing key.
        putInternal(key, value);
    }

    /**
     * Grows to exactly n without rounding and never shrinks.
     */
    public final void ensureCapacity(int n) {
        if (needsGc && size >= keys.length) gc();

        if (keys.length < n) {
            resize(n);
        }
    }

    public final int resize(int newCapacity) {
        long[] newKeys = new long[newCapacity];
        Object[] newValues = new Object[newCapacity];
        
        // Copy existing elements
        System.arraycopy(keys, 0, newKeys, 0, keys.length);
        ArraysKt.copyInto(values, newValues, 0, 0, values.length);
        
        keys = newKeys;
        values = newValues;
        
        return newCapacity;
    }

    /**
     * Nulls the first size values so stored objects can be released; capacity is kept and old keys
     * stay hidden behind size 0.
     */
    @Override public final void clear() {
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        size = 0;
        needsGc = false;
    }
    /**
     * Only Long keys can match, so an Integer holding a stored number returns false.
     */
    @Override public final boolean containsKey(Object key) {
        if (!(key instanceof Long)) return false;
        long longKey = ((Number) key).longValue();
        if (needsGc) gc();
        return indexOfKey(longKey) >= 0;
    }
    /**
     * Linear scan over the compacted entries, compared with null-aware equality.
     */
    @Override public final boolean containsValue(Object value) {
        if (needsGc) gc();
        int index = -1;
        if (value == null) {
            for (int i = 0; i < size; i++) {
                if (values[i] == null) {
                    index = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                if (Intrinsics.areEqual(value, values[i])) {
                    index = i;
                    break;
                }
            }
        }
        return index >= 0;
    }
    /**
     * Two-index pass where newSize counts survivors and each live entry moves down to that slot,
     * keeping key order; keys [1,2,3] with values [a, TOMBSTONE, b] become keys [1,3], values
     * [a,b], size 2.
     */
    public final void gc() {
        int newSize = 0;
        for (int i = 0; i < size; i++) {
            if (values[i] != TOMBSTONE) {
                if (i != newSize) {
                    keys[newSize] = keys[i];
                    values[newSize] = values[i];
                    // Clears the old slot so no duplicate reference remains past the new size.
                    values[i] = null; // Clear old reference
                }
                newSize++;
            }
        }
        needsGc = false;
        size = newSize;
    }
    public final E getInternal(long key) {
        // A negative result means the key is absent.
        int index = ContainerHelpersKt.binarySearch(keys, size, key);
        if (index < 0) return null;
        Object obj = values[index];
        if (obj == TOMBSTONE) return null;
        return (E) obj;
    }
    @Override public final Set<Map.Entry<Long, E>> entrySet() {
        if (needsGc) gc();
        // LinkedHashSet keeps the entries in ascending key order.
        Set<Map.Entry<Long, E>> entrySet = new LinkedHashSet<>(size);
        for (int i = 0; i < size; i++) {
            // Each entry holds its own copy, so setValue on it does not write back into the map.
            entrySet.add(new MutableEntry(keys[i], values[i]));
        }
        return entrySet;
    }
    public final Object getOrNull(long key) { return getOrDefault(key, null); }
    /**
     * The iterator reads the size field on each hasNext and does not support removal.
     */
    public final Iterator<E> valueIterator() {
        if (needsGc) gc();
        final class ValueIterator implements Iterator<E>, KMappedMarker {
            private int index;
            @Override public boolean hasNext() { return index < size; }
            @Override public E next() {
                return (E) values[index++];
            }
            @Override public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
        return new ValueIterator();
    }
    @Override public final E get(Object key) { return (key instanceof Long) ? getInternal(((Number) key).longValue()) : null; }
    /**
     * Returns obj when the key is not a Long, is absent, is tombstoned or maps to null.
     */
    @Override public final Object getOrDefault(Object key, Object obj) {
        if (!(key instanceof Long)) return obj;
        int index = ContainerHelpersKt.binarySearch(keys, size, ((Number) key).longValue());
        if (index >= 0) {
            Object found = values[index];
            if (found != TOMBSTONE && found != null) {
                obj = found;
            }
        }
        return obj;
    }
    public final int indexOfKey(long key) {
        if (needsGc) gc();
        return ContainerHelpersKt.binarySearch(keys, size, key);
    }
    /**
     * Goes through size(), which compacts first, so index counts only live entries.
     */
    public final Long keyAt(int index) { return (index >= 0 && index < size()) ? Long.valueOf(keys[index]) : null; }
    @Override public final boolean isEmpty() {
        if (needsGc) gc();
        return size() == 0;
    }
    @Override public final Iterator<Map.Entry<? extends Long, ? extends E>> iterator() {
        if (needsGc) gc();
        final class EntryIterator implements Iterator<Map.Entry<? extends Long, ? extends E>>, KMappedMarker {
            private int index;
            @Override public boolean hasNext() { return index < size; }
            @Override public Map.Entry<? extends Long, ? extends E> next() {
                // The key is read before index++ advances, so both come from the same slot.
                return new ImmutableEntry(keys[index], values[index++]);
            }
            /**
             * Tombstones the entry just returned; the size field is unchanged, so iteration
             * continues over the remaining slots.
             */
            @Override public void remove() { removeAt(index - 1); }
        }
        return new EntryIterator();
    }
    /**
     * Replacing a key returns the old value, with a tombstone reported as null.
     */
    public final E putInternal(long key, E value) {
        int index = ContainerHelpersKt.binarySearch(keys, size, key);
        if (index >= 0) {
            E old = (E) values[index];
            values[index] = value;
            return old != TOMBSTONE ? old : null;
        }
        // Bitwise complement recovers the insertion point, e.g. a search result of -3 gives index
        // 2.
        index = ~index; // Convert to insertion point

        if (index < size) {
            // A tombstone at the insertion point already sits between the neighbouring keys, so
            // the new key can take that slot without shifting.
            if (values[index] == TOMBSTONE) {
                keys[index] = key;
                values[index] = value;
                return null;
            }
        }

        // Compaction runs only when the arrays are full; it moves slots, so the insertion point
        // has to be searched again.
        if (needsGc && size >= keys.length) {
            gc();
            index = ContainerHelpersKt.binarySearch(keys, size, key);
            if (index < 0) {
                index = ~index;
            }
        }

        // Check grow
        if (size >= keys.length) {
            resize(ContainerHelpersKt.idealLongArraySize(size + 1));
        }

        // Shift keys and values right by one
        int n = size - index;
        if (n != 0) {
            System.arraycopy(keys, index, keys, index + 1, n);
            System.arraycopy(values, index, values, index + 1, size - index);
        }

        keys[index] = key;
        values[index] = value;
        size++;
        return null;
    }
    /**
     * Out-of-range indices and already removed slots are ignored.
     */
    public final void removeAt(int index) {
        boolean indexInRange = index >= 0 && index < size;
        if (indexInRange && values[index] != TOMBSTONE) {
            values[index] = TOMBSTONE;
            needsGc = true;
        }
    }
    @Override public final Set<Long> keySet() {
        if (needsGc) gc();
        Set<Long> keySet = new LinkedHashSet<Long>(size);
        for (int i = 0; i < size; i++) {
            keySet.add(keys[i]);
        }
        return keySet;
    }
    public final E valueAt(int itemIndex) { return (itemIndex < 0 || itemIndex >= size()) ? null : (E) values[itemIndex]; }
    /**
     * The key is cast to Number, so a non-numeric key throws ClassCastException.
     */
    @Override public final Object put(Object l, Object element) { return putInternal(((Number) l).longValue(), (E) element); }
    @Override public final void putAll(Map map) {
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            putInternal(((Number) entry.getKey()).longValue(), (E) entry.getValue());
        }
    }
    /**
     * Returns the removed value, or null when the key is absent, already removed or mapped to
     * null; a null-valued entry is still tombstoned.
     */
    @Override public final E remove(Object key) {
        if (!(key instanceof Long)) return null;
        int index = ContainerHelpersKt.binarySearch(keys, size, ((Number) key).longValue());
        Object old = null;
        if (index >= 0) {
            Object current = values[index];
            if (current != TOMBSTONE) {
                if (current != null) {
                    old = current;
                }
                values[index] = TOMBSTONE;
                needsGc = true;
            }
        }
        return (E) old;
    }
    /**
     * Removes only when the stored value equals the given value, null-aware.
     */
    @Override public final boolean remove(Object key, Object value) {
        if (!(key instanceof Long)) return false;
        int index = ContainerHelpersKt.binarySearch(keys, size, ((Number) key).longValue());
        if (index >= 0) {
            Object current = values[index];
            if (current != TOMBSTONE && Intrinsics.areEqual(current, value)) {
                values[index] = TOMBSTONE;
                needsGc = true;
                return true;
            }
        }
        return false;
    }
    @Override public final int size() {
        if (needsGc) gc();
        return size;
    }
    /**
     * Returns a new list in key order; changing it does not change the map.
     */
    @Override public final Collection<E> values() {
        if (needsGc) gc();
        Collection<E> valueList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            valueList.add((E) values[i]);
        }
        return valueList;
    }
    /**
     * Snapshot entry returned by the entry iterator; setValue always throws.
     */
    public static final class ImmutableEntry<E> implements Map.Entry, KMappedMarker {
        public final long key;
        public final E value;

        public ImmutableEntry(long key, E value) {
            this.key = key;
            this.value = value;
        }

        @Override public final Object getKey() { return Long.valueOf(key); }
        @Override public final E getValue() { return value; }
        @Override public final Object setValue(Object value) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    /**
     * Snapshot entry used by entrySet; setValue changes only this object.
     */
    public static final class MutableEntry<E> implements Map.Entry, KMappedMarker {
        public final long key;
        public E value;

        public MutableEntry(long key, E value) {
            this.key = key;
            this.value = value;
        }

        @Override public final Object getKey() { return Long.valueOf(key); }
        @Override public final E getValue() { return value; }
        @Override public final E setValue(Object value) {
            Object old = this.value;
            this.value = (E) value;
            return (E) old;
        }
    }
}
