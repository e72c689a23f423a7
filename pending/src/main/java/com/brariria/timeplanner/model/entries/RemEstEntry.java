/*
 * Models one reminder tied to an estEntry, whose behaviour depends on the mode in timeUnit: 0
 * allocated relative to the estEntry, 1 fixed time of day, 2 intervallic and 3 random within a
 * start–end window. The fields timeNum, startMinute and whenUnit are reinterpreted per mode, and
 * most getters delegate to estEntry and its act. Scheduling goes through getNextTriggerMillis,
 * which picks an allocated, fixed or range strategy, and through isTriggeredAt and isInRange for
 * day checks. Instances are rebuilt from a Cursor, copied, compared, written to ContentValues and
 * parcelled. The Cursor constructor leaves estEntry unset, so setEstEntry or assignFrom must
 * follow before any method that reads it.
 */
package com.brariria.timeplanner.model.entries;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.brariria.timeplanner.R;
import app.settings.AppSettings;
import app.core.AppContext;
import com.brariria.timeplanner.model.utils.ResHelper;
import app.lang.StringUtils;
import com.brariria.timeplanner.model.utils.TimeFormat;

import java.util.Comparator;

import org.joda.time.DateTime;

public class RemEstEntry extends BaseEntry implements Parcelable {

    /**
     * Allocated mode: offset in minutes from the anchor for primary entries, of which only whole
     * days count for others. Intervallic mode: interval in minutes. Random mode: number of
     * reminders in the window.
     */
    int timeNum;
    /**
     * Mode selector: 0 allocated, 1 fixed, 2 intervallic, 3 random, as the switch labels and
     * description texts show.
     */
    int timeUnit;
    /**
     * Minute of day, 0..1439 after input normalisation; for primary allocated reminders the shown
     * start is recomputed from the anchor instead.
     */
    int startMinute;
    // Before/after flag for allocated reminders, end minute of the time range otherwise
    int whenUnit;
    /**
     * Selects the estEntry start (0) or end (1) as the reference point for primary allocated
     * reminders.
     */
    int anchorUnit;

    /**
     * Owning entry; almost every getter dereferences it, so it must be set before use.
     */
    private EstEntry estEntry;

    /**
     * Parcelable factory; it delegates to the Parcel constructor, whose read order must match
     * writeToParcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public RemEstEntry createFromParcel(final Parcel source) {
            return new RemEstEntry(source);
        }

        @Override
        public RemEstEntry[] newArray(final int size) {
            return new RemEstEntry[size];
        }
    };

    /**
     * Leaves every field at zero and estEntry null; callers fill it via copyFrom or assignFrom and
     * setEstEntry.
     */
    public RemEstEntry() {}

    /**
     * The mode comes from the app settings. initStartMinute must run before initWhen, because
     * resetWhen derives the end from startMinute. Example: default mode 2, non-primary entry with
     * start 570 gives an end of 600 and timeNum 1. Fixed mode only needs the start minute.
     */
    public RemEstEntry(final EstEntry estEntry) {
        this.estEntry = estEntry;
        setTimeUnit(AppSettings.getDefRemTimeUnit());
        initStartMinute();
        switch (timeUnit) {
            case 0: // allocated
                initTimeNum();
                resetOffsets();
                break;
            case 2: // intervallic
            case 3: // random
                initWhen();
                setTimeNumOne();
                break;
        }
    }

    public final boolean isEnabled() {
        return enabled == 1;
    }

    public final int getEstId() {
        return estEntry.id;
    }

    public final int getActQuantity() {
        return estEntry.act.quantity;
    }

    public final int getQuantity() {
        return estEntry.act.quantity;
    }

    @Override
    public int getEntryType() {
        return 6;
    }

    @Override
    public int getTimeUnit() {
        return timeUnit;
    }

    /**
     * Switching to a range mode keeps the window ordered: if the start is not before the end, the
     * end moves to the next full hour, e.g. start 615 and end 600 become start 615 and end 660.
     */
    public final void setTimeUnit(final int timeUnit) {
        this.timeUnit = timeUnit;
        switch (timeUnit) {
            case 2:
            case 3:
                if (!isStartBeforeWhen()) {
                    resetWhen();
                }
                break;
        }
    }

