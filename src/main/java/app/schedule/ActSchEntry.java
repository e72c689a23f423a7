/*
 * Models one scheduled activity on top of BaseItem: a RecurrenceRule holds the start date, an
 * exclusive end bound in local millis, a repeat unit, interval and weekday mask, while startMinute
 * and id2 hold the start and end data. The flags field decides how those two are read: with flags
 * 0 they are start and end minutes of day, otherwise startMinute is a part-of-day code 1 to 4 and
 * id2 is a minute count, a raw amount or a level. allDay switches occurrence tests from a one-day
 * check to the rule. Mutators such as shiftMinutes, adjustEnd, setEndTime and
 * setEndMinuteNormalized roll minutes across midnight into the stored end date, and shiftMinutes
 * and adjustEnd throw IllegalArgumentException when an entry without an end date would no longer
 * start before it ends. Constructors seed fields from SettingsKeys and DateCache; the query
 * methods feed counts, durations, search and the ordering weight.
 */
package app.schedule;

import java.util.ArrayList;

import android.database.DatabaseUtils;

import app.calendar.DayOfWeekConstants;
import app.core.AppContext;
import kotlin.Pair;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;
import org.joda.time.LocalTime;
import org.joda.time.base.BaseLocal;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import app.text.StringSearch;
import util.ResourceHelper;

public final class ActSchEntry extends BaseItem {
    /* query helpers */
    public final void setStartDate(LocalDate localDate) {
        // Only a finite end date moves, keeping its distance from the start: moving a start of 1
        // March with end millis at 5 March to 3 March gives days 2 and end millis at 7 March. No
        // end (0) and the open-ended marker stay as they are.
        if (hasEndDate() && !isOpenEnded()) {
            int days = Days.daysBetween(rule.startDate, localDate).getDays();
            rule.endMillis = LocalMillis.of(new LocalDate(rule.endMillis, DateTimeZone.UTC).plusDays(days));
        }
        rule.startDate = localDate;
    }

    public final void setStartToNow() {
        // A negative actSchTime setting takes the current clock time, otherwise
        // DateCache.getNextHour(). The minute of day drops seconds, so 14:37:20 gives 877, and the
        // end minute is then derived from the same moment.
        LocalDateTime localDateTime = ((Number) SettingsKeys.actSchTime.get()).intValue() < 0 ? LocalDateTime.now() : DateCache.getNextHour();
        startMinute = localDateTime.getMillisOfDay() / 60000;
        setEndMinuteFrom(localDateTime);
    }

    public final void applyDefaultStart() {
        startMinute = SettingsKeys.actSchPartOfDay.value();
    }

    /**
     * With flags 0 startMinute is already a minute of day and is returned as is. Otherwise it is a
     * code: 1 to 4 give 540, 840, 1080 and 1260 (09:00, 14:00, 18:00, 21:00), and any other code
     * gives -1.
     */
    public final int getStartMinuteOfDay() {
        int i = flags;
        if (i == 0) return startMinute;
        switch (startMinute) {
            case 1:
                return 540;
            case 2:
                return 840;
            case 3:
                return 1080;
            case 4:
                return 1260;
            default:
                return -1;
        }
    }

    /**
     * Results are milliseconds only for flags 0 and 1; flags 2 and 3 return id2 as stored and any
     * other flags return 0.
     */
    public final long getTotalMillis() {
        if (allDay) {
            int i = flags;
            if (i == 0) return getLengthMillis();
            if (i == 1) return id2 * 60000L;
            if (i == 2 || i == 3) return id2;
            return 0L;
        }
        int i = flags;
        if (i == 0) {
            // An entry with an end date can span days, so the window is narrowed to start no
            // earlier than DateCache.getToday() and end no later than DateCache.getTomorrow()
            // through ResourceHelper.latest and earliest.
            if (hasEndDate()) {
                return ResourceHelper.millisBetween(ResourceHelper.latest(getStartDateTime(), DateCache.getToday()), ResourceHelper.earliest(getEndDateTime(), DateCache.getTomorrow()));
            }
            return getLengthMillis();
        }
        if (i == 1) return id2 * 60000L;
        if (i == 2 || i == 3) return id2;
        return 0L;
    }

    public final int getLengthMillis() {
        // Reads id2 as the end minute, as with flags 0: 09:00 to 10:30 (540 and 630) gives 90 *
        // 60000 = 5,400,000. The int product stays in range because both minutes lie within 0 to
        // 1440.
        return ((int) id2 - startMinute) * 60000;
    }

    /**
     * Get start time of event
     */
    public final LocalDateTime getStartDateTime() {
        // startMinute must lie within 0 to 1439, since Joda's LocalTime rejects an hour of 24; 570
        // becomes 09:30.
        return rule.startDate.toLocalDateTime(new LocalTime(startMinute / 60, startMinute % 60, 0, 0));
    }

    /**
     * Get end time of event
     */

    public final BaseLocal getEndDateTime() {
        // The local is true when an end date is set. An id2 of 1440 is an end at midnight, which
        // LocalTime cannot hold, so the result is 00:00 of the exclusive end date, or the day
        // after the start as a LocalDate, hence the BaseLocal return type. Any other id2 is placed
        // on the last day (end millis minus one day) or on the start date.
        boolean noEndDate = hasEndDate();
        if (id2 == 24 * 60) {
            return noEndDate ? new LocalDateTime(rule.endMillis, DateTimeZone.UTC) : rule.startDate.plusDays(1);
        }
        if (noEndDate) {
            LocalDateTime withTime = new LocalDateTime(rule.endMillis, DateTimeZone.UTC).minusDays(1);
            return withTime.withTime((int) id2 / 60, (int) id2 % 60, 0, 0);
        }
        return rule.startDate.toLocalDateTime(new LocalTime((int) id2 / 60, (int) id2 % 60, 0, 0));
    }

