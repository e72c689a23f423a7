/*
 * Models one activity-log record whose id2 means something different for each flags value. With
 * flags 0 the entry is a timed span of id2 milliseconds starting at start. With flags 1 it is a
 * point at start that carries id2 milliseconds. With flags 2 or 3, id2 holds a quantity or value
 * read from settings. Constructors fill kind, flags and links from a category, schedule group,
 * pending item or time slot, and then resolveDuration or initStart places start. The setters keep
 * timed entries from ending after the current time, and equals drives the swaps done by
 * ActLogCache.refreshFromCache.
 */
package app.schedule;

import java.util.ArrayList;
import java.util.Iterator;

import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;
import org.joda.time.LocalTime;

import androidx.activity.m_2;
import app.collections.LongSparseMap;
import app.core.AppContext;
import app.settings.DateCache;
import app.settings.SettingsKeys;
import kotlin.text.StringsKt;
import app.text.StringSearch;
import util.ResourceHelper;

public final class ActLogEntry extends BaseItem {

    /**
     * Starts at the DateCache minimum, which resolveDuration treats as not yet set and replaces
     * with a time relative to now.
     */
    public LocalDateTime start = DateCache.getMinDateTime();
    public String tag;

    public ActLogEntry() {}

    /** Unit name of the entry's measure, from the name table. */
    public final String idText() { return getLabelText(); }

    /**
     * Flags come from the base item when one is given, else from the actLogMeasure setting. Only a
     * base item at the same level passes on its labelIndex. Only an ActSchEntry also passes its id
     * into offset and its title into tag. resolveDuration then sets id2 and start from settings.
     */
    public ActLogEntry(String name, String summary, CategoryEntry category, BaseItem baseItem) {
        super();
        id = -1;
        kind = category.id;
        title = name;
        label = summary;

        if (baseItem == null) {
            flags = ((Number) SettingsKeys.actLogMeasure.getValue()).intValue();
        } else {
            flags = baseItem.flags;
            if (baseItem.level() == level()) {
                if (baseItem instanceof ActSchEntry) {
                    offset = baseItem.id;
                    tag = baseItem.title;
                }
                labelIndex = baseItem.labelIndex;
            }
        }

        resolveDuration();
    }

    /**
     * Builds a log from a schedule group, copying the latest item's links under the same level
     * rule as the category constructor.
     */
    public ActLogEntry(ScheduleGroup scheduleGroup, int flags) {
        super();
        id = -1;
        kind = scheduleGroup.getCategoryLevel();
        this.flags = flags;

        BaseItem baseItem = scheduleGroup.findLatestItem();
        if (baseItem != null && baseItem.level() == level()) {
            if (baseItem instanceof ActSchEntry) {
                offset = baseItem.id;
                tag = baseItem.title;
            }
            labelIndex = baseItem.labelIndex;
        }

        // The group's position is taken as the duration in milliseconds.
        long duration = scheduleGroup.position;
        id2 = duration;
        // A timed log shorter than one minute is stored as flags 1 instead; for example, a
        // position of 45000 gives a point entry.
        if (flags == 0 && duration < 60000) {
            this.flags = 1;
        }

        // Runs after flags is final, because initStart subtracts id2 only for timed entries.
        initStart();
    }

    /**
     * A pending item becomes a point entry (flags 1) whose id2 is the item's startTime, and start
     * is set to now.
     */
    public ActLogEntry(SingleEntryItem singleEntry) {
        super();
        id = -1;
        kind = singleEntry.getCategoryLevel();
        flags = 1;

        PendingItem entry = singleEntry.entry;
        id2 = entry.startTime;
        title = entry.title;
        label = entry.summary;

        initStart();
    }

    /**
     * Builds a log for a slot that begins durationMinutes after dateMillis, read in UTC so the
     * local fields equal the raw millis.
     */
    public ActLogEntry(int durationMinutes, long dateMillis) {
        id = -1;
        kind = ModeRegistry.currentMode().id;
        title = null;
        label = null;
        flags = ((Number) SettingsKeys.actLogMeasure.getValue()).intValue();
        start = new LocalDateTime(dateMillis + durationMinutes * 60000, DateTimeZone.UTC);

        // For isLowLevel entries, id2 defaults to one hour. A timed entry is cut short to end at
        // the current time with seconds cleared; for example, start 10:00 and now 10:20:45 give
        // about 20 minutes.
        if (isLowLevel()) {
            long diff = 3600000;
            if (flags == 0) {
                diff = Math.min(diff, LocalMillis.of(new LocalDateTime().withSecondOfMinute(0)) - LocalMillis.of(start));
            }
            id2 = diff;
        } else {
            // Other levels take id2 from the settings; start is already set here, so
            // resolveDuration leaves it alone.
            resolveDuration();
        }
    }

