/*
 * Holds an immutable pair of strings and derives a new pair in which a missing second string is
 * taken from the text after the first newline of the first string.
 */
package app.schedule;

import app.text.StringSearch;

// Pair of strings; normalized() splits a lone first string at its first newline.
public final class TextPair {

    public final String first;
    public final String second;

    public TextPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Always returns a new pair; "Title\nBody" with a null second gives ("Title", "Body"), while
     * "Title\n" stays unchanged because nothing follows the newline.
     */
    public final TextPair normalized() {
        String text = first;
        String text2 = second;

        // Splitting happens only when second is null, so an existing second string is never
        // overwritten.
        if (text2 == null) {
            int indexOf = StringSearch.indexOf(text, '\n', 0, false, 6);
            if (indexOf != -1) {
                String substring = first.substring(0, indexOf);
                String text4 = first;
                String substring2 = text4.substring(indexOf + 1, text4.length());
                if (substring2.length() > 0) {
                    text2 = substring2;
                    text = substring;
                }
            }
        }
        return new TextPair(text, text2);
    }

}
