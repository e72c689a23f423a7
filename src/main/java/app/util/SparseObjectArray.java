package app.util;

import androidx.collection.internal.ContainerHelpersKt;

/**
 * Maps int keys to values, keeping keys sorted ascending in mKeys[0..mSize) so lookups can use
 * binary search.
 */
public final class SparseObjectArray<E> implements Cloneable {
    /**
     * Creates a new array containing no mappings.
     */
    public SparseObjectArray() {
        // With 10 requested slots, 40 bytes rounds up to 52 (64 - 12), which gives 13 slots.
        int initialCapacity = 10;
        // Round the byte size up to the smallest (2^n - 12) that holds it.
        final int initialByteCapacity = initialCapacity * 4;
        int idealIntArraySize = initialByteCapacity;
        int n;
        for (n = 4; n < 32; n++) {
            if (initialByteCapacity <= (1 << n) - 3*4) {
                idealIntArraySize = (1 << n) - 3*4;
                break;
            }
        }
        initialCapacity = idealIntArraySize / 4;

        mKeys = new int[initialCapacity];
        mValues = new Object[initialCapacity];
    }

    /**
     * Puts a key/value pair into the array, optimizing for the case where
     * the key is greater than all existing keys in the array.
     */
    public final void append(int key, E value) {
        // Adding a key that is not above the current last key at the end would break the sort
        // order, so put inserts it in place instead.
        if (mSize != 0 && key <= mKeys[mSize - 1]) {
            put(key, value);
            return;
        }

        int pos = mSize;
        if (pos >= mKeys.length) {
            // Grows to the next (2^n - 12) byte size; from 13 slots, 56 bytes becomes 116, which
            // gives 29 slots.
            int byteSize = (pos + 1) * 4;
            for (int shift = 4; shift < 32; shift++) {
                if (byteSize <= (1 << shift) - 3*4) {
                    byteSize = (1 << shift) - 3*4;
                    break;
                }
            }
            int n = byteSize / 4;

            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
            System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

            mKeys = nkeys;
            mValues = nvalues;
        }

        mKeys[pos] = key;
        mValues[pos] = value;
        mSize = pos + 1;
    }

    /**
     * Creates a copy of all key/value pairs in this array.
     * @return a copy of all key/value pairs in this array.
     */
    @Override
    public final SparseObjectArray<E> clone() {
        SparseObjectArray<E> clone = null;
        try {
            clone = (SparseObjectArray<E>) super.clone();
            // Copying the arrays lets the clone's mappings change independently, but both copies
            // still share the value objects.
            clone.mKeys = mKeys.clone();
            clone.mValues = mValues.clone();
        } catch (CloneNotSupportedException cnse) {
            // This cannot happen because the class implements Cloneable.
            throw new AssertionError(cnse);
        }
        return clone;
    }

    /**
     * Gets the Object mapped from the specified key, or the given fallback
     * if no such mapping has been made.
     */
    public final Object get(int key, Integer valueIfKeyNotFound) {
        int i = ContainerHelpersKt.binarySearch(mKeys, mSize, key);

        // A slot holding TOMBSTONE counts as having no mapping.
        if (i < 0 || mValues[i] == TOMBSTONE) {
            return valueIfKeyNotFound;
        } else {
            return mValues[i];
        }
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public final void put(int key, E value) {
        int i = ContainerHelpersKt.binarySearch(mKeys, mSize, key);

        if (i >= 0) {
            mValues[i] = value;
        } else {
            // ~i turns the negative search result into the insertion point.
            i = ~i;

            // Reusing a tombstone at the insertion point keeps the keys sorted without shifting
            // anything.
            if (i < mSize && mValues[i] == TOMBSTONE) {
                mKeys[i] = key;
                mValues[i] = value;
                return;
            }

            if (mSize >= mKeys.length) {
                int byteSize = (mSize + 1) * 4;
                for (int shift = 4; shift < 32; shift++) {
                    if (byteSize <= (1 << shift) - 3*4) {
                        byteSize = (1 << shift) - 3*4;
                        break;
                    }
                }
                int n = byteSize / 4;

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(mKeys, 0, nkeys, 0, mKeys.length);
                System.arraycopy(mValues, 0, nvalues, 0, mValues.length);

                mKeys = nkeys;
                mValues = nvalues;
            }

            // Shifts the tail right by one to open slot i.
            if (mSize - i != 0) {
                System.arraycopy(mKeys, i, mKeys, i + 1, mSize - i);
                System.arraycopy(mValues, i, mValues, i + 1, mSize - i);
            }

            mKeys[i] = key;
            mValues[i] = value;
            mSize++;
        }
    }


    /**
     * Marks a removed entry and is compared by identity.
     */
    public static final Object TOMBSTONE = new Object();

    /**
     * Returns a string representation of the object.
     */
    @Override
    public final String toString() {
        if (mSize <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(mSize * 28);
        buffer.append('{');
        for (int i = 0; i < mSize; ++i) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = mKeys[i];
            buffer.append(key);
            buffer.append('=');
            Object value = mValues[i];
            // Without this check, a map that holds itself would recurse forever.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    /**
     * Only the first mSize slots are meaningful, and keys there stay strictly ascending.
     */
    public int[] mKeys;
    public Object[] mValues;
    public int mSize;
}