    /* length counter */
    public final boolean isCountable() {
        return allDay || hasReminder();
    }

    public final int countEvents() {
        // -1 marks an entry that cannot be counted: only allDay entries with an end date are
        // counted, because every loop below runs until rule.endMillis.
        if (!allDay || !hasEndDate()) return -1;
        int i = rule.repeatUnit;
        if (i == 0) {
            int count = 0;
            // repeatUnit 0 steps interval days from the start: start 1 Jan, end millis at 10 Jan
            // and interval 3 count 1, 4 and 7 Jan, giving 3.
            for (LocalDate startDate = new LocalDate(getStartMillis()); LocalMillis.of(startDate) < rule.endMillis; startDate = startDate.plusDays(rule.interval)) {
                count++;
            }
            return count;
        }
        if (i == 1) {
            int count = 0;
            // repeatUnit 1 walks whole weeks from the week holding the start, interval weeks at a
            // time, and tests all seven days; days before the start or at or after the end are
            // dropped, so a partial first or last week counts only its in-range days.
            for (LocalDate fws = AppContext.startOfWeek(new LocalDate(getStartMillis())); LocalMillis.of(fws) < rule.endMillis; fws = fws.plusWeeks(rule.interval)) {
                LocalDate dt = new LocalDate(LocalMillis.of(fws));
                for (int i2 = 0; i2 < 7; i2++) {
                    boolean inRange = getStartMillis() <= LocalMillis.of(dt) && LocalMillis.of(dt) < rule.endMillis;
                    // bit 0 of the mask is Monday
                    if (inRange && (rule.daysOfWeekMask & (1 << ((dt.getDayOfWeek() + 5) % 7))) > 0)
                        count++;
                    dt = dt.plusDays(1);
                }
            }
            return count;
        }
        // Monthly (2) and yearly (3) share one counter, which branches on repeatUnit itself.
        if (i == 2) return countMonthlyEvents();
        if (i == 3) return countMonthlyEvents();
        return -1;
    }

    public final int countMonthlyEvents() {
        int count = 0;
        // Starts on the first of the start's month so plusMonths and plusYears never clamp a day;
        // the start's day of month is then placed in each visited month. A start on 31 Jan
        // repeating monthly skips February and April as too short and counts 31 March.
        for (LocalDate dt = new LocalDate(getStartMillis()).withDayOfMonth(1); LocalMillis.of(dt) < rule.endMillis; ) {
            int lastDayOfMonth = dt.dayOfMonth().withMaximumValue().getDayOfMonth();
            if (rule.startDate.getDayOfMonth() <= lastDayOfMonth) {
                LocalDate day = dt.withDayOfMonth(rule.startDate.getDayOfMonth());
                boolean inRange = getStartMillis() <= LocalMillis.of(day) && LocalMillis.of(day) < rule.endMillis;
                if (inRange) {
                    count++;
                }
            }
            if (rule.repeatUnit == 2) dt = dt.plusMonths(rule.interval);
            else dt = dt.plusYears(rule.interval);
        }
        return count;
    }

    /* query */
    public final boolean hasEndDate() {
        // 0 means no end date; any other value is an exclusive bound one day after the last day
        // (see setEndDate), and Long.MAX_VALUE, the open-ended marker, also counts as an end date.
        return rule.endMillis != 0;
    }

    public final boolean isIndexed() {
        // True when id is a key of IdMultiMap.index; matches uses this to decide whether linked
        // tasks are searched.
        return IdMultiMap.index.indexOfKey(id) >= 0;
    }

    public final boolean isEnabled() {
        return modeOrDefault().isActive();
    }

    public final boolean occursInVisibleRange() {
        return occursBetween(DateCache.getPastLimitDate(), DateCache.getFutureLimitDate());
    }

    public final boolean occursInCurrentPeriod() {
        // Needs both an active mode and an occurrence on DateCache's today.
        return isEnabled() && occursOn(DateCache.getToday());
    }

    /**
     * Repeating entries follow their rule; the others take place once.
     */
    public final boolean isRepeating() {
        return allDay;
    }

    public final boolean isRecurring() {
        // Only entries without allDay and with flags 1 to 3 count; supportsTillCompleted builds on
        // this.
        return !allDay && (flags == 1 || flags == 2 || flags == 3);
    }

    public final boolean isLimitedRepeat() {
        // Like isRecurring but also needs an end date, and the open-ended marker counts as one.
        return !allDay && hasEndDate() && (flags >= 1 && flags <= 3);
    }

    public final boolean isOpenEnded() {
        // setStartDate leaves this marker untouched when it shifts the start.
        return rule.endMillis == Long.MAX_VALUE;
    }

    /**
     * Check time adjustable
     */
    public final boolean isTimeSettable() {
        // An entry with a reminder never allows a time; flags 10 allows one only for allDay
        // entries.
        return (flags != 10 || allDay) && !hasReminder();
    }

    public final boolean hasReminder() {
        // A nonzero offset means a reminder; supportsEndDate, isCountable and needsNotification
        // read this.
        return offset != 0;
    }

