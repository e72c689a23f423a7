/*
 * Adapts a single PendingItem to the ScheduleItem interface so that a timer can appear in the
 * schedule. Most getters read straight from the wrapped entry. Its startTime serves as position,
 * elapsed time and total duration, and snoozeMillis as task duration. reminderMode picks the type,
 * the overdue flag and the text format. The item holds no children, so adding does nothing and
 * removing reports false.
 */
package app.schedule;

import app.format.BidiFormatter;
import app.settings.SettingsKeys;

public final class SingleEntryItem extends ScheduleItem {

    public final PendingItem entry;

    public SingleEntryItem(PendingItem entry) {
        this.entry = entry;
    }

    @Override
    public boolean hasContent() {
        // Shown only when the bubble filter's timers section is enabled, the item passes the
        // completed selector, and the entry itself passes the filter's rules.
        TodoFile filter = SettingsKeys.bubFilter.filter;
        return filter.timers.enabled && filter.allowsTask(this) && FilterRule.accepts(filter, this.entry);
    }

    @Override
    public void reset() {
        // Clears the entry's timing and summary in place, so position, total duration and elapsed
        // text all read 0 afterwards.
        PendingItem item = this.entry;
        item.startTime = 0;
        item.endTime = 0;
        item.summary = null;
    }

    @Override
    public void setPosition(long position) {
        this.entry.startTime = position;
    }

    @Override
    public void addItem(Event scheduleItem) {
    }

    @Override
    public boolean removeItem(Event item) {
        return false;
    }

    @Override
    public void activate() {
        // State and the entry's isDone flag are kept in step: activate sets 1 and true, deactivate
        // sets 0 and false.
        state = 1;
        PendingItem item = this.entry;
        item.isDone = true;
    }

    @Override
    public void deactivate() {
        state = 0;
        PendingItem item = this.entry;
        item.isDone = false;
    }

    @Override
    public long getStartTime() {
        return this.entry.id;
    }

    @Override
    public long getEndTime() {
        return this.entry.id;
    }

    @Override
    public long getPosition() {
        return this.entry.startTime;
    }

    @Override
    public final int getPrimaryType() {
        return 0;
    }

    @Override
    public final int getMaxPriority() {
        return 0;
    }

    @Override
    public final long getTotalDuration() {
        return this.entry.startTime;
    }

    @Override
    public final long getExtraDuration() {
        PendingItem item = this.entry;
        // Example: snoozeMillis 600000 with startTime 240000 gives 360000.
        return item.snoozeMillis - item.startTime;
    }

    @Override
    public final long getTaskDuration() {
        return this.entry.snoozeMillis;
    }

    @Override
    public final int getType() {
        return this.entry.reminderMode;
    }

    @Override
    public final int getMinOrder() {
        return 0;
    }

    @Override
    public final boolean isOverdue() {
        return this.entry.reminderMode == -1;
    }

    @Override
    public final boolean hasImportant() {
        return false;
    }

    @Override
    public final String getLabel() {
        String title = this.entry.title;
        if (title == null || title.length() == 0) {
            return this.entry.category.title;
        }
        return title;
    }

    @Override
    public final CategoryEntry getCategory() {
        return this.entry.category;
    }

    @Override
    public final String getSummary() {
        // Mode -2 uses the longer duration format; every other mode, including -1, uses minutes
        // and seconds.
        if (this.entry.reminderMode == -2) {
            return BidiFormatter.formatDuration(this.getRemainingDuration(), false, true, 1);
        }
        return BidiFormatter.formatMinSec(this.getRemainingDuration());
    }

    @Override
    public final String getElapsedText() {
        PendingItem item = this.entry;
        if (item.reminderMode == -2) {
            return BidiFormatter.formatDuration(item.startTime, false, false, 1);
        }
        return BidiFormatter.formatMinSec(item.startTime);
    }


    /**
     * Where the ring's dot stands, in radians for BubbleTimerChart (0 is the bottom, pi the top):
     * pi at no progress, moving clockwise with getProgress.
     */
    public final float getAngle() {
        // Example: progress 0.25 gives pi/2, progress 0.5 gives 0, and full progress gives -pi.
        return (float) (Math.PI - getProgress() * 2 * Math.PI);
    }

    /**
     * The text in the timer bubble: a lap timer (mode -1, no planned length) counts up, so it
     * shows the elapsed time; the others show the remaining time, as the summary does.
     */
    public final String getTimerText() {
        return this.entry.reminderMode == -1 ? getElapsedText() : getSummary();
    }

}
