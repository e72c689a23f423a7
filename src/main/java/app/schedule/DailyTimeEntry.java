/*
 * Daily entry attached to a CategoryEntry. Its time is stored as minutes since midnight, and hour,
 * minute and today's millis are derived from it. Colour, secondary title and the optional category
 * match all come from the category. copyFrom and equals cover the same fields, but equals also
 * compares category ids while copyFrom leaves this entry's category unchanged.
 */
package app.schedule;

import androidx.activity.m_2;
import app.format.BidiFormatter;
import app.core.AppContext;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;

public final class DailyTimeEntry extends BaseEntry {

    public CategoryEntry category;
    public int kind;
    public int minuteOfDay; // in minutes from the midnight

    public DailyTimeEntry() {
        this.category = CategoryEntry.ROOT;
    }

    public DailyTimeEntry(CategoryEntry category) {
        this();
        kind = 0;
        // Forces type 0 and reloads defaults, so name becomes the notification sound rather than
        // the sound chosen for the settings-derived type.
        type = 0;
        loadDefaults();
        category.setParent(this);
    }

    /**
     * Copies every BaseEntry setting plus title, kind and minuteOfDay, but keeps this entry's own
     * category.
     */
    public void copyFrom(DailyTimeEntry other) {
        id = other.id;
        flag = other.flag;
        title = other.title;
        kind = other.kind;
        minuteOfDay = other.minuteOfDay;
        type = other.type;
        order = other.order;
        limit = other.limit;
        priority = other.priority;
        name = other.name;
        extra = other.extra;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DailyTimeEntry item))
            return false;

        // The category is compared by id rather than by reference, and title and name go through
        // equalsNullable so that two nulls are compared without failing.
        return  id == item.id &&
                category.id == item.category.id &&
                flag == item.flag &&
                AppContext.equalsNullable(title, item.title) &&
                kind == item.kind &&
                minuteOfDay == item.minuteOfDay &&
                type == item.type &&
                order == item.order &&
                limit == item.limit &&
                priority == item.priority &&
                AppContext.equalsNullable(name, item.name) &&
                extra == item.extra;
    }

    @Override
    public String getTitle2() {
        return category.title;
    }

    @Override
    public int getMaxIndex() {
        return 39;
    }

    @Override
    public int getMinIndex() {
        return category.id;
    }

    @Override
    public String toString() {
        return new StringBuilder("Category: ")
                .append(category.title)
                .append(", id: ")
                .append(id)
                .toString();
    }

    @Override
    public long getMillis() {
        // Takes the current local date-time and replaces its time of day with minuteOfDay, giving
        // today at that time. For example, 450 gives 07:30:00.000.
        var date = new LocalDateTime();
        return LocalMillis.of(date.withTime(minuteOfDay / 60, minuteOfDay % 60, 0, 0));
    }

    @Override
    public int getMinute() {
        return minuteOfDay % 60;
    }

    @Override
    public int getHour() {
        return minuteOfDay / 60;
    }

    @Override
    public boolean isSilent() {
        return false;
    }

    @Override
    public void setTime(int hour, int minute) {
        // Combines hour and minute into minutes since midnight, capped at 1440. For example, hour
        // 7 and minute 30 give 450.
        minuteOfDay = Math.min(hour * 60 + minute, 1440);
    }

    @Override
    public String getDisplayLabel() {
        String label = title;
        // A non-empty title always wins. Otherwise kind 1 shows the formatted time of day, kind 0
        // a help text, and any other kind returns null.
        if (label == null || label.length() == 0) {
            if (kind == 1) {
                label = m_2.E0().wrapLabel(BidiFormatter.formatTimeOfDay(minuteOfDay / 60, minuteOfDay % 60, false));
            }
            else if (kind == 0) label = m_2.E0().getHelpText();
            else label = null;
        }
        return label;
    }

    @Override
    public boolean matches(boolean checkCat, String query) {
        String text = title;
        boolean result = text != null && text.length() != 0 && AppContext.regionMatches(0, text, query, true);

        // The category title is tried only when the entry's own title fails and checkCat is set.
        // Both checks are prefix matches at offset 0.
        if (!result && checkCat) {
            String categoryText = category.title;
            if (categoryText != null && categoryText.length() != 0 && AppContext.regionMatches(0, categoryText, query, true)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int getColor() {
        return category.getColor();
    }

    @Override
    public boolean isRecurring() {
        // Only kind 1 counts as recurring, while isRepeating below is true for every daily entry.
        return kind == 1;
    }

    @Override
    public boolean isRepeating() { return true; }


    /** The reminder is switched on. */
    public boolean isActive() {
        return isFlagSet();
    }
}