    public final boolean needsNotification() {
        return !allDay || hasReminder();
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ActSchEntry) {
            ActSchEntry other = (ActSchEntry) o;
            // Compares the same fields copyFrom copies, the start date through getStartMillis;
            // title and label go through AppContext.areEqual.
            if (id == other.id && kind == other.kind && offset == other.offset && labelIndex == other.labelIndex
                    && AppContext.areEqual(title, other.title) && flags == other.flags && allDay == other.allDay
                    && getStartMillis() == other.getStartMillis() && startMinute == other.startMinute) {
                if (rule.endMillis == other.rule.endMillis && id2 == other.id2
                        && rule.repeatUnit == other.rule.repeatUnit && rule.daysOfWeekMask == other.rule.daysOfWeekMask
                        && rule.interval == other.rule.interval && AppContext.areEqual(label, other.label)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean matches(boolean enableMode, String str) {
        boolean z = false;
        // Sources are tried in order and the first match returns true: title, label text past the
        // marker, getLabelText(), titles of linked tasks when indexed, then the title of mode() if
        // enableMode is set.
        if ((title != null && title.length() != 0) && AppContext.regionMatches(0, title, str, true)) {
            return true;
        }
        // Only text past the first "]]>" (3 characters) of label is searched, or all of it when
        // there is none.
        if (label != null && label.length() != 0 && AppContext.regionMatches(StringSearch.indexOf(label, "]]>", 0, false, 6) < 0
                ? 0 : StringSearch.indexOf(label, "]]>", 0, false, 6) + 3, label, str, true)) {
            return true;
        }
        String labelText = getLabelText();
        if ((labelText != null && labelText.length() != 0) && AppContext.regionMatches(0, labelText, str, true)) {
            return true;
        }

        if (isIndexed()) {
            ArrayList<TaskEntry> tasks = filterByIds();
            // filterByIds may return null; an empty list then lets the loop find nothing.
            if (tasks == null) tasks = new ArrayList<>();
            for (TaskEntry todo : tasks) {
                if (Record.matchesTitle(todo, str)) {
                    z = true;
                    break;
                }
            }
            if (z) return true;
        }

        if (enableMode) {
            Record record = mode();
            // mode() may be null, and then no mode title is checked.
            String s = record != null ? record.title : null;
            if ((s != null && s.length() != 0) && AppContext.regionMatches(0, s, str, true)) {
                return true;
            }
        }
        return false;
    }

    /* operator */
    public final void copyFrom(ActSchEntry schEntry) {
        // The final rule object stays this entry's own: its fields are overwritten one by one, so
        // later edits to either entry's rule do not reach the other. The strings and the immutable
        // LocalDate are shared.
        id = schEntry.id;
        kind = schEntry.kind;
        offset = schEntry.offset;
        labelIndex = schEntry.labelIndex;
        title = schEntry.title;
        flags = schEntry.flags;
        allDay = schEntry.allDay;
        rule.startDate = schEntry.rule.startDate;
        startMinute = schEntry.startMinute;
        rule.endMillis = schEntry.rule.endMillis;
        id2 = schEntry.id2;
        rule.repeatUnit = schEntry.rule.repeatUnit;
        rule.daysOfWeekMask = schEntry.rule.daysOfWeekMask;
        rule.interval = schEntry.rule.interval;
        label = schEntry.label;
    }

    public final ActSchEntry copy() {
        // The fresh entry gets a rule on today from the default constructor, which copyFrom then
        // overwrites.
        ActSchEntry entry = new ActSchEntry();
        entry.copyFrom(this);
        return entry;
    }

    @Override
    public final String toString() {
        String s2 = title;
        // A null title falls back to the title of modeOrDefault().
        if (s2 == null) s2 = modeOrDefault().title;
        DateTime s = rule.startDate.toDateTimeAtStartOfDay();

        // Starts from the start of day in Joda's default time zone, then applies startMinute as
        // hours and minutes.
        DateTime dst = s.withTime(startMinute / 60, startMinute % 60, 0, 0);

        DateTime det;
        // An end minute of 1440 shows as 00:00 of the exclusive end date, or of the day after the
        // start; any other end is placed on getEndDate(), the last day.
        if (id2 == 24 * 60) {
            det = hasEndDate() ? new LocalDate(rule.endMillis, DateTimeZone.UTC).toDateTimeAtStartOfDay() : rule.startDate.toDateTimeAtStartOfDay().plusDays(1);
        } else {
            LocalDate endDate = getEndDate();
            int minuteOfDay = (int) id2;
            det = endDate.toDateTimeAtStartOfDay().withTime(minuteOfDay / 60, minuteOfDay % 60, 0, 0);
        }

        return new StringBuilder("ActSchEntry{id:").append(id).append(", name:").append(s2)
                .append(", startDt: ").append(dst).append(", endDt:").append(det).append('}').toString();
    }

    @Override
    public final long[] ids() {
        return IdMultiMap.get(id);
    }

    public final long[] getAlarmTimes() {
        return IdMultiMap.getOrEmpty(id);
    }

    public final long getEndMillis() {
        // With an end date the base is the start of the last day (end millis minus 86,400,000 ms,
        // one day); without one, an entry without allDay uses its start date and an allDay one a
        // fixed large value. getDurationMillis is added in every case: flags 0, id2 600 and no end
        // give the start date plus 36,000,000 ms.
        return hasEndDate() ? (rule.endMillis - 86400000) + getDurationMillis() : (allDay ? 9223372034003575807L : LocalMillis.of(rule.startDate)) + getDurationMillis();
    }

    public final long getStartMillis() {
        return LocalMillis.of(rule.startDate);
    }

    public final LocalDate getEndDate() {
        // Returns the last inclusive day: end millis at 6 March gives 5 March; with no end date
        // the start date is the only day.
        return hasEndDate() ? new LocalDate(rule.endMillis, DateTimeZone.UTC).minusDays(1) : rule.startDate;
    }

    @Override
    public final int getMaxIndex() {
        return 4;
    }

    public final int getLevel() {
        // An id2 outside 0 to getMaxIndex's 4 is reset from the actSchEventType setting first, so
        // this getter can change id2.
        if (id2 < 0 || id2 > 4) applyDefaultDuration();
        return (int) id2;
    }

    @Override
    public final void apply(int intValue) {
        // Sets id2 directly, without the range check getLevel applies when reading.
        id2 = intValue;
    }

    public final long getOffsetMillis() {
        int i = flags;
        // flags 0 gives the ResourceHelper.minutesBetween count between start and end date-times;
        // flags 1 to 3 return id2 unchanged and other flags 0.
        if (i == 0) return ResourceHelper.minutesBetween(getStartDateTime(), getEndDateTime());
        if (i == 1 || i == 2 || i == 3) return id2;
        return 0L;
    }

    public final long getDurationMillis() {
        // flags 0 reads id2 as minutes, so 90 gives 5,400,000 ms. Other flags use the part-of-day
        // code: each value is the matching getStartMinuteOfDay minute plus one, in milliseconds
        // (code 1 gives 541 * 60000 = 32,460,000), and an unknown code gives one full day.
        if (flags == 0) return id2 * 60000;
        switch (startMinute) {
            case 1:
                return 32460000L;
            case 2:
                return 50460000L;
            case 3:
                return 64860000L;
            case 4:
                return 75660000L;
            default:
                return 86400000L;
        }
    }

    public final void applyDefaultDuration() {
        // Reads the actSchEventType setting into id2; getLevel calls this when id2 is out of
        // range.
        id2 = SettingsKeys.actSchEventType.value().intValue();
    }

    public final void shiftMinutes(int minutes) {
        // sm and em are the candidate start and end minutes; the start comes through
        // getStartMinuteOfDay, so a part-of-day code is turned into minutes first.
        int sm = getStartMinuteOfDay() + minutes;
        int em = (int) id2 + minutes;

        if (allDay) {
            // For allDay entries the shift is clamped to keep the start at 0 or later and the end
            // at 1440 or less: start 600 and end 1400 shifted by 100 move only 40.
            if (sm < 0) minutes = -getStartMinuteOfDay();
            else if (em > 1440) {
                minutes = 1440 - (int) id2;
            }

            sm = getStartMinuteOfDay() + minutes;
            em = (int) id2 + minutes;
            // A start reaching 1440 wraps onto the next date, moving startDate but not the end
            // date.
            if (sm >= 1440) {
                startMinute = sm - 1440;
                rule.startDate = rule.startDate.plusDays(1);
            } else {
                startMinute = sm;
            }
            setEndMinuteNormalized(em);
        } else {
            int dayShift = 0;
            int sh = 0;
            int eh = 0;

            // A negative start moves the date back whole days plus one and keeps the rest as a
            // minute of day: sm -30 gives dayShift -1 and sh 1410. An exact multiple such as -1440
            // gives dayShift -2 and sh 1440, which the check below turns into minute 0 one day
            // later.
            if (sm < 0) {
                // early start
                dayShift = -1 - Math.abs(sm) / 1440;
                sh = 1440 - Math.abs(sm % 1440);
                // A negative end wraps the same way; a non-negative end stays and
                // setEndMinuteNormalized below rolls it on if it passes 1440.
                if (em < 0) eh = 1440 - Math.abs(em % 1440);
                else eh = em;
            } else if (sm >= 1440) {
                // late start
                dayShift = sm / 1440;
                // sm 1500 gives dayShift 1 and sh 60, and the end is pulled back by the same 1440
                // minutes.
                sh = (sm % 1440);
                eh = em - dayShift * 1440;
            } else {
                sh = sm;
                eh = em;
            }

            // setStartDate also moves a finite end date by the same days, keeping the span.
            if (dayShift != 0) setStartDate(rule.startDate.plusDays(dayShift));

            if (sh >= 1440) {
                startMinute = sh - 1440;
                rule.startDate = rule.startDate.plusDays(1);
            } else {
                startMinute = sh;
            }
            setEndMinuteNormalized(eh);
            // When the start now comes after the end on the clock because it crossed back over
            // midnight, the last day is pushed one day on so the entry spans midnight: sm -30 and
            // em 30 give start 1410 and end 30 on the next day.
            if (getStartMinuteOfDay() >= (int) id2 && sm < 0 && em >= 0) setEndDate(getEndDate().plusDays(1)); // overlaps
        }

        // Without an end date the entry lives on one day, so the start minute must stay below id2.
        if (getStartMinuteOfDay() >= (int) id2 && !hasEndDate()) {
            String s = new StringBuilder("startMinuteOfDay ").append(getStartMinuteOfDay())
                    .append(" should be less than endMinuteOfDay ").append((int) id2).toString();
            throw new IllegalArgumentException(s.toString());
        }
    }

    public final void setEndDate(LocalDate localDate) {
        // Picking the start date itself clears the end, as a one-day entry stores none; any other
        // date is stored as the next day's millis, making endMillis exclusive.
        if (LocalMillis.of(rule.startDate) == LocalMillis.of(localDate)) {
            clearEndDate();
        } else {
            rule.endMillis = LocalMillis.of(localDate.plusDays(1));
        }
    }

    public final void clearEndDate() {
        rule.endMillis = 0;
    }

    public final void setEndMinuteNormalized(int minuteOfDay) {
        // 0 or less wraps back: -30 gives id2 1410 and the last day moves back one. Above 1440
        // wraps forward: 1500 gives 60 and the last day moves on one. 1440 itself stays, an end at
        // midnight.
        if (minuteOfDay <= 0) {
            id2 = minuteOfDay + 1440;
            setEndDate(getEndDate().minusDays(1));
        } else if (minuteOfDay > 24 * 60) {
            id2 = minuteOfDay % (24 * 60);
            setEndDate(getEndDate().plusDays(1));
        } else {
            id2 = minuteOfDay;
        }
    }

    public final void setStartTime(int hour, int minute) {
        // Keeps the current length and clamps the new end to 0..1440: a 09:00 to 10:00 entry moved
        // to 23:30 ends at 1440, not 1470, and gets shorter.
        int diffMinutes = getLengthMillis() / 60000;
        startMinute = hour * 60 + minute;
        id2 = Math.min(Math.max(startMinute + diffMinutes, 0), 24 * 60);
    }

    public final void setEndTime(int hour, int minute) {
        id2 = hour * 60 + minute;
        // Midnight is stored as 1440; for a non-allDay entry with an end date the last day moves
        // back one, so 00:00 chosen on a day ends the day before.
        if (id2 == 0) {
            id2 = 24 * 60;
            if (!allDay && hasEndDate()) {
                setEndDate(getEndDate().minusDays(1));
            }
        } else {
            // A one-day flags 0 entry whose end is at or before its start on the clock ends the
            // next day: start 1380 and end 60 set the end date to the day after the start.
            boolean isOverlap = !allDay && flags == 0 && !hasEndDate() && startMinute >= id2;
            if (isOverlap) setEndDate(rule.startDate.plusDays(1));
        }
    }

    public final void setEndFromPreference() {
        // A non-negative actSchTime setting is used as the minutes directly; a negative one gives
        // the minutes from now to SlotScheduler.roundToNextSlot(now).
        id2 = ((Number) SettingsKeys.actSchTime.internalGet()).intValue();
        if (id2 < 0) {
            LocalDateTime now = LocalDateTime.now();
            LocalDateTime next = SlotScheduler.roundToNextSlot(now);
            id2 = ResourceHelper.minutesBetween(now, next);
        }
    }

    public final void adjustEnd(int mode, int minutes) {
        // mode 0 moves the start, mode 1 the end; any other mode throws before anything changes.
        if (!(mode >= 0 && mode < 2)) throw new IllegalArgumentException("Failed requirement.".toString());
        if (hasEndDate()) {
            if (mode == 0) {
                // With an end date the entry may span days, so a start past midnight rolls onto
                // the next date; if the end millis are then one day after the start, the end date
                // is cleared because the entry is back to one day.
                startMinute = getStartMinuteOfDay() + minutes;
                if (getStartMinuteOfDay() >= 24 * 60) {
                    startMinute = getStartMinuteOfDay() - 24 * 60;
                    long startMillis = LocalMillis.of(new LocalDate(getStartMillis(), DateTimeZone.UTC).plusDays(1));
                    rule.startDate = new LocalDate(startMillis, DateTimeZone.UTC);
                    if (rule.endMillis == getStartMillis() + 24 * 60 * 60 * 1000)
                        rule.endMillis = 0;
                }
            } else if (mode == 1) {
                // The end is not clamped here. An end landing on 0 becomes 1440 of the day before
                // and, if that day is the start date, the end date is cleared.
                setEndMinuteStrict((int) id2 + minutes);
                if ((int) id2 == 0) {
                    setEndMinuteStrict(24 * 60);
                    long endMillis = LocalMillis.of(new LocalDate(rule.endMillis, DateTimeZone.UTC).minusDays(1));
                    rule.endMillis = endMillis;
                    if (rule.endMillis == getStartMillis() + 24 * 60 * 60 * 1000)
                        rule.endMillis = 0;
                }
            }
        } else {
            if (mode == 0) {
                // move start
                int e = getStartMinuteOfDay() + minutes;
                // The start is held at least one minute before the end: start 540, end 600 and +90
                // become +59, giving 599.
                if (e >= (int) id2) minutes = ((int) id2 - getStartMinuteOfDay()) - 1;
                startMinute = getStartMinuteOfDay() + minutes;
            } else if (mode == 1) {
                // move end
                int e = (int) id2 + minutes;
                // The end is held at least one minute after the start: start 540, end 600 and -90
                // become -59, giving 541.
                if (e <= getStartMinuteOfDay()) minutes = Integer.signum(minutes) * ((int) id2 - getStartMinuteOfDay() - 1);
                setEndMinuteStrict((int) id2 + minutes);
            }
        }

        if (getStartMinuteOfDay() >= (int) id2 && !hasEndDate()) {
            String s = new StringBuilder("startMinuteOfDay ").append(getStartMinuteOfDay())
                    .append(" should be less than endMinuteOfDay ").append((int) id2).toString();
            throw new IllegalArgumentException(s.toString());
        }
    }

    public final void setEndMinuteStrict(int minuteOfDay) {
        // Only negative minutes are rejected; there is no upper bound.
        id2 = minuteOfDay;
        if (id2 < 0) throw new IllegalArgumentException("Value should not be less than zero".toString());
    }

    public final void setEndMinuteFrom(LocalDateTime dateTime) {
        // A negative actSchTime setting rounds to the next slot, otherwise that many minutes are
        // added. An end that falls on another day is capped at 1440, so 23:30 plus 60 minutes
        // gives id2 1440.
        LocalDateTime afterDt = ((Number) SettingsKeys.actSchTime.internalGet()).intValue() < 0 ? SlotScheduler.roundToNextSlot(dateTime) : dateTime.plusMinutes(((Number) SettingsKeys.actSchTime.internalGet()).intValue());
        boolean sameDay = dateTime.getDayOfYear() == afterDt.getDayOfYear();
        id2 = sameDay ? ResourceHelper.minutesOfDay(afterDt) : 1440L;
    }

    public final boolean occursBetween(LocalDate from, LocalDate until) {
        long fromMillis = LocalMillis.of(from);
        long untilMillis = LocalMillis.of(until);
        // The entry occurs in [from, until] when it starts by until, its exclusive end (if any)
        // lies after from, and a non-allDay entry without an end date has its single day at or
        // after from. A one-day entry on 3 May matches 1 to 5 May but not 4 to 5 May.
        boolean e0 = LocalMillis.of(rule.startDate) <= untilMillis;
        long endMillis = rule.endMillis;
        boolean e1 = endMillis == 0 || endMillis > fromMillis;
        boolean e2 = endMillis != 0 || allDay || LocalMillis.of(rule.startDate) >= fromMillis;
        return e0 && e1 && e2;
    }

    public final boolean overlapsRange(long fromMillis, long untilMillis) {
        // Same test as occursBetween on millis, except the start must be strictly before
        // untilMillis, so the upper bound is exclusive.
        boolean e0 = LocalMillis.of(rule.startDate) < untilMillis;
        long endMillis = rule.endMillis;
        boolean e1 = endMillis == 0 || endMillis > fromMillis;
        boolean e2 = endMillis != 0 || allDay || LocalMillis.of(rule.startDate) >= fromMillis;
        return e0 && e1 && e2;
    }

    public final boolean occursOn(LocalDate localDate) {
        // allDay entries ask the rule, passing id; others reduce to the one-day range test.
        return allDay ? rule.occursOn(localDate, id) : occursBetween(localDate, localDate);
    }

    public final Pair<LocalDate, LocalDate> findRange(LocalDate localDate) {
        // Only allDay entries have a range; the others get null.
        if (!allDay) {
            return null;
        } else {
            long dateMillis = LocalMillis.of(localDate);
            // Inside the rule's span the offset from rule.daysUntilNext decides: a positive one
            // gives the later date and the earlier one is derived by unit, 0 pairs the date itself
            // with the next occurrence after it, and a negative one falls through to null.
            boolean inRule = LocalMillis.of(rule.startDate) <= dateMillis && (rule.endMillis == 0L || dateMillis < rule.endMillis);
            if (inRule) {
                int daysOffset = rule.daysUntilNext(localDate);
                if (daysOffset > 0) {
                    // after
                    LocalDate dateAfter = localDate.plusDays(daysOffset);
                    LocalDate dateBefore = null;
                    switch (rule.repeatUnit) {
                        // Daily: the earlier occurrence is interval days back.
                        case 0:
                            // day
                            dateBefore = dateAfter.minusDays(rule.interval);
                            break;
                        case 1:
                            // week
                            if (dateAfter.getDayOfWeek() != DayOfWeekConstants.firstDayOfWeek) {
                                // search back to week start
                                LocalDate candidate = dateAfter.minusDays(1);
                                // Walks back a day at a time within dateAfter's week, stopping
                                // after the first day of the week; the first day rule.occursOn
                                // accepts (with id -1) is the earlier occurrence.
                                boolean flag = false;
                                while (!flag) {
                                    flag = candidate.getDayOfWeek() == DayOfWeekConstants.firstDayOfWeek;
                                    if (rule.occursOn(candidate, -1L)) {
                                        dateBefore = candidate;
                                        break;
                                    }
                                    candidate = candidate.minusDays(1);
                                }
                            }
                            if (dateBefore == null) {
                                // No earlier day in that week: with interval 1 the search starts
                                // the day before dateAfter, otherwise at the week start interval -
                                // 1 weeks back, then steps back until the rule matches, giving
                                // null once it reaches the start date.
                                if (rule.interval == 1) dateBefore = dateAfter.minusDays(1);
                                else {
                                    dateBefore = dateAfter.withDayOfWeek(DayOfWeekConstants.firstDayOfWeek).minusWeeks(rule.interval - 1);
                                }

                                while (!rule.occursOn(dateBefore, -1L)) {
                                    if (LocalMillis.of(dateBefore) <= LocalMillis.of(rule.startDate)) return null;
                                    dateBefore = dateBefore.minusDays(1);
                                }
                            }
                            break;
                        case 2:
                            // month
                            dateBefore = dateAfter.minusMonths(rule.interval);
                            // Going back whole months can clamp the day (31 March minus one month
                            // is 28 or 29 February); a day below the start's is moved on by
                            // rule.daysUntilNext from it.
                            if (dateBefore.getDayOfMonth() < rule.startDate.getDayOfMonth()) {
                                dateBefore = dateBefore.plusDays(rule.daysUntilNext(dateBefore));
                            }
                            break;
                        case 3:
                            // year
                            dateBefore = dateAfter.minusYears(rule.interval);
                            // Yearly: a clamped day (29 February one year back is 28 February) is
                            // set to the last day of that month.
                            if (dateBefore.getDayOfMonth() < rule.startDate.getDayOfMonth())
                                dateBefore = dateBefore.dayOfMonth().withMaximumValue();
                            break;
                        default:
                            // Unknown repeat units give a pair of the same date.
                            dateBefore = dateAfter;
                            break;
                    }
                    return new Pair<>(dateBefore, dateAfter);
                } else if (daysOffset == 0) {
                    // The date itself occurs; the pair ends at the next occurrence, searched from
                    // the following day.
                    LocalDate dateAfter = localDate.plusDays(1);
                    LocalDate endDate = dateAfter.plusDays(rule.daysUntilNext(dateAfter));
                    return new Pair<>(localDate, endDate);
                }
            } else {
                // Before the start the pair runs from a sentinel date to the start date; at or
                // after the end, from the last day to a second sentinel. Each sentinel is created
                // once and then kept in DateCache.
                if (LocalMillis.of(localDate) < LocalMillis.of(rule.startDate)) {
                    LocalDate weekEnd = DateCache.weekEndCache;
                    if (weekEnd == null) {
                        weekEnd = new LocalDate(0, 1, 1);
                        DateCache.weekEndCache = weekEnd;
                    }
                    return new Pair<>(weekEnd, rule.startDate);
                } else if (LocalMillis.of(localDate) >= rule.endMillis) {
                    LocalDate d1 = new LocalDate(rule.endMillis, DateTimeZone.UTC).minusDays(1);
                    LocalDate weekStart = DateCache.weekStartCache;
                    if (weekStart == null) {
                        weekStart = new LocalDate(Long.MAX_VALUE, DateTimeZone.UTC);
                        DateCache.weekStartCache = weekStart;
                    }
                    return new Pair<>(d1, weekStart);
                }
            }
            return null;
        }
    }

    @Override
    public final long weight() {
        // allDay entries weigh by the next occurrence from today while today lies in the rule's
        // span, by the start millis while the start is ahead, and by the end millis once past;
        // others by getEndMillis.
        if (allDay) {
            long todayMillis = LocalMillis.of(DateCache.getToday());
            boolean inRule = LocalMillis.of(rule.startDate) <= todayMillis && (rule.endMillis == 0L || todayMillis < rule.endMillis);
            if (inRule) {
                return LocalMillis.of(new LocalDate().plusDays(rule.daysUntilNext(DateCache.getToday())));
            }
            return LocalMillis.of(rule.startDate) > LocalMillis.of(DateCache.getToday()) ? LocalMillis.of(rule.startDate) : rule.endMillis;
        }
        return getEndMillis();
    }

    public final long getDurationBetween(LocalDate start, LocalDate end) {
        long sum = 0L;
        if (!allDay) {
            // Entries without allDay: flags 1 turns id2 minutes into seconds, flags 2 and 3 return
            // id2 as stored, other nonzero flags give 0.
            int i = flags;
            if (i != 0) {
                if (i != 1) {
                    if (i != 2 && i != 3) return sum;
                    return id2;
                }
                return id2 * 60;
            }
            // flags 0 with an end date counts the seconds between the later of its start and start
            // and the earlier of its end and end; without one, its length in seconds, 09:00 to
            // 10:00 giving 3600.
            if (hasEndDate()) {
                BaseLocal startDt = ResourceHelper.latest(getStartDateTime(), start);
                return (LocalMillis.of(ResourceHelper.earliest(getEndDateTime(), end)) - LocalMillis.of(startDt)) / 1000L;
            }
            return (id2 - startMinute) * 60;
        }

        LocalDate here = start;
        // allDay entries add one share for each occurring day in [start, end), stopping at the end
        // date: a daily flags 0 entry from 09:00 to 10:00 over three days adds 3 * 3600 = 10,800.
        while (here.isBefore(end) && (!hasEndDate() || LocalMillis.of(here) < rule.endMillis)) {
            if (occursOn(here)) {
                int i = flags;
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2 || i == 3) {
                            sum += id2;
                        }
                    } else {
                        sum += id2 * 60;
                    }
                } else {
                    sum += (id2 - startMinute) * 60;
                }
            }
            here = here.plusDays(1);
        }
        return sum;
    }

