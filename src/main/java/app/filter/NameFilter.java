package app.filter;

import java.util.regex.Pattern;

/**
 * A compiled regular expression that search queries use to pick the names they match.
 */
public final class NameFilter {

    public final Pattern pattern;

    public NameFilter(String regex) {
        this(regex, 0);
    }

    /** flags are java.util.regex.Pattern flags. */
    public NameFilter(String regex, int flags) {
        this.pattern = Pattern.compile(regex, flags);
    }

    @Override
    public String toString() {
        return pattern.toString();
    }
}
