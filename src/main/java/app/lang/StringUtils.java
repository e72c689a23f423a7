/*
 * Static helpers grouped into equality, null checks, comparison and text. Within the first three
 * groups, the alternative names forward to one core method (areEqual, textEquals, requireNonNull)
 * or to Integer.compare and Long.compare, so they behave identically. The text group adds
 * emptiness tests and a replace that can ignore case, built on a private region scan.
 */
package app.lang;

/**
 * Null-safe equality, comparison and text helpers shared by the whole app.
 */
public final class StringUtils {

    private StringUtils() {
    }

    //------------------------------------------------------------
    // equality
    //------------------------------------------------------------

    public static boolean areEqual(Object first, Object second) {
        // Null equals only null; otherwise the first object's equals decides, so the result can
        // depend on argument order when an equals implementation is not symmetric.
        return first == null ? second == null : first.equals(second);
    }

    public static boolean isEqual(Object first, Object second) {
        // This and the other equality names below return exactly what areEqual returns.
        return areEqual(first, second);
    }

    public static boolean equals(Object first, Object second) {
        return areEqual(first, second);
    }

    public static boolean equalsSafe(Object first, Object second) {
        return areEqual(first, second);
    }

    public static boolean equalsString(Object first, Object second) {
        return areEqual(first, second);
    }

    public static boolean isSame(Object first, Object second) {
        return areEqual(first, second);
    }

    public static boolean isSameTask(Object first, Object second) {
        return areEqual(first, second);
    }

    public static boolean isSameDay(Object first, Object second) {
        return areEqual(first, second);
    }

    public static boolean matchesKey(Object first, Object second) {
        return areEqual(first, second);
    }

    /** Equal texts; with ignoreCase, letters match whatever their case. */
    public static boolean textEquals(String first, String second, boolean ignoreCase) {
        // A null first value matches only a null second value; a non-null first value against a
        // null second gives false, because both equals forms return false for null.
        if (first == null) return second == null;
        return ignoreCase ? first.equalsIgnoreCase(second) : first.equals(second);
    }

    public static boolean sameText(String first, String second, boolean ignoreCase) {
        return textEquals(first, second, ignoreCase);
    }

    /**
     * Despite its name, this honours the flag: passing false gives a case-sensitive comparison.
     */
    public static boolean equalsIgnoreCase(String first, String second, boolean ignoreCase) {
        return textEquals(first, second, ignoreCase);
    }

    //------------------------------------------------------------
    // null checks
    //------------------------------------------------------------

    public static void requireNonNull(Object value) {
        // Throws a NullPointerException with no message.
        if (value == null) throw new NullPointerException();
    }

    public static void requireNotNull(Object value) {
        requireNonNull(value);
    }

    //------------------------------------------------------------
    // comparison
    //------------------------------------------------------------

    public static int compare(long first, long second) {
        // Long.compare never overflows: comparing Long.MIN_VALUE with 1 is negative, whereas the
        // difference cast to int could have the wrong sign.
        return Long.compare(first, second);
    }

    public static int compareInt(int first, int second) {
        return Integer.compare(first, second);
    }

    public static int compareInts(int first, int second) {
        return Integer.compare(first, second);
    }

    public static int compareLong(long first, long second) {
        return Long.compare(first, second);
    }

    public static int compareLongs(long first, long second) {
        return Long.compare(first, second);
    }

    //------------------------------------------------------------
    // text
    //------------------------------------------------------------

    public static boolean isEmpty(CharSequence text) {
        // A null text throws here, unlike isNullOrEmpty.
        return text.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** True when the text holds only whitespace (or nothing). */
    public static boolean isBlank(CharSequence text) {
        // Empty text returns true; a null text throws.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) return false;
        }
        return true;
    }

    /** Replaces every occurrence of oldValue; with ignoreCase, matches whatever the case. */
    public static String replace(String text, String oldValue, String newValue, boolean ignoreCase) {
        // The case-sensitive path uses String.replace, which swaps literal, non-overlapping
        // matches from left to right.
        if (!ignoreCase) return text.replace(oldValue, newValue);
        StringBuilder sb = new StringBuilder(text.length());
        int from = 0;
        // Advancing by the pattern length keeps matches from overlapping ("aaa" with "aa" gives
        // one match), and the minimum of 1 moves the search forward when oldValue is empty:
        // replacing "" by "-" in "ab" yields "-a-b-".
        int step = Math.max(oldValue.length(), 1);
        int at = indexOfIgnoreCase(text, oldValue, 0);
        while (at >= 0) {
            sb.append(text, from, at).append(newValue);
            from = at + oldValue.length();
            // Stops after a match at the very end of the text, which only an empty oldValue can
            // produce.
            if (at >= text.length()) break;
            at = indexOfIgnoreCase(text, oldValue, at + step);
        }
        // Copies whatever follows the last match.
        if (from < text.length()) sb.append(text, from, text.length());
        return sb.toString();
    }

    private static int indexOfIgnoreCase(String text, String part, int start) {
        // Tries each start from start up to text length minus part length; a part longer than the
        // text returns -1 without comparing anything.
        for (int i = start; i <= text.length() - part.length(); i++) {
            if (text.regionMatches(true, i, part, 0, part.length())) return i;
        }
        return -1;
    }
}
