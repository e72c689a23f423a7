/*
 * Static helpers over arrays: index access that answers null instead of throwing, linear searches
 * over Object, int and long arrays, zero fills, boxed list copies, a list view and float rounding.
 * The searches scan from index 0 and return the first match, so each contains is just its indexOf
 * at or above zero. Many methods are aliases that forward to one implementation, so a change there
 * reaches every alias.
 */
package app.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Array helpers: safe element access, searches and list copies.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    //------------------------------------------------------------
    // access
    //------------------------------------------------------------

    /** The element at index, or null when index is outside the array. */
    public static <T> T getOrNull(int index, T[] array) {
        // A negative index or one at or past length gives null rather than
        // ArrayIndexOutOfBoundsException; a null array still throws NullPointerException on
        // length.
        return index >= 0 && index < array.length ? array[index] : null;
    }

    /**
     * getAt, elementAt, getElement and getItem(T[], int) all forward to getOrNull; mind that
     * getItem takes the array first.
     */
    public static <T> T getAt(int index, T[] array) {
        return getOrNull(index, array);
    }

    public static <T> T elementAt(int index, T[] array) {
        return getOrNull(index, array);
    }

    public static <T> T getElement(int index, T[] array) {
        return getOrNull(index, array);
    }

    public static <T> T getItem(T[] array, int index) {
        return getOrNull(index, array);
    }

    /**
     * Boxes the int, so a caller can tell an out-of-range index (null) from a stored 0.
     */
    public static Integer getItem(int[] array, int index) {
        return index >= 0 && index < array.length ? array[index] : null;
    }

    /** The last element; throws NoSuchElementException for an empty array. */
    public static <T> T getLast(T[] array) {
        if (array.length == 0) throw new NoSuchElementException("Array is empty.");
        return array[array.length - 1];
    }

    //------------------------------------------------------------
    // search
    //------------------------------------------------------------

    public static int indexOf(Object[] array, Object element) {
        // Compares with equals, and a null element matches only null slots; the first match wins,
        // so [a, b, a] searched for a gives 0.
        for (int i = 0; i < array.length; i++) {
            if (element == null ? array[i] == null : element.equals(array[i])) return i;
        }
        return -1;
    }

    public static int indexOf(int[] array, int element) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == element) return i;
        }
        return -1;
    }

    /**
     * Takes the element before the array, unlike the Object and int overloads.
     */
    public static int indexOf(long element, long[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == element) return i;
        }
        return -1;
    }

    /**
     * Same as indexOf(long, long[]).
     */
    public static int indexOfLong(long element, long[] array) {
        return indexOf(element, array);
    }

    /**
     * True when indexOf finds the element at any position, 0 included.
     */
    public static boolean contains(Object[] array, Object element) {
        return indexOf(array, element) >= 0;
    }

    public static boolean contains(int[] array, int element) {
        return indexOf(array, element) >= 0;
    }

    public static boolean contains(long element, long[] array) {
        return indexOf(element, array) >= 0;
    }

    public static boolean containsLong(long element, long[] array) {
        return indexOf(element, array) >= 0;
    }

    public static boolean containsString(String[] array, String element) {
        return indexOf(array, element) >= 0;
    }

    //------------------------------------------------------------
    // fill and copies
    //------------------------------------------------------------

    public static void zeroFill(int[] array) {
        // zeroFill and fillWithDefault both set every slot to 0; the length stays the same.
        Arrays.fill(array, 0);
    }

    public static void fillWithDefault(int[] array) {
        Arrays.fill(array, 0);
    }

    /**
     * Sized to the array length so adding never grows the list; an empty array gives an empty
     * list.
     */
    public static ArrayList<Integer> toBoxedList(int[] array) {
        ArrayList<Integer> list = new ArrayList<>(array.length);
        for (int value : array) list.add(value);
        return list;
    }

    public static List<Long> toMutableList(long[] array) {
        ArrayList<Long> list = new ArrayList<>(array.length);
        for (long value : array) list.add(value);
        return list;
    }

    /** A fixed-size list view of the array. */
    @SafeVarargs
    public static <T> List<T> asList(T... array) {
        // Writes through the list change the array, and add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(array);
    }

    //------------------------------------------------------------
    // numbers and text
    //------------------------------------------------------------

    /** Rounds half up to the nearest int; NaN throws IllegalArgumentException. */
    public static int roundToInt(float value) {
        // Math.round adds one half and floors, so 2.5f gives 3 and -2.5f gives -2; infinities
        // clamp to the int range.
        if (Float.isNaN(value)) throw new IllegalArgumentException("Cannot round NaN value.");
        return Math.round(value);
    }

    /**
     * Turns any CharSequence into a String through toString; a null text gives the string "null".
     */
    public static String isolate(CharSequence text) {
        return String.valueOf(text);
    }
}
