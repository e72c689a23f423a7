/*
 * Holds a text filter as a list of ORed clauses, each pairing words that must all match with words
 * that must not. parseClauses builds the clauses from text such as "a AND b NOT c OR d". accepts
 * tests a Record with the subclass's matchesItem and then against the clauses, and an empty clause
 * list lets everything through. SelectorGroup reads a "/"-separated string by handing each piece
 * to the first Selector whose prefix it starts with, and toText writes the selectors back.
 * BitmaskSelector keeps its choices as bits over labels, and ListSelector keeps them as chosen
 * integer values.
 */
package app.schedule;

import app.core.AppContext;
import kotlin.text.StringsKt;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public abstract class FilterRule extends OffsetBase {
    public static final String[] OPTIONS = new String[]{"yes", "no"};
    public String title2 = "";
    public String subtitle = "";
    /**
     * Each pair is one OR branch: the first list holds words that must all match, the second holds
     * words none of which may match.
     */
    public final ArrayList<Pair<List<String>, List<String>>> clauses = new ArrayList<>();

    /**
     * matchesRecord is not called when matchesItem already fails.
     */
    public static boolean accepts(FilterRule rule, Record record) {
        return rule.matchesItem(record) && rule.matchesRecord(record);
    }

    // Returns the comma-separated values after the first '=', or null when there is none.
    public static final List<String> parseValues(String text) {
        // e.g. "d=1,2" gives ["1","2"], and "d=" gives one empty string, because Kotlin's split
        // keeps empty pieces.
        int index = StringsKt.indexOf(text, "=", 0, false);
        List<String> values;
        if (index >= 0) {
            index++;
            values = StringsKt.split(text.substring(index), new String[]{","}, false, 0);
        } else {
            values = null;
        }
        return values;
    }

    @Override
    public final int getMinIndex() {
        return -1;
    }

    @Override
    public final int getMaxIndex() {
        return 52;
    }

    @Override
    public final boolean matches(boolean z, String str) {
        return false;
    }

    /**
     * Runs the same OR-of-clauses test as matchesRecord, but looks each word up in str through
     * AppContext.containsText. An empty str contains no word, so it passes only a clause whose
     * include list is empty.
     */
    public final boolean matchesIncludes(String str) {
        if (this.clauses.isEmpty()) {
            return true;
        } else {
            for (Pair<List<String>, List<String>> filterKey : this.clauses) {
                List<String> includes = filterKey.getFirst();
                List<String> excludes = filterKey.getSecond();
                boolean allIncluded = true;
                for (String word : includes) {
                    // The length check keeps an empty str away from containsText and makes any
                    // include word fail against it.
                    if (!(str.length() != 0 && AppContext.containsText(0, str, word, true))) {
                        allIncluded = false;
                        break;
                    }
                }

                if (allIncluded) {
                    boolean noneExcluded = true;
                    for (String word : excludes) {
                        if (str.length() != 0 && AppContext.containsText(0, str, word, true)) {
                            noneExcluded = false;
                            break;
                        }
                    }

                    if (noneExcluded) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public abstract boolean matchesItem(Record record);

    /**
     * The record passes when some clause has every include word matched by record.matches(true,
     * word) and no exclude word matched. With clauses ([a,b],[c]) and ([d],[]), a record matching
     * only d passes through the second clause.
     */
    public final boolean matchesRecord(Record record) {
        if (this.clauses.isEmpty()) {
            return true;
        } else {
            for (Pair<List<String>, List<String>> filterKey : this.clauses) {
                List<String> includes = filterKey.getFirst();
                List<String> excludes = filterKey.getSecond();
                boolean allIncluded = true;
                for (String word : includes) {
                    if (!record.matches(true, word)) {
                        allIncluded = false;
                        break;
                    }
                }

                if (allIncluded) {
                    boolean noneExcluded = true;
                    for (String word : excludes) {
                        if (record.matches(true, word)) {
                            noneExcluded = false;
                            break;
                        }
                    }

                    if (noneExcluded) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Exactly two lines fill title2 and subtitle; any other count puts the whole string in
     * subtitle and leaves title2 as it was.
     */
    public final void parseTitle(String str) {
        List parts = StringsKt.split(str, new char[]{'\n'}, false, 0);
        if (parts.size() == 2) {
            this.title2 = (String) parts.get(0);
            this.subtitle = (String) parts.get(1);
        } else {
            this.subtitle = str;
        }

    }

    /**
     * Rebuilds clauses in two stages: it splits on " OR " into branches, then splits each branch
     * on " AND " and " NOT " into include and exclude words. The keywords are case-sensitive and
     * need their surrounding spaces. For example, "x AND y NOT z OR w" gives ([x,y],[z]) and
     * ([w],[]). Blank text leaves clauses empty.
     */
    public final void parseClauses(String str) {
        this.clauses.clear();
        String text = StringsKt.trim(str).toString();
        ArrayList<String> orParts = new ArrayList<>();
        int leading = StringsKt.indexOf(text, "OR ", 0, false);
        int searchFrom = 3;
        int start;
        // a leading "OR " is skipped
        if (leading == 0) {
            start = 3;
        } else {
            start = 0;
            searchFrom = 0;
        }

        // Each pass takes the piece from start up to the next " OR " or the end of the text. For
        // "a OR b", the separator is found at 1, so "a" is added and start becomes 5; then "b" is
        // added.
        while (start >= 0 && start < text.length()) {
            searchFrom = StringsKt.indexOf(text, " OR ", searchFrom, false);
            if (searchFrom == -1) {
                searchFrom = text.length();
            }

            if (searchFrom > start) {
                orParts.add(StringsKt.trim(text.substring(start, searchFrom)).toString());
                searchFrom += 4;
                start = searchFrom;
                continue;
            }

            // A separator found right at start adds nothing. The search skips its four characters
            // while start stays put, so the next piece still begins at start.
            searchFrom += 4;
        }

        for (String orPart : orParts) {
            String part = StringsKt.trim(orPart).toString();
            // group 0 collects AND terms, group 1 collects NOT terms
            ArrayList<String>[] groups = new ArrayList[2];

            for (int i = 0; i < 2; ++i) {
                groups[i] = new ArrayList<>();
            }

            // A branch may open with "AND " or "NOT "; an opening "NOT " makes the first term an
            // exclusion.
            int andStart = StringsKt.indexOf(part, "AND ", 0, false);
            int notStart = StringsKt.indexOf(part, "NOT ", 0, false);
            int termStart;
            int termSearchFrom;
            int target;
            if (andStart == 0) {
                termStart = 4;
                termSearchFrom = 4;
                target = 0;
            } else if (notStart == 0) {
                termStart = 4;
                termSearchFrom = 4;
                target = 1;
            } else {
                termStart = 0;
                termSearchFrom = 0;
                target = 0;
            }

            // Each pass cuts at whichever of " AND " or " NOT " comes first, and that keyword
            // decides the group of the next term. end + 5 skips the keyword and its spaces. In "x
            // AND y NOT z", x and y go to group 0 and z goes to group 1.
            while (termStart >= 0 && termStart < part.length()) {
                int andIndex = StringsKt.indexOf(part, " AND ", termSearchFrom, false);
                if (andIndex == -1) {
                    andIndex = part.length();
                }

                int notIndex = StringsKt.indexOf(part, " NOT ", termSearchFrom, false);
                if (notIndex == -1) {
                    notIndex = part.length();
                }

                int end = Math.min(andIndex, notIndex);
                if (end > termStart) {
                    groups[target].add(StringsKt.trim(part.substring(termStart, end)).toString());
                    target = andIndex < notIndex ? 0 : 1;
                    termSearchFrom = end + 5;
                    termStart = termSearchFrom;
                    continue;
                }

                // A keyword sitting right at termStart adds nothing; the search moves past it
                // while termStart and target stay the same.
                termSearchFrom = end + 5;
            }

            // Every branch adds one pair, even when both of its lists end up empty.
            this.clauses.add(new Pair<>(groups[0], groups[1]));
        }

    }

    /**
     * One filter setting. It reads its own piece of a selector string with parseSelection and
     * writes that piece back with appendTo.
     */
    public abstract static class Selector {
        public final String prefix;

        public Selector(String prefix) {
            this.prefix = prefix;
        }

        public abstract int size();

        public abstract int selectedIndex();

        public abstract boolean isSelected(int index);

        public abstract boolean isSet();

        /** No option is chosen: the selector is not set. */
        public final boolean isNoneChecked() {
            return !isSet();
        }

        /** A set selector is shown as modified. */
        public final boolean isModified() {
            return isSet();
        }

        public abstract void parseSelection(String text);

        public abstract void remove(int index);

        public abstract void clear();

        public abstract void appendTo(StringBuilder sb);

        public abstract void set(int index);

        public abstract void toggle(int index, boolean selected);

        public final int getCount() {
            return size();
        }

        public final boolean isChecked(int index) {
            return isSelected(index);
        }

        /** The selected value: the mask, or the number an unlabeled selector holds (see selectedIndex). */
        public final int getSelectedValue() {
            return selectedIndex();
        }
    }

    /**
     * A named set of selectors that is written out as one string when enabled.
     */
    public static abstract class SelectorGroup {
        public boolean enabled;
        public final String name;

        public SelectorGroup(String name) {
            this.name = name;
        }

        public abstract Selector[] getSelectors();

        /**
         * Marks the group enabled, splits str on "/" and drops blank pieces. Each remaining piece
         * goes to the first selector whose prefix it starts with. A piece that matches no prefix
         * is ignored, and a selector that gets no piece keeps its current state.
         */
        public final void parseSelectors(String str) {
            this.enabled = true;
            List parts = StringsKt.split(str, new String[]{"/"}, false, 0);
            ArrayList<String> nonBlank = new ArrayList<>();
            for (Object part : parts) {
                if (!StringsKt.isBlank((String) part)) {
                    nonBlank.add((String) part);
                }
            }
            Selector[] selectors = this.getSelectors();

            for (String part : nonBlank) {
                int count = selectors.length;
                int index = 0;
                Selector selector;
                // A linear search, so the order from getSelectors decides which selector wins when
                // prefixes overlap.
                while (true) {
                    if (index < count) {
                        selector = selectors[index];
                        if (!part.startsWith(selector.prefix)) {
                            ++index;
                            continue;
                        }
                    } else {
                        selector = null;
                    }

                    if (selector != null) {
                        selector.parseSelection(part);
                    }
                    break;
                }
            }
        }

        /**
         * Writes the name, then each selector's segment, then one space. A set selector ends its
         * segment with "/", and an unset one writes nothing.
         */
        public final String toText() {
            if (this.enabled) {
                StringBuilder builder = new StringBuilder();
                builder.append(this.name);
                Selector[] selectors = this.getSelectors();
                int count = selectors.length;

                for (int i = 0; i < count; ++i) {
                    selectors[i].appendTo(builder);
                }

                builder.append(' ');
                return builder.toString();
            } else {
                return "";
            }
        }

        public void toggleEnabled() {
            boolean toggled;
            if (!this.enabled) {
                toggled = true;
            } else {
                toggled = false;
            }

            this.enabled = toggled;
        }

        /** The preferences manager's name for toggleEnabled. */
        public final void toggle() {
            toggleEnabled();
        }
    }

    /**
     * Every method here casts this to BitmaskSelector, so any instance must be one. With labels,
     * bit i of the mask stands for labels[i]; with null labels, the mask is a plain number.
     */
    public abstract static class LabeledSelector extends Selector {
        public final String[] labels;

        public LabeledSelector(final String prefix, final String[] labels) {
            super(prefix);
            this.labels = labels;
        }

        @Override
        public final int size() {
            final String[] labels = this.labels;
            return labels != null ? labels.length : 0;
        }

        /**
         * Indexes below 0 give false; the > 0 test also gives false for index 31, whose bit makes
         * the masked value negative.
         */
        @Override
        public final boolean isSelected(final int n) {
            if (n >= 0) {
                final BitmaskSelector bitmaskSelector = (BitmaskSelector) this;
                final int n2 = bitmaskSelector.mask & 1 << n;
                return n2 > 0;
            }
            return false;
        }

        @Override
        public final boolean isSet() {
            return ((BitmaskSelector) this).mask != 0;
        }

        /**
         * Only a piece with '=' changes anything, and then the mask is rebuilt from 0. A label's
         * bit is set when its presence in the list equals negated, which BitmaskSelector fixes at
         * true; e.g. labels {yes,no} with values [no] give mask 2. Without labels, the first value
         * is passed to AppContext.toIntOrDefault with 0, and the result becomes the mask.
         */
        @Override
        public final void parseSelection(final String s) {
            final List<String> values = parseValues(s);
            if (values != null) {
                final BitmaskSelector bitmaskSelector = (BitmaskSelector) this;
                bitmaskSelector.mask = 0;
                final String[] labels = this.labels;
                if (labels != null) {
                    for (int length = labels.length, i = 0; i < length; ++i) {
                        final int n = bitmaskSelector.mask;
                        final boolean listed = values.contains(this.labels[i]);
                        bitmaskSelector.mask = (listed == bitmaskSelector.negated ? (n | 1 << i) : (n & ~(1 << i)));
                    }
                }
                else if (!values.isEmpty()) {
                    bitmaskSelector.mask = AppContext.toIntOrDefault(0, CollectionsKt.firstOrNull(values));
                }
            }
        }

        @Override
        public final void remove(final int n) {
        }

        /**
         * Writes nothing for mask 0. Otherwise it writes the prefix, then either the
         * comma-separated labels whose state equals exclusive or the raw mask, then "/". Mask 2
         * over {yes,no} writes the prefix and "no/", which parseSelection reads back as mask 2.
         */
        @Override
        public final void appendTo(final StringBuilder sb) {
            final BitmaskSelector bitmaskSelector = (BitmaskSelector) this;
            if (bitmaskSelector.mask == 0) {
                return;
            }
            sb.append(this.prefix);
            final String[] labels = this.labels;
            if (labels != null) {
                final int length = labels.length;
                int written = 0;
                for (int i = 0; i < length; ++i) {
                    if (this.isSelected(i) == bitmaskSelector.exclusive) {
                        if (written > 0) {
                            sb.append(',');
                        }
                        sb.append(this.labels[i]);
                        ++written;
                    }
                }
            }
            else {
                sb.append(bitmaskSelector.mask);
            }
            sb.append("/");
        }

        /**
         * Stores the argument as the whole mask, not as one index.
         */
        @Override
        public final void set(final int mask) {
            ((BitmaskSelector) this).mask = mask;
        }

        /**
         * Sets or clears bit n; e.g. mask 1 with toggle(2, true) gives 5.
         */
        @Override
        public final void toggle(final int n, final boolean b) {
            final BitmaskSelector bitmaskSelector = (BitmaskSelector) this;
            final int mask = bitmaskSelector.mask;
            final int n2 = 1 << n;
            bitmaskSelector.mask = (b ? (n2 | mask) : (~n2 & mask));
        }

        public final boolean isEmpty() {
            return ((BitmaskSelector) this).mask == 0;
        }
    }

    /**
     * exclusive and negated are both true here, so parsing and writing both deal in exactly the
     * labels whose bits are set.
     */
    public static final class BitmaskSelector extends LabeledSelector {
        public final int allMask;
        public int mask;
        public final boolean exclusive;
        public final boolean negated;

        public BitmaskSelector(final String s, final String[] array) {
            super(s, array);
            // one bit per label
            int allMask;
            if (array != null) {
                // e.g. 7 labels give 2^7 - 1 = 127.
                allMask = (int) (float) Math.pow(2.0F, array.length) - 1;
            }
            else {
                allMask = 0;
            }
            this.allMask = allMask;
            this.exclusive = true;
            this.negated = true;
        }

        @Override
        public final int selectedIndex() {
            return this.mask;
        }

        @Override
        public final void clear() {
            this.mask = 0;
        }

        /**
         * e.g. with 3 labels, true for mask 7 or mask 0.
         */
        public final boolean isAllOrNone() {
            return this.mask == this.allMask || this.mask == 0;
        }

        /** Whether the label at index is selected, that is its bit is set in the mask. */
        public final boolean getFlag(final int index) {
            return (this.mask & (1 << index)) != 0;
        }

        /** The same test as getFlag, under the name the list filters use. */
        public final boolean isEnabled(final int index) {
            return isSelected(index);
        }

        public final boolean contains(final int index) {
            return isSelected(index);
        }
    }

    /**
     * chosen holds option values, not indexes. isSelected and toggle look up options.get(n), so n
     * must be a valid index, while remove(n) takes a value.
     */
    public static final class ListSelector extends Selector {
        public final List<Integer> options;
        public final ArrayList<Integer> chosen;
        /**
         * Returned by selectedIndex; the constructor sets it to -1.
         */
        public int lastIndex;

        public ListSelector(final String s, final ArrayList<Integer> options) {
            super(s);
            this.options = options;
            this.chosen = new ArrayList<>();
            this.lastIndex = -1;
        }

        @Override
        public final int size() {
            return this.options.size();
        }

        @Override
        public final int selectedIndex() {
            return this.lastIndex;
        }

        @Override
        public final boolean isSelected(final int n) {
            return n >= 0 && this.chosen.contains(this.options.get(n));

        }

        @Override
        public final boolean isSet() {
            return !this.chosen.isEmpty();
        }

        /**
         * When an '=' is present, this clears chosen and then parses every value with
         * Integer.parseInt. A non-numeric value throws NumberFormatException and leaves chosen
         * empty. Values not among the options are dropped, and the text's order and repeats are
         * kept; e.g. options [1,2,3] with values 3,9,1 give [3,1].
         */
        @Override
        public final void parseSelection(final String s) {
            final List<String> values = parseValues(s);
            if (values != null) {
                this.chosen.clear();
                final ArrayList<Integer> chosen = this.chosen;
                ArrayList<Integer> parsed = new ArrayList<>(values.size());
                for (String value : values) {
                    parsed.add(Integer.valueOf(Integer.parseInt(value)));
                }
                final ArrayList<Integer> list = new ArrayList<Integer>();
                for (final Integer next : parsed) {
                    if (this.options.contains(next.intValue())) {
                        list.add(next);
                    }
                }
                chosen.addAll(list);
            }
        }

        /**
         * Removes the option whose value is n (boxed, so List.remove(Object) is used), not the
         * option at index n; chosen is left as it is.
         */
        @Override
        public final void remove(final int n) {
            this.options.remove(Integer.valueOf(n));
        }

        @Override
        public final void clear() {
            this.chosen.clear();
        }

        /**
         * Writes the prefix, the chosen values in their order joined by commas, then "/".
         */
        @Override
        public final void appendTo(final StringBuilder sb) {
            if (this.isSet()) {
                sb.append(this.prefix);
                for (int i = 0, size = this.chosen.size(); i < size; ++i) {
                    if (i > 0) {
                        sb.append(',');
                    }
                    sb.append(this.chosen.get(i).intValue());
                }
                sb.append("/");
            }
        }

        @Override
        public final void set(final int n) {
        }

        /**
         * Adding the same option twice keeps a duplicate, and removing drops only the first copy.
         */
        @Override
        public final void toggle(final int n, final boolean b) {
            if (b) {
                this.chosen.add(this.options.get(n));
            }
            else {
                this.chosen.remove(this.options.get(n));
            }
        }

        public final boolean isFull() {
            return this.chosen.size() == this.options.size() || this.chosen.isEmpty();
        }

        public final boolean isNone() {
            return this.chosen.isEmpty();
        }
    }

    /** The same check as accepts, under the name the day distribution tasks use. */
    public static boolean matches(FilterRule rule, Record record) {
        return accepts(rule, record);
    }
}