    public final LocalDate getEndDate() {
        return getEndDateTime().toLocalDate();
    }

    /**
     * Only timed entries (flags 0) extend past start; for every other flags value the end equals
     * start.
     */
    public final LocalDateTime getEndDateTime() {
        return flags == 0 ? start.plus(Duration.millis(id2)) : start;
    }

    public final long getEndMillis() {
        return flags == 0 ? LocalMillis.of(start) + id2 : LocalMillis.of(start);
    }

    /**
     * Flags 0 measures the span from start to end, flags 1 to 3 return id2 unchanged, and any
     * other flags value counts as zero.
     */
    public final long getDurationMillis() {
        long v = id2;
        switch (flags) {
            case 0:
                v = ResourceHelper.millisBetween(start, getEndDateTime());
                break;
            case 1:
            case 2:
            case 3:
                break;
            default:
                return 0;
        }
        return v;
    }

    public final LocalDate getStartDate() {
        return start.toLocalDate();
    }

    public final int getStartMinuteOfDay() {
        return ResourceHelper.minutesOfDay(start);
    }

    /**
     * Flags 0 and 1 hold milliseconds in id2, so they are scaled to seconds. Quantity and value
     * entries pass through unscaled.
     */
    public final long getOverlapSeconds(LocalDate dayStart, LocalDate dayEnd) {
        if (flags == 0 || flags == 1) {
            return getOverlapMillis(dayStart, dayEnd) / 1000;
        }
        return getOverlapMillis(dayStart, dayEnd);
    }

    /**
     * A timed entry that runs past either bound is clipped to the range. For example, a start of
     * 23:00 on the previous day with two hours of id2, against a range starting at midnight,
     * yields one hour. Entries inside the range and non-timed entries return id2.
     */
    public final long getOverlapMillis(LocalDate dayStart, LocalDate dayEnd) {
        if (flags == 0) {
            LocalDateTime end = getEndDateTime();
            if (LocalMillis.of(start) < LocalMillis.of(dayStart) || LocalMillis.of(end) > LocalMillis.of(dayEnd)) {
                return ResourceHelper.millisBetween(ResourceHelper.latest(start, dayStart),
                        ResourceHelper.earliest(end, dayEnd));
            }
        }
        return id2;
    }

    /**
     * True when a timed entry's end falls on another calendar day, including an end at exactly
     * midnight.
     */
    public final boolean spansMidnight() {
        if (flags != 0) return false;
        LocalDateTime begin = start;
        LocalDateTime end = getEndDateTime();
        return !(begin.getYear() == end.getYear() && begin.getDayOfYear() == end.getDayOfYear());
    }

    public final boolean isActiveType() {
        return modeOrDefault().isActive();
    }

    public final boolean isToday() {
        return overlapsRange(DateCache.getToday(), DateCache.getTomorrow());
    }

    /**
     * Timed entries use a half-open overlap test: the end must be after the range start and the
     * start before the range end. Other entries count only when start lies in [dayStart, dayEnd).
     */
    public final boolean overlapsRange(LocalDate dayStart, LocalDate dayEnd) {
        long rangeStart = LocalMillis.of(dayStart);
        long rangeEnd = LocalMillis.of(dayEnd);
        if (flags == 0) {
            return LocalMillis.of(getEndDateTime()) > rangeStart && LocalMillis.of(start) < rangeEnd;
        }
        return LocalMillis.of(start) >= rangeStart && LocalMillis.of(start) < rangeEnd;
    }

    public final boolean isDuplicateOf(ScheduleGroup group) {
        // Only entries with no title and a null or blank label can qualify.
        if (title != null && title.length() != 0) return false;
        if (label != null && !StringsKt.isBlank(label)) return false;
        // Matches when this entry's end is within 15 s of now minus group.position.
        return Math.abs(LocalMillis.of(LocalDateTime.now()) - group.position - getEndMillis()) <= 15000;
    }

    public final void copyFrom(ActLogEntry other) {
        id = other.id;
        kind = other.kind;
        offset = other.offset;
        labelIndex = other.labelIndex;
        title = other.title;
        tag = other.tag;
        flags = other.flags;
        start = other.start;
        id2 = other.id2;
        label = other.label;
    }

    public final void setDuration(long duration) {
        id2 = duration;
        // On a timed entry whose end would reach now or later, start moves back so the entry ends
        // at now; for example, now 10:00 with 30 minutes gives a start of 09:30.
        if (flags == 0) {
            LocalDateTime now = LocalDateTime.now();
            if (LocalMillis.of(getEndDateTime()) >= LocalMillis.of(now)) {
                start = now.minus(Duration.millis(id2));
            }
        }
    }

    public final ActLogEntry copy() {
        ActLogEntry entry = new ActLogEntry();
        entry.copyFrom(this);
        return entry;
    }