    /**
     * True for both window-based modes, intervallic and random.
     */
    public final boolean isIntervalType() {
        switch (timeUnit) {
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isAllocated() {
        return timeUnit == 0;
    }

    @Override
    public boolean isAvailable() {
        return estEntry.type != 10 && estEntry.act.isAvailable(estEntry.dateType, estEntry.getMinute());
    }

    public final boolean isActNow() {
        return estEntry.act.isActive(estEntry.dateType, estEntry.getMinute());
    }

    public final ActEntry getAct() {
        return estEntry.act;
    }

    public final int getEstHour() {
        return estEntry.getHour();
    }

    public final int getEstMinute() {
        return estEntry.getMinute();
    }

    /**
     * An estEntry id of -1 counts as not linked.
     */
    public final boolean isLinked() {
        return estEntry.id != -1;
    }

    public final EstEntry getEstEntry() {
        return estEntry;
    }

    public final void setEstEntry(final EstEntry estEntry) {
        this.estEntry = estEntry;
    } 

    @Override
    public boolean isSpecialDate() {
        return estEntry.dateType == 2;
    }

    public final boolean isPrimary() {
        return estEntry.type == 0;
    }

    public final boolean isEstCompleted() {
        return estEntry.isCompleted();
    }

    /**
     * Reminders of this kind are never reported as overdue.
     */
    @Override
    public boolean isOverdue() {
        return false;
    }

    @Override
    public boolean isActiveNow() {
        // Needs both this reminder's own enabled flag and an active estEntry.
        return enabled == 1 && estEntry.isActive();
    }

    /**
     * Primary entries start with a five-minute offset; all others start with zero whole days, i.e.
     * the same day as the estEntry.
     */
    public final void initTimeNum() {
        switch (estEntry.type) {
            case 0:
                timeNum = 5;
                break;
            default:
                timeNum = 0;
        }
    }

    /**
     * Defaults to "before" and to the start anchor.
     */
    public final void resetOffsets() {
        whenUnit    = 0;
        anchorUnit  = 0;
    }

    /**
     * Only primary allocated reminders take their time of day from the anchor plus offset instead
     * of startMinute.
     */
    private boolean isAllocatedDefault() {
        return timeUnit == 0 &&
                estEntry.type == 0;
    }

    public final int getTimeNum() {
        return timeNum;
    }

    public final void setTimeNum(final int num) {
        timeNum = num;
    }

    /**
     * whenUnit 0 means "before", so the offset turns negative: timeNum 90 gives -90.
     */
    private int signedOffset() {
        return whenUnit == 0 ? -timeNum : timeNum;
    }

    /**
     * Same sign rule as signedOffset, but only for the whole-day part.
     */
    private int signedOffsetDays() {
        return whenUnit == 0
                ? -getTimeDays() : getTimeDays();
    }

    /**
     * timeNum split into days, hours and minutes: 1530 gives 1 day, 1 hour and 30 minutes.
     */
    public final int getTimeDays() {
        return timeNum / 1440;
    }

    public final int getTimeHours() {
        return (timeNum % 1440) / 60;
    }

    public final int getTimeMinutes() {
        return timeNum % 60;
    }

    public final int getWhenUnit() {
        return whenUnit;
    }

    public final void setWhenUnit(final int whenUnit) {
        this.whenUnit = whenUnit;
    }

    /**
     * Meaningful only while whenUnit holds the before/after flag; any other value, such as a range
     * end minute, yields an empty string.
     */
    public final String getWhenText() {
        switch (whenUnit) {
            case 0:
                return ResHelper.getString(R.string.before);
            case 1:
                return ResHelper.getString(R.string.after);
            default:
                return "";
        }
    }

    public final int getAnchorUnit() {
        return anchorUnit;
    }

    public final void setAnchorUnit(final int anchorUnit) {
        this.anchorUnit = anchorUnit;
    }

    /**
     * Any anchorUnit other than 0 or 1 yields an empty string.
     */
    public final String getAnchorText() {
        switch (anchorUnit) {
            case 0:
                return ResHelper.getString(R.string.start_anchor);
            case 1:
                return ResHelper.getString(R.string.end_anchor);
            default:
                return "";
        }
    }

    @Override
    public String getTitle() {
        // The estEntry's own title wins; the act's title is the fallback.
        return estEntry.hasTitle() ? estEntry.getTitle() : estEntry.act.getTitle();
    }

    @Override
    public int getTextColor() {
        return estEntry.act.getColor();
    }

    @Override
    public BitmapDrawable getIcon() {
        return estEntry.act.getIcon();
    }

    @Override
    public int getDrawableId() {
        return estEntry.act.getDrawableId();
    }

    /**
     * -1 means the estEntry gives no start minute. The fallback is the minute of day one hour from
     * now, which wraps past midnight: at 23:30 it becomes 30.
     */
    public final void initStartMinute() {
        startMinute = estEntry.getStartMinute();
        if (startMinute == -1) {
            startMinute = Math.min(new DateTime(System.currentTimeMillis())
                    .plusHours(1).getMinuteOfDay(), 1439);
        }
    }

    public final int getStartMinuteOfDay() {
        return startMinute;
    }

    @Override
    public final DateTime getStartTime() {
        return estEntry.schedule.date;
    }

    /**
     * Primary allocated reminders derive the hour from anchor plus offset; all others use the
     * stored start minute.
     */
    @Override
    public final int getStartHour() {
        return isAllocatedDefault()
                ? getStartMinuteAdjusted() / 60
                : startMinute / 60;
    }

    @Override
    public final int getStartMinute() {
        return isAllocatedDefault()
                ? getStartMinuteAdjusted() % 60
                : startMinute % 60;
    }

    /**
     * The range is taken before startMinute changes, so in range modes the window keeps its
     * length: start 540 and end 600 moved to 10:00 give start 600 and end 660, with the end
     * clamped to 0..1440. Other modes only change the start.
     */
    @Override
    public final void setStartTime(final int hourOfDay, final int minute) {
        final int range = getRange();
        startMinute = hourOfDay * 60 + minute;
        if (timeUnit == 2 ||
                timeUnit == 3)
            whenUnit = Math.min(Math.max(range + startMinute, 0), 1440);
    }

    /**
     * whenUnit is read as the window end here; 1440 yields hour 24 for end of day.
     */
    public final int getWhenHour() {
        return whenUnit / 60;
    }

    public final int getWhenMinute() {
        return whenUnit % 60;
    }

    public final int getWhenMinuteOfDay() {
        return whenUnit;
    }

    public final void setWhenMinuteOfDay(final int minuteOfDay) {
        this.whenUnit = minuteOfDay;
    }

    /**
     * A picked 00:00 is stored as 1440, so the window ends at the end of the day instead of
     * collapsing to its start.
     */
    @Override
    public final void setWhenTime(final int hourOfDay, final int minute) {
        if (hourOfDay == 0 && minute == 0)
            whenUnit = 1440;
        else
            whenUnit = hourOfDay * 60 + minute;
    }

    /**
     * Primary entries end the window at the estEntry's end minute; others at the next full hour
     * after the start.
     */
    public final void initWhen() {
        switch (estEntry.type) {
            case 0:
                whenUnit = estEntry.getEndMinute();
                break;
            default:
                resetWhen();
        }
    }

    /**
     * Next full hour after the start, e.g. 570 gives 600 and 1400 gives 1440.
     */
    public final void resetWhen() {
        whenUnit = Math.min((startMinute / 60 + 1) * 60, 1440);
    }

    /**
     * One minute of interval in intervallic mode, or one reminder in random mode.
     */
    public final void setTimeNumOne() {
        timeNum = 1;
    }

    /**
     * By operator precedence this is (not a range mode) OR start < end, so fixed and allocated
     * modes always pass.
     */
    public final boolean isStartBeforeWhen() {
        return timeUnit != 2 &&
                timeUnit != 3 || startMinute < whenUnit;
    }

    /**
     * Only intervallic mode is checked: getDuration() must be at least the interval held in
     * timeNum.
     */
    public final boolean isWhenValid() {
        return timeUnit != 2 ||
                getDuration() >= getTimeNumValue();
    }

    /**
     * Negative when the end lies before the start.
     */
    public final int getRange() {
        return whenUnit - startMinute;
    }

    public final int getTimeNumHours() {
        return timeNum / 60;
    }

    public final int getTimeNumMinutes() {
        return timeNum % 60;
    }

    public final int getTimeNumValue() {
        return timeNum;
    }

    public final void setTimeNumAlt(final int timeNum) {
        this.timeNum = timeNum;
    }

    public final int getRandomCount() {
        return timeNum;
    }

    public final String getTimeNumText() {
        return Integer.toString(timeNum);
    }

    public final void setTimeNumRaw(final int timeNum) {
        this.timeNum = timeNum;
    }

    /**
     * Turns a picked clock time back into the stored fields. For primary allocated reminders the
     * offset is recomputed so that anchor plus signed offset equals the new time, with the sign
     * flipping past zero. Example: "before", timeNum 10, old start 590, new 620 gives -20, so
     * timeNum becomes 20 and "after".
     */
    public final void setStartFromInput(final int hourOfDay, final int minute) {
        switch (timeUnit) {
            case 0:
                if (estEntry.type == 0) {
                    final int oldStart = getStartMinuteAdjusted(),
                              newStart = hourOfDay * 60 + minute;
                    int newNum = getTimeNum() + (
                            getWhenUnit() == 1
                                    ? newStart - oldStart
                                    : oldStart - newStart);
                    if (newNum < 0) {
                        newNum *= -1;
                        setWhenUnit(getWhenUnit() ^ 1);
                    }
                    else if (newNum == 0)
                        setWhenUnit(0);
                    setTimeNum(newNum);
                }
                else {
                    // An hour of 24 or more moves a non-primary reminder one day later. "Before"
                    // loses a day and "after" gains one, e.g. 2880 before becomes 1440 before and
                    // 0 before becomes 1440 after. Only the minute part is kept as the time.
                    if (hourOfDay >= 24) {
                        int newNum = timeNum + (
                                getWhenUnit() == 0
                                        ? -1440 : 1440);
                        if (newNum < 0) {
                            newNum *= -1;
                            setWhenUnit(getWhenUnit() ^ 1);
                        }
                        else if (newNum / 1440 == 0)
                            setWhenUnit(0);
                        setTimeNum(newNum);
                        startMinute = minute;
                    } else
                        startMinute = hourOfDay * 60 + minute;
                }
                break;
            // Fixed mode wraps an hour of 24 or more back into the first hour of the day.
            case 1:
                startMinute = hourOfDay * 60 + minute;
                if (startMinute >= 1440)
                    startMinute = minute;
                break;
            case 2:
            case 3:
                // The old window length is kept: the end follows the new start, capped at 1440.
                final int range = getDuration();
                startMinute = hourOfDay * 60 + minute;
                if (startMinute >= 1440)
                    startMinute = minute;
                whenUnit = Math.min(range + startMinute, 1440);
                break;
        }
    }

    @Override
    protected final int getEstOffset(final DateTime date) {
        return estEntry.schedule.getDaysOffset(date);
    }

    /**
     * Intervallic uses timeNum minutes. Random splits the window into timeNum + 1 equal slices:
     * 120 minutes and timeNum 3 give 1,800,000 ms, i.e. 30 minutes.
     */
    @Override
    protected final int getIntervalMillis() {
        return timeUnit == 2 ?
                timeNum * 60000
                : (getDuration() * 60000) / (timeNum + 1);
    }

    /**
     * Only random mode adds a per-day offset; the other modes fire exactly on their grid.
     */
    @Override
    protected final int getOffsetMillis(int day) {
        return timeUnit == 3 ? getRandomOffset(day) : 0;
    }

    /**
     * Special dates are resolved relative to today through the schedule's day offset; other dates
     * use the schedule date as it is.
     */
    @Override
    protected DateTime getBaseTime() {
        return isSpecialDate() ? TimeFormat.today()
                .plusDays(getEstOffset(TimeFormat.today())) : estEntry.schedule.date;
    }

    /**
     * Anchor minute plus signed offset, wrapped into 0..1439. Example: anchor 30 and 90 minutes
     * before gives -60; -60 % 1440 is -60, plus 1440 gives 1380, i.e. 23:00.
     */
    @Override
    public int getStartMinuteAdjusted() {
        if (isAllocatedDefault()) {
            int minuteOfDay = estEntry.getAnchorMinute(anchorUnit) + signedOffset();
            return minuteOfDay >= 0
                    ? minuteOfDay % 1440
                    : ((minuteOfDay % 1440) + 1440) % 1440;
        }
        return startMinute;
    }

    @Override
    public final int getWhenMinuteRaw() {
        return whenUnit;
    }

    public final String getWhenText(final boolean isSecondary) {
        return TimeFormat.formatTime(getWhenHour(), getWhenMinute(), isSecondary);
    }

    @Override
    public String getStartText(final boolean isSecondary) {
        return TimeFormat.formatTime(getStartHour(), getStartMinute(), isSecondary);
    }

    /**
     * Returns Long.MAX_VALUE when the window yields no trigger. Allocated mode widens the window
     * by 33 days each way, since the offset can move the reminder away from the estEntry date;
     * only one-time entries are also cut off on the past side.
     */
    @Override
    public long getNextTriggerMillis(long startNormTime, long endNormTime) {
        // Check range
        long estDayNorm = estEntry.schedule.date.getMillis();
        switch (timeUnit) {
            case 0:
                // 33 days in milliseconds
                if (estDayNorm - 33 * 24 * 3600 * 1000L <= endNormTime &&
                        (!estEntry.isOneTime() || estDayNorm + 33 * 24 * 3600 * 1000L >= startNormTime))
                    return getAllocatedMillis(startNormTime);
                break;
            case 1:
                if (estDayNorm < endNormTime)
                    return getFixedMillis(startNormTime);
                break;
            case 2:
            case 3:
                if (estDayNorm < endNormTime)
                    return getRangeMillis(startNormTime);
                break;
        }
        return Long.MAX_VALUE;
    }

    /**
     * The variable named millisOfDay holds minutes. Primary entries use the signed offset; others
     * use signed whole days times 1440 plus the start minute. Java division truncates toward zero,
     * so -960 splits into 0 days and -960 minutes, which is still 16 hours earlier.
     */
    private long getAllocatedMillis(long startNormTime) {
        final boolean isPrimary = estEntry.type == 0;
        final int millisOfDay =
                isPrimary ? signedOffset() : signedOffsetDays() * 1440
                        + getStartMinuteOfDay();
        DateTime estTime = estEntry.getEstTime();
        DateTime anchorTime = isPrimary
                ? estEntry.getAnchorTime(estTime, anchorUnit) : estTime;
        final int days = millisOfDay / 1440;
        final int minutes = millisOfDay % 1440;
        long timeMillis =
                anchorTime.plusDays(days).plusMinutes(minutes).getMillis();
        // Check late time
        int actualOffset = (isPrimary ? estEntry.getAnchorMinute(anchorUnit) : 0) + millisOfDay;
        // For recurrent "after" reminders a past time is pushed forward. A time still ahead of now
        // may instead belong to an earlier occurrence whose reminder falls inside the window.
        // "Before" and other values only search forward.
        switch (whenUnit) {
            case 1:
                if (estEntry.isRecurrent()) {
                    if (timeMillis < startNormTime)
                        timeMillis = findMillisAfter(timeMillis,
                                startNormTime, actualOffset, estTime);
                    else if (timeMillis > startNormTime &&
                            timeMillis > TimeFormat.currentMillis()) {
                        timeMillis = findMillisBefore(timeMillis,
                                startNormTime, actualOffset);
                    }
                }
                break;
            default:
                if (estEntry.isRecurrent() && timeMillis < startNormTime)
                    timeMillis = findMillisAfter(timeMillis,
                            startNormTime, actualOffset, estTime);
        }
        return timeMillis;
    }

    /**
     * Recurrent entries use the shared recurrence logic. A one-time date more than 25 hours before
     * the window start yields no trigger; otherwise the reminder fires at the stored time on that
     * date.
     */
    private long getFixedMillis(long startNormTime) {
        if (estEntry.isRecurrent())
            return getRecurrentMillis(startNormTime);
        if (estEntry.schedule.date.getMillis() + 25 * 3600 * 1000L < startNormTime)
            return Long.MAX_VALUE;
        return estEntry.schedule.date.withTime(getStartHour(), getStartMinute(), 0, 0)
                .getMillis();
    }

    /**
     * Each pass starts the day after the last found occurrence, asks estEntry how many days remain
     * to the next one, then adds the offset. The loop ends at the first reminder time after
     * startNormTime.
     */
    private long findMillisAfter(long timeMillis, long startNormTime,
                                 int millisOfDay, DateTime currentTime) {
        final int days = millisOfDay / 1440;
        final int minutes = millisOfDay % 1440;
        int rangeDay = 0;
        while (timeMillis <= startNormTime) {
            ++rangeDay;
            currentTime = currentTime.plusDays(rangeDay);
            rangeDay = estEntry.getDaysToNext(currentTime);
            timeMillis = currentTime.plusDays(rangeDay + days).plusMinutes(minutes)
                    .getMillis();
        }
        return timeMillis;
    }

    /**
     * Walks back from yesterday over days + 1 calendar days, never before the estEntry's first
     * date. Each earlier occurrence whose reminder still lies after startNormTime replaces the
     * result; the first one at or before that point stops the search.
     */
    private long findMillisBefore(long timeMillis, long startNormTime,
                                  int millisOfDay) {
        final int days = millisOfDay / 1440;
        final int minutes = millisOfDay % 1440;
        final long lowerBound = estEntry.getFirstDate().getMillis();
        DateTime currentTime = TimeFormat.today();
        int rangeDay = days;
        while (rangeDay >= 0) {
            currentTime = currentTime.minusDays(1);
            if (currentTime.getMillis() < lowerBound)
                break;
            if (estEntry.isOnDay(currentTime)) {
                final long prevMillis = currentTime.plusDays(days).plusMinutes(minutes)
                        .getMillis();
                if (prevMillis <= startNormTime)
                    return timeMillis;
                timeMillis = prevMillis;
            }
            --rangeDay;
        }
        return timeMillis;
    }

    /**
     * Maps a reminder time back toward its anchor: 30 minutes after gives -30, and 30 minutes
     * before gives 30. It adds one extra minute when estEntry reports the anchor as shifted.
     */
    private int getNegativeOffset() {
        int offset = signedOffset();
        return (offset + (estEntry.isAnchorShifted(anchorUnit) ? 1 : 0)) * -1;
    }

    /**
     * Allocated date type 1 must lie within 33 days of the schedule date and then also passes the
     * date type 2 check, which rejects dates more than 33 days before it.
     */
    @Override
    public boolean isTriggeredAt(DateTime date) {
        switch (timeUnit) {
            case 0: {
                final long millis = date.getMillis();
                switch (estEntry.dateType) {
                    case 1:
                        if (Math.abs(estEntry.schedule.date.getMillis() - millis)
                                > 33 * 24 * 3600 * 1000L)
                            return false;
                        // falls through
                    case 2:
                        if (millis + 33 * 24 * 3600 * 1000L <
                                estEntry.schedule.date.getMillis())
                            return false;
                }
                // Primary: take the reminder's clock time on the given date, step back by the
                // negated offset to reach the estEntry day, truncate to midnight and ask estEntry
                // whether it occurs then.
                if (estEntry.type == 0) {
                    int negOffset = getNegativeOffset();
                    int startMinute = getStartMinuteAdjusted();
                    int startHour = startMinute / 60;
                    int startMin = startMinute % 60;
                    int days = negOffset / 1440;
                    int minutes = negOffset % 1440;
                    if (startHour == 24) {
                        minutes += anchorUnit == 0 ? 1 : -1;
                        startHour = 0;
                    }
                    return estEntry.isOnDay(date
                            .withTime(startHour, startMin, 0, 0)
                            .plusDays(days).plusMinutes(minutes)
                            .withTime(0, 0, 0, 0));
                } else
                    return estEntry.isOnDay(date.minusDays((whenUnit == 0
                            ? -timeNum / 1440 : timeNum / 1440)));
            }
            // Fixed and range reminders fire on the estEntry's own days.
            case 1:
            case 2:
            case 3:
                return estEntry.isOnDay(date);

        }
        return false;
    }

    /**
     * Date type 2 only checks the upper bound, with allocated mode allowing 33 days of lead. Date
     * type 1 allocated mode must be within 33 days of till; other modes need the date inside
     * from..till. Any other date type is out of range.
     */
    @Override
    public final boolean isInRange(final DateTime from, final DateTime till) {
        switch (estEntry.dateType) {
            case 2:
                if (timeUnit == 0)
                    return estEntry.schedule.date.getMillis() -
                            33 * 24 * 3600 * 1000L <= till.getMillis();
                else // fixed, intervallic or random
                    return estEntry.schedule.date.getMillis() <= till.getMillis();
            case 1:
                if (timeUnit == 0)
                    return Math.abs(estEntry.schedule.date.getMillis() -
                            till.getMillis()) <= 33 * 24 * 3600 * 1000L;
                else // fixed, intervallic or random
                    return estEntry.schedule.date.getMillis() >= from.getMillis() &&
                            estEntry.schedule.date.getMillis() <= till.getMillis();
        }
        return false;
    }

    /**
     * textBuilder is shared, and getAllocatedText writes into it too. Its result is therefore
     * copied to a String and the builder cleared again before the description is assembled. Modes
     * outside 0..3 return an empty string.
     */
    @Override
    public String getDescription() {
        final StringBuilder sb = textBuilder;
        sb.setLength(0);
        switch (timeUnit) {
            case 0:
                String allocated = getAllocatedText();
                sb.setLength(0);
                sb.append(ResHelper.getString(R.string.allocated))
                  .append(':').append('\n').append(allocated);
                break;
            case 1:
                sb.append(ResHelper.getString(R.string.fixed)) .append(':').append('\n');
                appendTimeInfo(sb);
                break;
            case 2:
            case 3:
                String start = TimeFormat.formatTime(getStartHour(), getStartMinute(), false);
                String when  = TimeFormat.formatTime(getWhenHour(), getWhenMinute(), false);
                sb.setLength(0);
                sb.append(timeUnit == 2
                        ? ResHelper.getString(R.string.intervallic) : ResHelper.getString(R.string.random))
                  .append(':').append('\n');
                sb.append(ResHelper.getString(R.string.time_range)).append(':').append(' ')
                  .append(start) .append(' ').append('-').append(' ') .append(when).append('\n');
                if (timeUnit == 2)
                    sb.append(ResHelper.getString(R.string.repeat_over_range)).append(':').append(' ')
                      .append(TimeFormat.formatDuration(0, getTimeNumHours(), getTimeNumMinutes())).append('\n');
                else // random
                    sb.append(ResHelper.getString(R.string.rand_approx)).append(':').append(' ')
                      .append(getRandomCount()).append('\n');
                appendTimeInfo(sb);
                break;
        }
        return sb.toString();
    }

    /**
     * Fixed mode, and any other value, falls through to the start time formatted in its secondary
     * style.
     */
    public final String getShortDescription() {
        switch (timeUnit) {
            case 0:
                return getAllocatedText();
            case 2:
            case 3:
                final String start = TimeFormat.formatTime(getStartHour(), getStartMinute(), false);
                final String when  = TimeFormat.formatTime(getWhenHour(), getWhenMinute(), false);
                final StringBuilder sb = textBuilder;
                sb.setLength(0);
                sb.append(start).append(' ').append('-').append(' ').append(when).append(ResHelper.separator)
                  .append(' ').append(' ');
                if (timeUnit == 2)
                    sb.append(TimeFormat.formatDuration(0, getTimeNumHours(), getTimeNumMinutes()))
                      .append(' ').append(ResHelper.getString(R.string.interval_l));
                else // random
                    sb.append(AppContext.formatNumber(getRandomCount())).append(' ')
                      .append(ResHelper.getTimesPlural(getRandomCount()));
                return sb.toString();
        }
        return TimeFormat.formatTime(getStartHour(), getStartMinute(), true);
    }

    /**
     * Special dates are described by the schedule itself; others by the formatted schedule date.
     */
    private void appendTimeInfo(StringBuilder sb) {
        if (isSpecialDate())
            estEntry.schedule.appendTo(sb);
        else
            sb.append(TimeFormat.formatDate(estEntry.schedule.date));
    }

    /**
     * Primary entries with a zero offset read as "at start" or "at end". Otherwise the text reads
     * as duration, then before/after, then anchor. Non-primary entries show either "same day" or
     * the number of days before/after, followed by the clock time.
     */
    private String getAllocatedText() {
        if (isAllocatedDefault()) {
            if (timeNum == 0)
                return anchorUnit == 0
                        ? ResHelper.getString(R.string.at_est_start)
                        : ResHelper.getString(R.string.at_est_end);
            else {
                final StringBuilder sb = textBuilder;
                sb.setLength(0);
                sb.append(TimeFormat.formatDuration(
                        getTimeDays(), getTimeHours(), getTimeMinutes()))
                        .append(' ').append(getWhenText()).append(' ')
                        .append(getAnchorText());
                return sb.toString();
            }
        }
        else {
            final String time = TimeFormat.formatTime(
                    getStartHour(), getStartMinute(), false);
            final StringBuilder sb = textBuilder;
            sb.setLength(0);
            if (getTimeDays() == 0)
                sb.append(ResHelper.getString(R.string.at_est_same_day)).append(ResHelper.separator).append(' ').append(' ')
                  .append(ResHelper.getString(R.string.at_time)).append(' ').append(time);
            else
                sb.append(TimeFormat.formatDuration(getTimeDays(), 0, 0)).append(' ').append(getWhenText())
                  .append(ResHelper.separator).append(' ').append(' ').append(ResHelper.getString(R.string.at_time))
                  .append(' ').append(time);
            return sb.toString();
        }
    }

    /**
     * Modes sort by timeUnit first. Non-primary allocated: "before" entries with more days come
     * first, then same-day ones by time, then "after" entries with fewer days first. Primary is
     * decided by e1 alone: start anchor first, then "before" with larger offsets first, then
     * "after" with smaller offsets first. Range and fixed modes sort by start minute.
     */
    public static Comparator<RemEstEntry> getTimeComparator() {
        return new Comparator<RemEstEntry>() {
            @Override
            public int compare(RemEstEntry e1, RemEstEntry e2) {
                return compareEntries(e1, e2);
            }

            public int compareEntries(RemEstEntry e1, RemEstEntry e2) {
                if (e1.timeUnit == e2.timeUnit) {
                    switch (e1.timeUnit) {
                        case 0:
                            if (!e1.isPrimary()) {
                                int days1 = e1.getTimeDays(), days2 = e2.getTimeDays();
                                if (days1 == 0 || days2 == 0)
                                    return days1 == 0 ? days2 == 0
                                            ? e1.getStartMinuteAdjusted() - e2.getStartMinuteAdjusted()
                                            : e2.getWhenUnit() != 0 ? -1 : 1
                                            : e1.getWhenUnit() != 0 ? 1 : -1;
                                else if (e1.getWhenUnit() == e2.getWhenUnit())
                                    return days1 == days2 ? e1.getStartMinuteAdjusted() - e2.getStartMinuteAdjusted()
                                            : e1.getWhenUnit() == 0 ? days2 - days1 : days1 - days2;
                                return e1.getWhenUnit() - e2.getWhenUnit();
                            }
                            else if (e1.anchorUnit == e2.anchorUnit)
                                if (e1.getWhenUnit() == e2.getWhenUnit())
                                    return  e1.getWhenUnit() == 0
                                            ? e2.getTimeNum() - e1.getTimeNum() : e1.getTimeNum() - e2.getTimeNum();
                                else
                                    return  e1.getWhenUnit() - e2.getWhenUnit();
                            else
                                return  e1.anchorUnit - e2.anchorUnit;
                        default:
                            return  e1.getStartMinuteAdjusted() - e2.getStartMinuteAdjusted();
                    }
                }
                else
                    return  e1.timeUnit - e2.timeUnit;
            }
        };
    }

    /*===================================== CRUD ====================================================*/

    public RemEstEntry(final Cursor cursor) {
        // Column order must match the query. Column 1 is not read and estEntry stays null until
        // setEstEntry or assignFrom.
        id                = cursor.getInt(0);
        enabled           = cursor.getInt(2);
        timeNum           = cursor.getInt(3);
        timeUnit          = cursor.getInt(4);
        startMinute       = cursor.getInt(5);
        whenUnit          = cursor.getInt(6);
        anchorUnit        = cursor.getInt(7);
        customMsg         = cursor.getString(8);
        strength          = cursor.getInt(9);
        captcha           = cursor.getInt(10);
        captchaComplexity = cursor.getInt(11);
        vibrate           = cursor.getInt(12);
        alarmSound        = cursor.getString(13);
        volIncDuration    = cursor.getInt(14);
    }

    /**
     * Fixed mode ignores timeNum and whenUnit when comparing, and estEntry is compared only by id.
     */
    @Override
    public boolean equals(Object o2) {
        if (o2 instanceof RemEstEntry) {
            final RemEstEntry remEntry = (RemEstEntry) o2;
            return id          == remEntry.id &&
                    this.estEntry.id == remEntry.estEntry.id &&
                    enabled     == remEntry.enabled &&
                    startMinute == remEntry.startMinute &&
                    timeUnit    == remEntry.timeUnit &&
                    (timeUnit == 1 ||
                     timeNum == remEntry.timeNum && whenUnit == remEntry.whenUnit) &&
                    anchorUnit  == remEntry.anchorUnit &&
                    StringUtils.equals(customMsg, remEntry.customMsg) &&
                    strength == remEntry.strength &&
                    captcha == remEntry.captcha &&
                    captchaComplexity == remEntry.captchaComplexity &&
                    vibrate == remEntry.vibrate &&
                    StringUtils.equals(alarmSound, remEntry.alarmSound) &&
                    volIncDuration == remEntry.volIncDuration;
        }
        return false;
    }

    /**
     * Copies every persisted field but leaves estEntry untouched.
     */
    public final void copyFrom(final RemEstEntry remEntry) {
        this.id                = remEntry.id;
        this.enabled           = remEntry.enabled;
        this.timeNum           = remEntry.timeNum;
        this.timeUnit          = remEntry.timeUnit;
        this.startMinute       = remEntry.startMinute;
        this.whenUnit          = remEntry.whenUnit;
        this.anchorUnit        = remEntry.anchorUnit;
        this.customMsg         = remEntry.customMsg;
        this.strength          = remEntry.strength;
        this.captcha           = remEntry.captcha;
        this.captchaComplexity = remEntry.captchaComplexity;
        this.vibrate           = remEntry.vibrate;
        this.alarmSound        = remEntry.alarmSound;
        this.volIncDuration    = remEntry.volIncDuration;
    }

    /**
     * Like copyFrom, but also makes this reminder share the other's estEntry reference.
     */
    public final RemEstEntry assignFrom(final RemEstEntry remEntry) {
        copyFrom(remEntry);
        this.estEntry         = remEntry.estEntry;
        return this;
    }

    /**
     * The estEntry id goes under "pid"; the reminder's own id is not written.
     */
    public final ContentValues toContentValues() {
        final ContentValues values = valuesCache.obtain();
        values.put("pid",                     estEntry.id);
        values.put("enabled",                 enabled);
        values.put("time_num",                timeNum);
        values.put("time_unit",               timeUnit);
        values.put("start_minute",            startMinute);
        values.put("when_unit",               whenUnit);
        values.put("anchor_unit",             anchorUnit);
        values.put("custom_msg",              customMsg);
        values.put("strength",                strength);
        values.put("captcha",                 captcha);
        values.put("captcha_complexity",      captchaComplexity);
        values.put("vibrate",                 vibrate);
        values.put("alarm_sound",             alarmSound);
        values.put("vol_inc_duration",        volIncDuration);
        return values;
    }

    /*================================ Parcelable ===================================================*/

    public RemEstEntry(final Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, with estEntry last.
        this.id                = in.readInt();
        this.enabled           = in.readInt();
        this.timeNum           = in.readInt();
        this.timeUnit          = in.readInt();
        this.startMinute       = in.readInt();
        this.whenUnit          = in.readInt();
        this.anchorUnit        = in.readInt();
        this.customMsg         = in.readString();
        this.strength          = in.readInt();
        this.captcha           = in.readInt();
        this.captchaComplexity = in.readInt();
        this.vibrate           = in.readInt();
        this.alarmSound        = in.readString();
        this.volIncDuration    = in.readInt();
        this.estEntry          = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * estEntry is written as a nested Parcelable after the scalar fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.enabled);
        dest.writeInt(this.timeNum);
        dest.writeInt(this.timeUnit);
        dest.writeInt(this.startMinute);
        dest.writeInt(this.whenUnit);
        dest.writeInt(this.anchorUnit);
        dest.writeString(this.customMsg);
        dest.writeInt(this.strength);
        dest.writeInt(this.captcha);
        dest.writeInt(this.captchaComplexity);
        dest.writeInt(this.vibrate);
        dest.writeString(this.alarmSound);
        dest.writeInt(this.volIncDuration);
        dest.writeParcelable(this.estEntry, 0);
    }
}
