/*
 * Mutable draft of a schedule time slot: start and end entries, alarms, a day mask, an all-day
 * flag, and numeric fields that start at -1 while unset. The main constructor's flags mask
 * replaces chosen arguments with defaults, and the two shorter constructors pass fixed masks.
 * leaveTimeRange fills the end entry's startMinute from the start and end minutes and remembers it
 * in whenUnit; clampDuration caps the end entry's duration in id2.
 */
package app.presenter;

import app.schedule.ActSchEntry;
import app.schedule.TimerSchedule;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.Days;

/**
 * Mutable draft state for a schedule entry.
 */
public final class TimeSlotDraft {
    public final ActSchEntry end;
    public boolean dirty;
    public final ActSchEntry start;
    public final boolean allDay;
    public ArrayList<TimerSchedule> pendingAlarms;
    public long[] days;
    public List<TimerSchedule> alarms;
    public Integer sortOrder;
    public String linkedName;
    public String quantityUnit;
    public String valueUnit;
    public TimerSchedule reminder;
    public long quantity;
    public long number;
    public int whenUnit;
    public int startTime;
    public int endTime;
    public int time;
    public int eventType;

    public TimeSlotDraft(ActSchEntry startEntry, ActSchEntry endEntry, ArrayList<TimerSchedule> alarms, long[] daysMask, boolean isAllDay, int flags) {
        // Flag bits: 1 makes a new start entry, 2 copies the end from the start, 4 drops the
        // alarms, 8 uses an empty day mask and 16 clears all-day. Bit 1 is handled first, so flags
        // 3 copies the fresh entry.
        if ((flags & 1) != 0) {
            startEntry = new ActSchEntry();
        }
        if ((flags & 2) != 0) {
            endEntry = startEntry.copy();
        }
        if ((flags & 4) != 0) {
            alarms = null;
        }
        if ((flags & 8) != 0) {
            daysMask = new long[0];
        }
        if ((flags & 16) != 0) {
            isAllDay = false;
        }

        start = startEntry;
        end = endEntry;
        this.alarms = alarms;
        days = daysMask;
        allDay = isAllDay;
        dirty = false;
        // pendingAlarms is a separate list, so adding to or removing from it leaves the alarms
        // list untouched; a null alarms list gives an empty one.
        pendingAlarms = alarms != null ? new ArrayList<>(alarms) : new ArrayList<>();
        // -1 marks each of these values as not yet set.
        startTime = -1;
        endTime = -1;
        time = -1;
        eventType = -1;
        whenUnit = -1;
        quantity = -1L;
        number = -1L;
    }

    // The end entry starts as a copy of the start entry.
    public TimeSlotDraft(ActSchEntry startEntry, ArrayList<TimerSchedule> alarms, long[] daysMask, boolean isAllDay) {
        this(startEntry, null, alarms, daysMask, isAllDay, 2);
    }

    public TimeSlotDraft(ActSchEntry startEntry, ActSchEntry endEntry, ArrayList<TimerSchedule> alarms, long[] daysMask, boolean isAllDay) {
        this(startEntry, endEntry, alarms, daysMask, isAllDay, 0);
    }

    // Sets the end entry's period from the start and end minutes, or restores the saved period.
    public final void leaveTimeRange() {
        // whenUnit is -1 until the first call; that call computes and stores the period, and later
        // calls restore it to the end entry.
        int saved = whenUnit;
        if (saved == -1) {
            ActSchEntry entry = end;
            int startMin = startTime;
            int endMin = endTime;
            if (startMin != -1 && endMin != -1) {
                int slot;
                int hour = startMin / 60;
                // Spans longer than 12 hours get period 0; otherwise the start hour picks the period.
                if (endMin - startMin > 720) {
                    slot = 0;
                } else {
                    if (hour < 5) {
                        slot = 4;
                    } else if (hour < 12) {
                        slot = 1;
                    } else if (hour < 18) {
                        slot = 2;
                    } else if (hour < 21) {
                        slot = 3;
                    } else {
                        slot = 4;
                    }
                }
                entry.startMinute = slot;
            } else {
                // With either time unset, the end entry takes its own default, which is still
                // stored in whenUnit below.
                entry.applyDefaultStart();
            }
            whenUnit = end.startMinute;
        } else {
            end.startMinute = saved;
        }
    }

    public final boolean isTimed() {
        return !start.isEnabled();
    }

    // Limits duration based on repeat type and rule. Sets clampedDuration and returns true if changed.
    public final boolean clampDuration() {
        ActSchEntry entry = end;
        // Only end entries with flags 1 are capped; any other entry returns false unchanged.
        if (entry.flags == 1) {
            int duration = (int) entry.id2;
            int max;
            if (entry.isOpenEnded()) {
                max = Math.min(duration, 59940); // 999 hours in minutes
            } else if (end.isLimitedRepeat()) {
                ActSchEntry limited = end;
                // The limit counts the rule's days inclusively. Example: dates two days apart give
                // 3 days, so 4320 minutes, and a duration of 5000 becomes 4320 with true returned.
                max = Math.min(duration, (Days.daysBetween(limited.rule.startDate, limited.getEndDate()).getDays() + 1) * 1440);
            } else {
                max = Math.min(duration, 1440); // one day in minutes
            }
            // time and id2 are written even when the duration was already within the limit.
            time = max;
            end.id2 = max;
            return duration != max;
        }
        return false;
    }
}
