package com.brariria.timeplanner.model.util;

/**
 * Booleans stored as ints, as in a Parcel: 1 for true, 0 for false.
 */
public final class BoolUtils {

    private BoolUtils() {
    }

    public static int booleanToInt(final boolean value) {
        return value ? 1 : 0;
    }

    public static boolean intToBoolean(final int value) {
        return value != 0;
    }
}