    /**
     * Fills id2 from the setting that matches flags. If start is still the minimum placeholder, it
     * then anchors start to now.
     */
    public final void resolveDuration() {
        switch (flags) {
            case 0:
            case 1:
                // The setting is in minutes; a negative value means fill the gap since the last
                // logged end.
                id2 = ((Number) SettingsKeys.actLogTime.getValue()).longValue() * 60000L;
                if (id2 < 0) {
                    LocalDateTime now = LocalDateTime.now();
                    // Midnight today is computed once and kept in DateCache.todayStart, then
                    // raised to the latest end among the cached logs.
                    LocalDateTime latestEnd = DateCache.todayStart;
                    if (latestEnd == null) {
                        latestEnd = DateCache.getToday().toLocalDateTime(new LocalTime(0, 0, 0, 0));
                        DateCache.todayStart = latestEnd;
                    }
                    LongSparseMap<ActLogEntry> map = ActLogCache.cache;
                    // Walks indexes 0 through the value m_2.e0 returns, skipping null slots.
                    int last = m_2.e0(map);
                    for (int i = 0; i <= last; i++) {
                        ActLogEntry val = map.valueAt(i);
                        if (val != null) {
                            LocalDateTime end = val.getEndDateTime();
                            if (end.isAfter(latestEnd)) latestEnd = end;
                        }
                    }
                    // If there is a gap before now, a timed entry starts at the latest end and
                    // covers the gap (latest end 09:30 and now 10:00 give 30 minutes), while a
                    // point entry starts now. With no gap, five minutes is used. Either way the
                    // result is raised to at least one minute.
                    if (latestEnd.isBefore(now)) {
                        start = flags == 0 ? latestEnd : now;
                        id2 = ResourceHelper.millisBetween(latestEnd, now);
                    } else {
                        id2 = 300000;
                    }
                    id2 = Math.max(id2, 60000);
                }
                break;
            case 2:
                id2 = SettingsKeys.actLogQuantity.internalGet();
                break;
            case 3:
                id2 = SettingsKeys.actLogValue.internalGet();
                break;
        }
        // Compared as millis because start may still hold the default from
        // DateCache.getMinDateTime.
        if (LocalMillis.of(start) == LocalMillis.of(DateCache.getMinDateTime())) {
            start = flags == 0 ? LocalDateTime.now().minus(Duration.millis(id2)) : LocalDateTime.now();
        }
    }

