package app.text;

/**
 * Puts numbers into the numeral system the user chose. System 0 keeps the ASCII digits; the
 * others use the digits of ZERO_DIGITS[system] (1 Arabic-Indic, 2 Extended Arabic-Indic,
 * 3 Devanagari, 4 Bengali). An unknown system leaves the text as it is.
 */
public final class BidiUtils {

    private static final char[] ZERO_DIGITS = {'0', '\u0660', '\u06f0', '\u0966', '\u09e6'};

    private BidiUtils() {
    }

    /** Replaces the ASCII digits in sb with those of the given numeral system. */
    public static void postProcess(StringBuilder sb, int numerals) {
        if (numerals <= 0 || numerals >= ZERO_DIGITS.length) return;
        final char zero = ZERO_DIGITS[numerals];
        for (int i = 0; i < sb.length(); i++) {
            final char c = sb.charAt(i);
            if (c >= '0' && c <= '9') sb.setCharAt(i, (char) (zero + (c - '0')));
        }
    }

    public static void applyBidi(StringBuilder sb, int numerals) {
        postProcess(sb, numerals);
    }

    public static void applyDirection(StringBuilder sb, int numerals) {
        postProcess(sb, numerals);
    }

    public static void appendDirectionMark(StringBuilder sb, int numerals) {
        postProcess(sb, numerals);
    }

    public static void format(StringBuilder sb, int numerals) {
        postProcess(sb, numerals);
    }

    /** The number written in the given numeral system. */
    public static String formatNumber(int number, int numerals) {
        StringBuilder sb = new StringBuilder().append(number);
        postProcess(sb, numerals);
        return sb.toString();
    }

    public static String formatYear(int year, int numerals) {
        return formatNumber(year, numerals);
    }

    /** The text with its digits written in the given numeral system. */
    public static String formatText(CharSequence text, int numerals) {
        StringBuilder sb = new StringBuilder(text);
        postProcess(sb, numerals);
        return sb.toString();
    }

    /** Each text of the array written in the given numeral system. */
    public static void postProcess(CharSequence[] texts, int numerals) {
        for (int i = 0; i < texts.length; i++) {
            final StringBuilder sb = new StringBuilder(texts[i]);
            postProcess(sb, numerals);
            texts[i] = sb.toString();
        }
    }
}
