/*
 * Immutable record of a reminder's type, id and snooze count, with value equality, plus a parser
 * that reads it back from text of the form type;id:snoozeCount.
 */
package app.schedule;

import app.text.StringSearch;
import app.lang.StringUtils;

public final class RemMetaEntry {

    public final int type;
    public final long id;
    public final int snoozeCount;

    /**
     * Takes the id before the type, unlike the field order; the parser passes its arguments in
     * that order.
     */
    public RemMetaEntry(long id, int type, int snoozeCount) {
        this.type = type;
        this.id = id;
        this.snoozeCount = snoozeCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RemMetaEntry)) {
            return false;
        }
        RemMetaEntry that = (RemMetaEntry) other;
        if (this.type != that.type) {
            return false;
        }
        if (this.id != that.id) {
            return false;
        }
        return this.snoozeCount == that.snoozeCount;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination of all three fields, with the long id folded to an
        // int by XOR of its high and low halves, so it agrees with equals.
        return (((this.type * 31) + (((int) (this.id ^ (this.id >>> 32))))) * 31) + this.snoozeCount;
    }

    @Override
    public String toString() {
        return "RemMetaEntry(type=" + this.type + ", id=" + this.id + ", snoozeCount=" + this.snoozeCount + ')';
    }

    public static final class RemMetaParser {
        // format: "type;id" with an optional ":snoozeCount"
        public static RemMetaEntry parse(String raw) {
            int colon;
            int semi;
            int reminderType;
            long itemId;
            int snoozeCount;
            if (raw == null || StringUtils.isBlank(raw)) {
                reminderType = -1;
                itemId = -1;
                snoozeCount = 0;
            } else {
                // Each of the three parts is parsed on its own, so a bad part falls back to -1 for
                // type or id, or 0 for snooze, without spoiling the others. Example: "3;42:2"
                // gives type 3, id 42 and snooze 2, and "3;42" gives snooze 0.
                try {
                    semi = StringSearch.indexOf(raw, ';', 0, false, 6);
                    String substring = raw.substring(0, semi);
                    reminderType = Integer.parseInt(substring);
                } catch (Exception e) {
                    reminderType = -1;
                }
                try {
                    semi = StringSearch.indexOf(raw, ';', 0, false, 6) + 1;
                    colon = StringSearch.indexOf(raw, ':', 0, false, 6);
                    String substring2 = raw;
                    // Without a colon the id runs to the end of the string.
                    if (colon == -1) {
                        colon = raw.length();
                    }
                    substring2 = substring2.substring(semi, colon);
                    itemId = Long.parseLong(substring2);
                } catch (Exception e) {
                    itemId = -1;
                }
                try {
                    colon = StringSearch.indexOf(raw, ':', 0, false, 6);
                    if (colon >= 0) {
                        snoozeCount = Integer.parseInt(raw.substring(colon + 1));
                    } else {
                        snoozeCount = 0;
                    }
                } catch (Exception e) {
                    snoozeCount = 0;
                }
            }
            return new RemMetaEntry(itemId, reminderType, snoozeCount);
        }
    }

}