    /**
     * Compares every identifying field, plus start to the millisecond. For isLowLevel entries, id2
     * only has to match in whole seconds; for example, 61500 and 61999 both give 61.
     * ActLogCache.refreshFromCache finds list positions through this method.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ActLogEntry)) return false;
        ActLogEntry o = (ActLogEntry) obj;
        if (id != o.id || kind != o.kind || offset != o.offset || labelIndex != o.labelIndex) return false;
        if (!AppContext.equalsSafe(title, o.title)) return false;
        if (flags != o.flags || LocalMillis.of(start) != LocalMillis.of(o.start)) return false;
        if (id2 != o.id2) {
            if (isLowLevel()) {
                if (id2 / 1000 == o.id2 / 1000) {
                    // ok
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return AppContext.equalsSafe(label, o.label);
    }

    @Override
    public final int getMaxIndex() {
        return 9;
    }

    /**
     * Searches, in order, the title, the summary after its first ']]>' marker, the tag and
     * getLabelText(), then any tasks linked through offset. The category title is checked last,
     * and only when checkCategory is set. The first hit returns true.
     */
    @Override
    public final boolean matches(boolean checkCategory, String query) {
        String logText = title;
        if (logText != null && logText.length() != 0 && AppContext.matchesRegion(0, logText, query, true)) {
            return true;
        }
        String summary = label;
        if (summary != null && summary.length() != 0
                && AppContext.matchesRegion(textStart(summary), summary, query, true)) {
            return true;
        }
        String linkedTag = tag;
        if (linkedTag != null && linkedTag.length() != 0 && AppContext.matchesRegion(0, linkedTag, query, true)) {
            return true;
        }
        String labelText = getLabelText();
        if (labelText != null && labelText.length() != 0 && AppContext.matchesRegion(0, labelText, query, true)) {
            return true;
        }
        // Linked tasks are searched only when offset has an IdMultiMap entry, and their own
        // category check is turned off.
        if (IdMultiMap.index.indexOfKey(offset) >= 0) {
            ArrayList list = filterByIds();
            if (list != null && !list.isEmpty()) {
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    if (((TaskEntry) iterator.next()).matches(false, query)) {
                        return true;
                    }
                }
            }
        }
        if (!checkCategory) return false;
        Record record = mode();
        String title = record != null ? record.title : null;
        return title != null && title.length() != 0 && AppContext.matchesRegion(0, title, query, true);
    }

    /**
     * Returns the index just past the three-character ']]>' marker, or 0 when the marker is
     * absent; for example, 'a]]>b' gives 4.
     */
    private static int textStart(String summary) {
        int i = StringSearch.indexOf(summary, "]]>", 0, false, 6);
        return i < 0 ? 0 : i + 3;
    }

    @Override
    public final long[] ids() {
        return IdMultiMap.get(offset);
    }

    /**
     * The weight is the end time in millis.
     */
    @Override
    public final long weight() {
        return getEndMillis();
    }

    @Override
    public final String toString() {
        return "ActLogEntry{id:" + id + ", name:" + title
                + ", startDt:" + start + ", endDt:" + getEndDateTime() + '}';
    }

    @Override
    public final void apply(int minutes) {
        // Takes minutes and stores milliseconds; for example, 15 gives 900000.
        id2 = minutes * 60000L;
    }

    /**
     * Timed entries move their end to newDate at the same time of day. Other entries move their
     * start through setDate.
     */
    public final void setEndDate(LocalDate newDate) {
        if (flags == 0) {
            LocalDateTime endTime = getEndDateTime();
            setEndDateTime(newDate.toLocalDateTime(endTime.toLocalTime()));
        } else setDate(newDate);
    }

    /**
     * If the new end is not after start, id2 falls back to one hour, capped at the time left in
     * start's day (start 23:30 gives about 30 minutes). Otherwise the end is clamped to now. id2
     * changes whatever flags is.
     */
    public final void setEndDateTime(LocalDateTime newEnd) {
        if (LocalMillis.of(start) >= LocalMillis.of(newEnd)) {
            long millis = 3600000;
            long diff = Math.min(millis, ResourceHelper.millisBetween(start, start.millisOfDay().withMaximumValue()));
            id2 = diff;
        } else {
            LocalDateTime now = LocalDateTime.now();
            LocalDateTime endDt = newEnd.isAfter(now) ? now : newEnd;
            id2 = ResourceHelper.millisBetween(start, endDt);
        }
    }

    /**
     * A time at or before start on the current end date is taken as the next day; for example,
     * start 22:00 with 01:00 gives 01:00 the following day.
     */
    public final void setEndTimeOfDay(int hour, int minute) {
        if (flags == 0) {
            LocalDateTime newEnd = getEndDateTime().withTime(hour, minute, 0, 0);
            if (LocalMillis.of(start) >= LocalMillis.of(newEnd)) setEndDateTime(newEnd.plusDays(1));
            else setEndDateTime(newEnd);
        } else setTimeOfDay(hour, minute);
    }

    /**
     * Moves start to the given date, keeping its time of day. A future start is pulled back: if
     * now minus id2 falls on that day, the entry is made to end now. Otherwise it starts at
     * midnight today and ends now. A past start whose end reaches now has its end clamped to now.
     */
    public final void setDate(LocalDate date) {
        start = date.toLocalDateTime(start.toLocalTime());
        LocalDateTime now = LocalDateTime.now();

        if (LocalMillis.of(start) >= LocalMillis.of(now)) {
            LocalDateTime prevStart = now.minus(Duration.millis(id2));
            if (start.getYear() == prevStart.getYear()
                    && start.getDayOfYear() == prevStart.getDayOfYear()) {
                start = prevStart;
            } else {
                start = now.withTime(0, 0, 0, 0);
                setEndDateTime(now);
            }
        } else if (LocalMillis.of(getEndDateTime()) >= LocalMillis.of(now)) {
            setEndDateTime(now);
        }
    }

    /**
     * Entries that cross midnight keep their end, and id2 is recomputed from the new start. Other
     * entries keep id2, and if the moved end passes now it is pulled back to the current hour and
     * minute. For non-timed entries, that path recurses once through setEndTimeOfDay and leaves
     * start at the current minute.
     */
    public final void setTimeOfDay(int hour, int minute) {
        if (spansMidnight()) {
            LocalDateTime end = getEndDateTime();
            start = start.withTime(hour, minute, 0, 0);
            setEndDateTime(end);
        } else {
            start = start.withTime(hour, minute, 0, 0);
            LocalDateTime now = LocalDateTime.now();
            if (getEndDateTime().isAfter(now)) {
                setEndTimeOfDay(now.getHourOfDay(), now.getMinuteOfHour());
            }
        }
    }

    /**
     * Timed entries are placed so they end now; other entries start now.
     */
    public final void initStart() {
        start = flags == 0 ? LocalDateTime.now().minus(Duration.millis(id2)) : LocalDateTime.now();
    }

    /** A timed log that ended when the group's running time began takes that time in. */
    public final boolean canMerge(ScheduleGroup group) {
        return flags == 0 && isDuplicateOf(group);
    }
}
