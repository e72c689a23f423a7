/*
 * Represents a pending item as an Event tied to a CategoryEntry, with start and end times, a
 * summary, a done flag and reminder settings. The constructor copies the timer measure setting
 * into reminderMode. Only when that value is -2 does it derive snoozeMillis from the timer time
 * setting; otherwise snoozeMillis keeps its default of 0. matches tries the title, then the
 * summary, then, if asked, the category title.
 */
package app.schedule;

import app.core.AppContext;
import app.settings.SettingsKeys;

public final class PendingItem extends Event {
    public PendingItem(CategoryEntry category) {
        super();
        this.category = category;
        int timerMeasure = ((Number)SettingsKeys.timerMeasure.internalGet()).intValue();
        this.reminderMode = timerMeasure;
        // -2 takes the configured timer time, given in minutes
        if (timerMeasure == -2) {
            // For example, a timer time of 5 gives 300,000 ms.
            this.snoozeMillis = 60000 * ((Number)SettingsKeys.timerTime.internalGet()).longValue();
        }
    }

    @Override
    public int getMinIndex() {
        // category must be non-null here, and also in matches when includeCategory is true.
        return category.id;
    }

    @Override
    public int getMaxIndex() {
        return 11;
    }

    @Override
    public boolean matches(boolean includeCategory, String query) {
        boolean result;
        if ((title == null || title.length() == 0 || !AppContext.regionMatches(0, title, query, true)) && (summary == null || summary.length() == 0 || !AppContext.regionMatches(0, summary, query, true))) {
            if (!includeCategory) {
                return false;
            }
            String categoryTitle = category.title;
            if (categoryTitle == null || categoryTitle.length() == 0 || !AppContext.regionMatches(0, categoryTitle, query, true)) {
                result = false;
                return result;
            }
        }
        result = true;
        return result;
    }

    @Override
    public String getLabel() {
        return summary;
    }

    public boolean isDone;
    public long startTime;
    public long endTime;
    public String summary;
    public CategoryEntry category;
    public int reminderMode;
    public long snoozeMillis;
}