    /* names the input form reads */
    public final int getMeasure() { return flags; }
    /**
     * Form names map onto stored fields: measure is flags, value id2 (its unit depends on flags),
     * time of day startMinute, repeating allDay, parent id kind and name title.
     */
    public final void setMeasure(int measure) { flags = measure; }
    public final long getValue() { return id2; }
    public final void setValue(long value) { id2 = value; }
    public final int getTimeOfDay() { return startMinute; }
    public final void setTimeOfDay(int minute) { startMinute = minute; }
    public final boolean getRepeating() { return allDay; }
    public final void setRepeating(boolean repeating) { allDay = repeating; }
    public final int getParentId() { return kind; }
    public final String getName() { return title; }
    public final void setName(String name) { title = name; }
    public final String unitName() { return getLabelText(); }
    public final void applyUnit(String unit) { setLabel(unit); }
    public final int eventType() { return getLevel(); }
    /**
     * Till-completed is the open-ended end marker, offered only for recurring entries.
     */
    public final boolean isTillCompleted() { return isOpenEnded(); }
    public final boolean supportsTillCompleted() { return isRecurring(); }
    public final boolean isActiveToday() { return occursInCurrentPeriod(); }

    /** An entry with a reminder takes no end date. */
    public final boolean supportsEndDate() { return !hasReminder(); }

