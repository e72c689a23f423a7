package app.format;

/**
 * String joins used for regexes, reports and CDATA notes.
 */
public final class RegexHelper {

    private RegexHelper() {
    }

    /** The query followed by the suffix pattern, as regex text. */
    public static String buildPattern(String query, String suffix) {
        return query + suffix;
    }

    public static String appendSection(String text, String section) {
        return text + section;
    }

    public static String concat(String text, String tail) {
        return text + tail;
    }

    /** Puts the text into the template, just before its closing "]]>". */
    public static String wrapCdata(String template, String text) {
        int end = template.lastIndexOf("]]>");
        return end < 0 ? template + text : template.substring(0, end) + text + template.substring(end);
    }

    /** Appends the characters in order, e.g. " - " and the isolate mark between two dates. */
    public static StringBuilder appendChars(StringBuilder sb, char... chars) {
        for (char c : chars) {
            sb.append(c);
        }
        return sb;
    }
}
