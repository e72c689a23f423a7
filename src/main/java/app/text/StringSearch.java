/*
 * Scans CharSequence text by hand, one char at a time. The index methods, contains and the
 * string-delimited split all go through regionMatches and charEquals, so ignoreCase folds case the
 * same way in each of them. lastIndexOfChar and startsWith do not use these helpers. The defaults
 * mask is passed along but never read.
 */
package app.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Text search helpers: index, contains, prefix, split and trim over CharSequence.
 * <p>
 * The five-argument forms take a start index, an ignoreCase flag and a mask of the arguments
 * left at their defaults; the default start is 0 and the default ignoreCase is false, which is
 * what callers pass in those slots, so the mask needs no handling of its own.
 */
public final class StringSearch {

    private StringSearch() {
    }

    //------------------------------------------------------------
    // index
    //------------------------------------------------------------

    public static int indexOf(CharSequence text, String part, int start, boolean ignoreCase, int defaults) {
        // A negative start counts from 0, and a start past the last possible match gives -1. An
        // empty part matches at the start itself: indexOf("abc", "", 2, false, 0) is 2, while "bc"
        // in "abc" is tried at 0 and 1 and gives 1.
        int from = Math.max(start, 0);
        for (int i = from; i <= text.length() - part.length(); i++) {
            if (regionMatches(text, i, part, ignoreCase)) return i;
        }
        return -1;
    }

    public static int indexOf(CharSequence text, char c, int start, boolean ignoreCase, int defaults) {
        // Negative starts are clamped the same way, and charEquals applies ignoreCase to the
        // single char.
        for (int i = Math.max(start, 0); i < text.length(); i++) {
            if (charEquals(text.charAt(i), c, ignoreCase)) return i;
        }
        return -1;
    }

    public static int indexOfChar(CharSequence text, char c, int start, boolean ignoreCase, int defaults) {
        return indexOf(text, c, start, ignoreCase, defaults);
    }

    public static int indexOfChar(CharSequence text, char c) {
        return indexOf(text, c, 0, false, 0);
    }

    public static int lastIndexOfChar(CharSequence text, char c) {
        for (int i = text.length() - 1; i >= 0; i--) {
            // The comparison is exact; there is no ignoreCase form.
            if (text.charAt(i) == c) return i;
        }
        return -1;
    }

    public static int lastIndex(CharSequence text) {
        // Gives -1 for empty text.
        return text.length() - 1;
    }

    //------------------------------------------------------------
    // tests
    //------------------------------------------------------------

    public static boolean contains(CharSequence text, CharSequence part, boolean ignoreCase) {
        return indexOf(text, part.toString(), 0, ignoreCase, 0) >= 0;
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        // String.regionMatches returns false when the prefix is longer than the text.
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    //------------------------------------------------------------
    // split and trim
    //------------------------------------------------------------

    /** Splits at every delimiter character; empty pieces are kept. */
    public static List<String> split(CharSequence text, char[] delimiters) {
        List<String> parts = new ArrayList<>();
        int from = 0;
        // Each delimiter closes the current piece, so "a,,b" split on ',' gives [a, , b], and "a,"
        // gives [a, ].
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            for (char d : delimiters) {
                if (c == d) {
                    parts.add(text.subSequence(from, i).toString());
                    from = i + 1;
                    break;
                }
            }
        }
        // The last piece is always added, so empty text gives one empty string.
        parts.add(text.subSequence(from, text.length()).toString());
        return parts;
    }

    /** Splits at every occurrence of any delimiter; empty pieces are kept. */
    public static List<String> split(CharSequence text, String[] delimiters) {
        List<String> parts = new ArrayList<>();
        int from = 0;
        int i = 0;
        while (i < text.length()) {
            String hit = null;
            // Delimiters are tried in array order and the first match wins: on "xaby", {"ab","a"}
            // gives [x, y] but {"a","ab"} gives [x, by]. Empty delimiters are skipped, which keeps
            // i advancing.
            for (String d : delimiters) {
                if (!d.isEmpty() && regionMatches(text, i, d, false)) {
                    hit = d;
                    break;
                }
            }
            if (hit != null) {
                parts.add(text.subSequence(from, i).toString());
                // Scanning resumes after the whole delimiter, so overlapping occurrences are not
                // matched again.
                i += hit.length();
                from = i;
            } else {
                i++;
            }
        }
        parts.add(text.subSequence(from, text.length()).toString());
        return parts;
    }

    public static List<String> splitOnChars(CharSequence text, char[] delimiters) {
        return split(text, delimiters);
    }

    public static List<String> splitOnStrings(CharSequence text, String[] delimiters) {
        return split(text, delimiters);
    }

    /** The text without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) start++;
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
        // All-whitespace text gives an empty sequence, because start reaches end in the first
        // loop.
        return text.subSequence(start, end);
    }

    //------------------------------------------------------------
    // internal
    //------------------------------------------------------------

    private static boolean regionMatches(CharSequence text, int at, String part, boolean ignoreCase) {
        // Callers may pass any position: a part that would run past the end simply fails to match.
        if (at < 0 || at + part.length() > text.length()) return false;
        for (int j = 0; j < part.length(); j++) {
            if (!charEquals(text.charAt(at + j), part.charAt(j), ignoreCase)) return false;
        }
        return true;
    }

    private static boolean charEquals(char a, char b, boolean ignoreCase) {
        if (a == b) return true;
        if (!ignoreCase) return false;
        // Both mappings are compared because some characters agree in only one case.
        return Character.toUpperCase(a) == Character.toUpperCase(b)
                || Character.toLowerCase(a) == Character.toLowerCase(b);
    }
}