    /** Number of logged activities linked to this entry. */
    public final int recordCount() {
        // Runs a count query on each call, matching eid against this id bound as a string
        // argument.
        return (int) DatabaseUtils.queryNumEntries(AppContext.getDatabase().getWritableDb(), "logged_activity", "eid = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Holds the start date, exclusive end millis (0 none, Long.MAX_VALUE open-ended), repeat unit,
     * interval and weekday mask; being final, copyFrom writes into it.
     */
    public final RecurrenceRule rule;
    /**
     * Makes occursOn, findRange, countEvents and getDurationBetween follow the rule; the form
     * exposes it as repeating.
     */
    public boolean allDay;
    /**
     * Minute of day when flags is 0, otherwise a part-of-day code 1 to 4 read by
     * getStartMinuteOfDay and getDurationMillis.
     */
    public int startMinute;

    public ActSchEntry() {
        // Only the rule is set up, on today; the fields declared here keep Java defaults.
        rule = new RecurrenceRule(DateCache.getToday());
    }

    public ActSchEntry(long startMillis) {
        // The millis are read in UTC, the zone this class also uses to read endMillis.
        rule = new RecurrenceRule(new LocalDate(startMillis, DateTimeZone.UTC));
    }

    public ActSchEntry(CategoryEntry category) {
        // Both minute arguments are -1, so the full constructor takes its settings-driven defaults
        // for start and end.
        this("", null, category, LocalMillis.of(DateCache.getToday()), -1, -1);
    }

    public ActSchEntry(String name,
                       String label,
                       CategoryEntry category,
                       long specificDate,
                       int startMinuteOfDay,
                       int endMinuteOfDay) {
        id = -1L;
        this.title = name;
        this.label = label;
        // The measure comes from settings, but an explicit start forces flags 0, and an explicit
        // endMinuteOfDay turns a flags 0 setting into 1, so the end-only branch below never sees
        // flags 0.
        int measure = ((Number) SettingsKeys.actSchMeasure.internalGet()).intValue();
        if (startMinuteOfDay != -1) measure = 0;
        else if (endMinuteOfDay != -1 && measure == 0) measure = 1;

        flags = measure;
        allDay = SettingsKeys.actSchRepeating.value();
        kind = category.id;

        LocalDate today = DateCache.getToday();
        // A specificDate equal to today's millis keeps DateCache's today; any other value is read
        // in UTC.
        LocalDate startDate = LocalMillis.of(today) != specificDate ? new LocalDate(specificDate, DateTimeZone.UTC) : today;
        rule = new RecurrenceRule(startDate);
        rule.repeatUnit = SettingsKeys.actSchRepeatUnit.value();
        // All seven weekday bits are set and the interval is 1.
        rule.daysOfWeekMask = 0b01111111;
        rule.interval = 1;

        if (startMinuteOfDay != -1) {
            // The start is capped at the last millisecond of the day, so 1440 or more becomes
            // 86,399,999 ms; the end then follows from setEndMinuteFrom.
            LocalDateTime dt = rule.startDate.toLocalDateTime(new LocalTime(0, 0))
                    .withMillisOfDay(Math.min(startMinuteOfDay * 60000, 86400000 - 1));
            startMinute = ResourceHelper.minutesOfDay(dt);
            setEndMinuteFrom(dt);
        } else {
            if (endMinuteOfDay != -1) {

                switch (flags) {
                    case 1:
                        setEndFromPreference();
                        break;
                    case 2:
                        id2 = SettingsKeys.actSchQuantity.internalGet();
                        break;
                    case 3:
                        id2 = SettingsKeys.actSchValue.internalGet();
                        break;
                    case 10:
                        applyDefaultDuration();
                        break;
                }
                // endMinuteOfDay is stored in startMinute, where with flags other than 0 it acts
                // as the part-of-day code; id2 is set from the setting for flags first.
                startMinute = endMinuteOfDay;
            } else {
                switch (flags) {
                    // With neither minute given, flags 0 starts now with a derived end, and flags
                    // 1, 2, 3 and 10 set id2 from settings and take the default part of day.
                    case 0:
                        setStartToNow();
                        break;
                    case 1:
                        setEndFromPreference();
                        applyDefaultStart();
                        break;
                    case 2:
                        id2 = SettingsKeys.actSchQuantity.internalGet();
                        applyDefaultStart();
                        break;
                    case 3:
                        id2 = SettingsKeys.actSchValue.internalGet();
                        applyDefaultStart();
                        break;
                    case 10:
                        applyDefaultDuration();
                        applyDefaultStart();
                        break;
                }
            }
        }
    }

    /** The first date of the schedule (see setStartDate). */
    public final LocalDate getStartDate() {
        return rule.startDate;
    }

    /** Repeating schedules are a paid feature; the save path pairs this with TaskUtils.isUnpaid(). */
    public final boolean isLimited() {
        return isRepeating();
    }

    /** A start the entry can show: a minute of day, or a known part of day when flags is not 0. */
    public final boolean isPrepared() {
        // Codes outside 1 to 4 map to -1 and so count as not prepared.
        return getStartMinuteOfDay() >= 0;
    }

    /** Gives the entry the default start its constructor would give it. */
    public final void prepare() {
        // Unlike the constructor, flags other than 0 only reset startMinute and leave id2 as it
        // is.
        if (flags == 0) setStartToNow();
        else applyDefaultStart();
    }

    /** For flags 10, id2 holds the alert level (see getLevel). */
    public final int getAlertType() {
        return getLevel();
    }
}
