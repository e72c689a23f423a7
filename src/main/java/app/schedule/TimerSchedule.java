/*
 * Holds one reminder setting tied to a schedule entry and turns it into trigger times and matching
 * days. mode selects the path: 0 offsets a point from the entry's base minute by duration minutes,
 * 1 uses a time of day, and 2 and 3 use a startMinutes to endMinutes window through
 * nextOccurrence, with 3 also adding jitter. Schedule results read the entry through current,
 * which starts as owner. computeNext and isActiveOn are the main paths, built on getStep, getHour,
 * getMinute and isPassed, with times of day kept as minutes from midnight.
 */
package app.schedule;

import app.core.AppContext;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;

public final class TimerSchedule extends Recurrence {

    /**
     * Values 0 to 3 are handled; any other value makes computeNext return Long.MIN_VALUE and
     * isActiveOn return false.
     */
    public int mode;

    /**
     * In mode 0, 0 measures from the entry's startMinute and other values from its id2 in
     * computeNext, while getStep uses id2 only for 1.
     */
    public int offsetMode;

    public int startMinutes;

    /**
     * In modes 2 and 3 the window end in minutes from midnight, at most 1440; in mode 0 a value of
     * 0 makes duration count backward from the base time.
     */
    public int endMinutes;

    /**
     * Mode 0 offset in minutes, whole days taken with /1440; in modes 2 and 3 it feeds
     * getStepLength.
     */
    public int duration;

    public final ActSchEntry owner;

    /**
     * Starts as owner; schedule computations read this, while matches checks owner's title.
     */
    public ActSchEntry current;

    public TimerSchedule(ActSchEntry owner) {
        this.owner = owner;
        this.current = owner;
        this.entryId = owner.id;
        // Default mode from settings; the two-argument constructor overrides it.
        this.mode = ((Number) SettingsKeys.timerMeasure.get()).intValue();
    }

    public TimerSchedule(ActSchEntry entry, int mode) {
        this(entry);
        // Runs before startMinutes is read, so for modes 2 and 3 it sets endMinutes from a start
        // of 0, which the branch below then replaces.
        setMode(mode);
        if ((this.startMinutes = this.current.getStartMinuteOfDay()) == -1) {
            // no start time on the entry: default to the next hour
            this.startMinutes = Math.min(DateTime.now().plusHours(1).getMinuteOfDay(), 1439);
        }
        if (mode != 0) {
            if (mode == 2 || mode == 3) {
                if (this.current.flags == 0) {
                    this.endMinutes = (int) this.current.id2;
                } else {
                    // End of the start's hour, capped at 1440: a start of 605 gives 660.
                    this.endMinutes = Math.min((this.startMinutes / 60 + 1) * 60, 1440);
                }
                this.duration = 1;
            }
        } else {
            // Mode 0 defaults to 5 minutes for entries with flags 0, else 0, and endMinutes 0
            // makes the offset count backward.
            this.duration = this.current.flags == 0 ? 5 : 0;
            this.endMinutes = 0;
            this.offsetMode = 0;
        }
    }

    @Override
    public final int getMinIndex() {
        return this.current.kind;
    }

