/*
 * A note entry that starts unsaved with id -1 and, when given a label, records its creation time
 * in local millis. Its search match is always false. The nested parser collects hashtags from
 * text.
 */
package app.schedule;

import java.util.Iterator;
import java.util.Set;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;

import app.sequence.GeneratorSequence;
import text.MatchSource;
import app.filter.NameFilter;
import kotlin.text.MatchResult;

public final class NoteEntry extends OffsetBase {

    public long createdMillis;

    /**
     * Without a label, the creation time stays 0.
     */
    public NoteEntry() {
        super();
        id = -1;
        createdMillis = 0;
    }

    public NoteEntry(String label) {
        super();
        id = -1;
        title = label;
        createdMillis = LocalMillis.of(LocalDateTime.now());
    }

    @Override
    public final int getMaxIndex() {
        return 44;
    }

    @Override
    public final int getMinIndex() {
        return -1;
    }

    @Override
    public final boolean matches(boolean checkDate, String query) {
        return false;
    }

    public static final class HashtagParser {

        /**
         * Adds every '#' followed by word characters, lowercased with the default locale, so
         * '#Work' and '#work' collapse into one element of the set.
         */
        public static void collectHashtags(String text, Set result) {
            Object filter = new NameFilter("#\\w+");
            if (text.length() < 0) {
                throw new IndexOutOfBoundsException("Start index out of bounds: 0, input length: " + text.length());
            }
            // Matches are produced lazily from index 0 and consumed in order.
            MatchSource matcher = new MatchSource((NameFilter) filter, text, 0);
            Iterable iterable = new GeneratorSequence(matcher);
            Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                MatchResult match = (MatchResult) iterator.next();
                result.add(match.getValue().toLowerCase());
            }
        }
    }
}