    @Override
    public final int getMaxIndex() {
        return 6;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof TimerSchedule) {
            TimerSchedule that = (TimerSchedule) other;
            if (this.id == that.id && this.entryId == that.entryId
                    && this.current.kind == that.current.kind && this.flag == that.flag
                    && AppContext.areEqual(this.title, that.title)) {
                int mode = this.mode;
                // In mode 1, duration and endMinutes are left out of the comparison.
                if (mode == that.mode && (mode == 1 || this.duration == that.duration && this.endMinutes == that.endMinutes)
                        && this.startMinutes == that.startMinutes && this.offsetMode == that.offsetMode
                        && this.type == that.type && this.order == that.order && this.limit == that.limit
                        && this.priority == that.priority && AppContext.areEqual(this.name, that.name)
                        && this.extra == that.extra) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int getColor() {
        return this.current.modeOrDefault().getColor();
    }

    @Override
    public final int getEnd() {
        return this.endMinutes;
    }

    @Override
    public final int getStart() {
        // Hour part of endMinutes: 660 gives 11.
        return this.endMinutes / 60;
    }

    @Override
    public final int getHour() {
        // With fixed times the hour comes from the derived step: a step of 1420 gives 23 here and
        // 40 in getMinute.
        return this.usesFixedTimes() ? this.getStep() / 60 : this.startMinutes / 60;
    }

    @Override
    public final int getMinute() {
        return this.usesFixedTimes() ? this.getStep() % 60 : this.startMinutes % 60;
    }

    @Override
    public final String getTitle2() {
        String label = this.current.getTitle();
        String name;
        if (label != null && label.length() != 0) {
            // Returns the title field once the getter reports a non-empty label; otherwise falls
            // back to the title of current.mode(), or null.
            name = this.current.title;
        } else {
            Record record = this.current.mode();
            name = record != null ? record.title : null;
        }
        return name;
    }

    public final void setMode(int mode) {
        this.mode = mode;
        // An end at or before the start moves to the next whole hour: start 605 with end 600
        // becomes 660.
        if ((mode == 2 || mode == 3) && !((mode == 2 || mode == 3) && this.startMinutes < this.endMinutes)) {
            this.endMinutes = Math.min((this.startMinutes / 60 + 1) * 60, 1440);
        }
    }

    @Override
    public final void setTime(int hour, int minute) {
        int oldStart = this.startMinutes;
        int start = hour * 60 + minute;
        this.startMinutes = start;
        int mode = this.mode;
        if (mode == 2 || mode == 3) {
            // Moves the end by the same amount as the start, keeping the window length, clamped to
            // 0..1440: start 600 and end 660 moved to 11:30 give 690 and 750.
            this.endMinutes = Math.min(Math.max(this.endMinutes - oldStart + start, 0), 1440);
        }
    }

    @Override
    public final long computeNext(long from, long to) {
        long ruleStart = LocalMillis.of(this.current.rule.startDate);
        int end = this.endMinutes;
        int endHourMillis = end / 60 * 3600000;
        long endOffset = end % 60 * 60000 + endHourMillis;
        int hourMillis = this.getHour() * 3600000;
        long timeOffset = this.getMinute() * 60000 + hourMillis;
        // A rule starting at or after to yields no time in modes 1 to 3.
        boolean notStarted = ruleStart >= to;
        long none = Long.MIN_VALUE;

        switch (this.mode) {
            case 0:
                // 2851200000L is 33 days
                if (ruleStart - 2851200000L <= to) {
                    ActSchEntry entry = this.current;
                    long next;
                    if (entry.allDay) {
                        // All-day entries go to nextFrom with the whole-day part of the signed
                        // duration.
                        next = this.nextFrom(this.endMinutes == 0 ? -(this.duration / 1440) : this.duration / 1440, from);
                    } else {
                        int base;
                        if (this.offsetMode == 0) {
                            int startMinute = entry.startMinute;
                            int startHours = startMinute / 60 * 60;
                            base = startMinute % 60 + startHours;
                        } else {
                            int fixed = (int) entry.id2;
                            base = fixed / 60 * 60 + fixed % 60;
                        }
                        int endValue = this.endMinutes;
                        // Signed offset within a day plus the base; crossing midnight moves the
                        // day by one. With base 10 and 30 minutes backward, minutes is -20, days
                        // becomes -1, and getStep yields 1420, so the time is 23:40 on the day
                        // before the start date.
                        int minutes = (endValue == 0 ? -this.duration : this.duration) % 1440 + base;
                        int days;
                        if (endValue == 0) {
                            days = -(this.duration / 1440);
                        } else {
                            days = this.duration / 1440;
                        }
                        if (minutes < 0) {
                            days--;
                        } else if (minutes >= 1440) {
                            days++;
                        }
                        long dayStart = LocalMillis.of(entry.rule.startDate) + days * 86400000L;
                        int hourPart = this.getHour() * 3600000;
                        next = this.getMinute() * 60000 + hourPart + dayStart;
                    }
                    return next;
                }
                break;
            case 1:
                if (!notStarted && !this.isPassed(timeOffset, from)) {
                    ActSchEntry entry = this.current;
                    long next;
                    if (entry.allDay) {
                        next = this.nextFrom(0, from);
                    } else if (entry.hasEndDate()) {
                        long endBase = this.current.rule.endMillis;
                        int endValue = this.endMinutes;
                        // Latest allowed time: the rule's end millis plus endMinutes as a time of
                        // day.
                        long limit = AppContext.toMillis(endValue / 60, endValue % 60) + endBase;
                        long time = AppContext.toMillis(this.getHour(), this.getMinute());
                        long candidate = LocalMillis.of(DateCache.getToday().isAfter(this.current.rule.startDate)
                                ? DateCache.getToday()
                                : this.current.rule.startDate) + time;
                        // Uses today or the start date, whichever is later; a candidate not after
                        // from moves a day ahead, and one at or past limit yields Long.MIN_VALUE.
                        if (candidate <= from) {
                            candidate += 86400000L;
                        }
                        next = candidate < limit ? candidate : none;
                    } else {
                        long startDay = LocalMillis.of(this.current.rule.startDate);
                        int hourPart = this.getHour() * 3600000;
                        next = startDay + (this.getMinute() * 60000 + hourPart);
                    }
                    return next;
                }
                break;
            case 2:
                if (!notStarted && !this.isPassed(endOffset, from)) {
                    // Modes 2 and 3 share nextOccurrence; the flag selects the mode-3 variant.
                    return this.nextOccurrence(from, false);
                }
                break;
            case 3:
                if (!notStarted && !this.isPassed(endOffset, from)) {
                    return this.nextOccurrence(from, true);
                }
                break;
            default:
                break;
        }

        return Long.MIN_VALUE;
    }

    @Override
    public final boolean isFixed() {
        return this.current.isEnabled();
    }

    @Override
    public final long getMillis() {
        ActSchEntry entry = this.current;
        // All-day entries use the entry's end millis; others its start date-time.
        return entry.allDay ? entry.getEndMillis() : LocalMillis.of(entry.getStartDateTime());
    }

    @Override
    public final long getJitter(long from) {
        // Only mode 3 adds jitter.
        return this.mode == 3 ? Recurrence.clampRange(from) : 0L;
    }

    @Override
    public final int getStep() {
        int step;
        if (this.usesFixedTimes()) {
            ActSchEntry entry = this.current;
            int offsetMode = this.offsetMode;
            // id2 is the base only for offsetMode 1; every other value uses startMinute.
            int base = offsetMode != 0 ? (offsetMode != 1 ? entry.startMinute : (int) entry.id2) : entry.startMinute;
            int total = (this.endMinutes == 0 ? -this.duration : this.duration) + base;
            // Wraps into 0..1439; Java's % keeps the sign, hence the extra +1440: -20 becomes
            // 1420.
            step = total >= 0 ? total % 1440 : (total % 1440 + 1440) % 1440;
        } else {
            step = this.startMinutes;
        }
        return step;
    }

    @Override
    public final long getStepLength() {
        // Mode 2 steps by duration minutes; otherwise getDuration() minutes are split into
        // duration+1 parts: 60 with duration 1 gives 1,800,000 ms.
        return this.mode == 2 ? this.duration * 60000 : this.getDuration() * 60000 / (this.duration + 1L);
    }

    @Override
    public final int getRepeatLength() {
        return this.endMinutes % 60;
    }

    @Override
    public final boolean isRepeating() {
        return this.current.allDay;
    }

    @Override
    public final boolean isRecurring() {
        return this.mode == 0;
    }

    @Override
    public final boolean isRepeatMode() {
        int mode = this.mode;
        return mode == 2 || mode == 3;
    }

    @Override
    public final boolean isSilent() {
        return false;
    }

    @Override
    public final boolean isActiveOn(LocalDate date) {
        // Dates excluded for this id never match.
        if (RecurrenceRule.isExcluded(date, this.id)) {
            return false;
        }
        int dayShift = 0;
        int mode = this.mode;
        if (mode != 0) {
            if (mode != 1 && mode != 2 && mode != 3) {
                return false;
            }
            // Modes 1 to 3 test the entry's own dates.
            return this.current.occursOn(date);
        }
        ActSchEntry entry = this.current;
        if (!entry.allDay && !entry.hasEndDate()) {
            // Entries that are neither all-day nor given an end date only qualify within 33 days
            // of the rule's start.
            if (Math.abs(LocalMillis.of(this.current.rule.startDate) - LocalMillis.of(date)) > 2851200000L) {
                return false;
            }
        } else {
            // Otherwise the date may be at most 33 days before the rule's start, and the rule must
            // not be past its end 33 days before the date.
            long earliest = LocalMillis.of(date) - 2851200000L;
            if (LocalMillis.of(date) + 2851200000L < LocalMillis.of(this.current.rule.startDate)
                    || this.current.rule.isPastEnd(earliest)) {
                return false;
            }
        }
        ActSchEntry target = this.current;
        LocalDate day;
        if (target.flags == 0) {
            int base = this.offsetMode == 0 ? target.getStartMinuteOfDay() : (int) target.id2;
            int endValue = this.endMinutes;
            // Reverses computeNext's shift to find the entry day: minutes is base plus the signed
            // offset within a day, and days is the whole-day part negated. With base 10 and 30
            // minutes backward, minutes is -20, dayShift 1 and days 0, so a date is matched
            // against the entry on the next day.
            int minutes = base - -(endValue == 0 ? -this.duration : this.duration) % 1440;
            int offset = endValue == 0 ? -this.duration : this.duration;
            int offsetMode = this.offsetMode;
            // Under offsetMode 1 with id2 of 1440, one minute is added before dividing.
            int days = (offset + (offsetMode != 0 && offsetMode == 1 && this.current.id2 == 1440L ? 1 : 0)) * -1 / 1440;
            if (minutes < 0) {
                dayShift = 1;
            } else if (minutes >= 1440) {
                dayShift = -1;
            }
            day = date.plusDays(days + dayShift);
        } else {
            // Flagged entries shift by whole days only.
            day = date.minusDays(this.endMinutes == 0 ? -(this.duration / 1440) : this.duration / 1440);
        }
        return this.current.occursOn(day);
    }

    @Override
    public final boolean hasId() {
        return this.id > 0L;
    }

    @Override
    public final boolean matches(boolean checkRecord, String query) {
        String ownTitle = this.title;
        if (ownTitle != null && ownTitle.length() != 0 && AppContext.matchesQuery(0, ownTitle, query, true)) {
            return true;
        }
        String ownerTitle = this.owner.title;
        if (ownerTitle != null && ownerTitle.length() != 0 && AppContext.matchesQuery(0, ownerTitle, query, true)) {
            return true;
        }
        // The record title counts only when checkRecord is set; null or empty titles never match.
        if (!checkRecord) {
            return false;
        }
        Record record = this.current.mode();
        String recordTitle = record != null ? record.title : null;
        return recordTitle != null && recordTitle.length() != 0 && AppContext.matchesQuery(0, recordTitle, query, true);
    }

    public final boolean isPassed(long offset, long time) {
        long ruleStart = LocalMillis.of(this.current.rule.startDate);
        ActSchEntry entry = this.current;
        long ruleEnd = entry.rule.endMillis;
        // The deadline is offset past the rule's end millis, or past its start when the end is 0;
        // all-day entries with no end never pass.
        return (ruleEnd == 0L ? entry.allDay ? Long.MAX_VALUE : offset + ruleStart : offset + ruleEnd) <= time;
    }

    public final boolean usesFixedTimes() {
        return this.mode == 0 && this.current.flags == 0;
    }

    /**
     * Copies every value field but not owner or current; setMode runs before endMinutes is copied,
     * so any change it makes to endMinutes is overwritten.
     */
    public final void copyFrom(TimerSchedule other) {
        this.id = other.id;
        this.entryId = other.entryId;
        this.flag = other.flag;
        this.title = other.title;
        this.setMode(other.mode);
        this.duration = other.duration;
        this.startMinutes = other.startMinutes;
        this.endMinutes = other.endMinutes;
        this.offsetMode = other.offsetMode;
        this.type = other.type;
        this.order = other.order;
        this.limit = other.limit;
        this.priority = other.priority;
        this.name = other.name;
        this.extra = other.extra;
    }
}
