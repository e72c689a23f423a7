/*
 * Models one reminder as a start minute of day plus a RecurrenceRule that holds the start date,
 * repeat unit, weekday mask, interval and end. repeatType decides which fields count: types 0 and
 * 2 fire on a single date, and types 1, 3 and 4 recur through the rule. Types 3 and 4 also use
 * endMinute as the end of a daily window, with notifyFlag shaping the steps inside it. The
 * constructor seeds values from settings and the current clock, and computeNext, isActiveOn,
 * isInWindow and equals all switch on the same codes.
 */
package app.schedule;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalMillis;
import org.joda.time.LocalTime;
import org.joda.time.Minutes;

import androidx.activity.m_2;

import app.settings.DateCache;
import app.settings.SettingsKeys;

import app.ui4.IndexedView;

import app.core.AppContext;

public final class ReminderEntry extends Recurrence {

  /**
   * minuteOfDay stays within 0–1439 after the constructor or setNowPlus; endMinute can reach 1440.
   */
  public int minuteOfDay, repeatType, endMinute, notifyFlag;

  /**
   * The field is final, so copyFrom writes into this rule field by field instead of replacing it.
   */
  public final RecurrenceRule state;

  public ReminderEntry() {
    this(DateCache.getToday());
  }

  public ReminderEntry(final LocalDate pDate) {
    state = new RecurrenceRule(pDate);
  }

  public ReminderEntry(
      final int pMinuteOfDay,
      long pStartMillis,
      final String pTitle
  ) {
    super();
    title = pTitle;
    //Period
    final LocalDate today = DateCache.getToday();
    // If pStartMillis equals today's local millis the cached date is reused; otherwise the millis
    // are read as a UTC date.
    state = new RecurrenceRule(
        pStartMillis != LocalMillis.of(today) ?
            new LocalDate(pStartMillis, DateTimeZone.UTC) : today
    );
    state.repeatUnit = SettingsKeys.remRepeatUnit.get();
    state.daysOfWeekMask = 127;
    state.interval = 1;
    //TimeSchedule
    final int curMinuteOfDay = pMinuteOfDay == -1 ?
        (new LocalTime().getHourOfDay() + 1) * 60 :
        pMinuteOfDay;
    if (curMinuteOfDay < 1440) {
      minuteOfDay = curMinuteOfDay;
    } else {
      minuteOfDay = 0;
      state.startDate = state.startDate.plusDays(1);
    }
    repeatType = ((Number) SettingsKeys.remSmpType.getParsed()).intValue();
    switch (repeatType) {
      case 2: //StartTime mode
        final int nowMinuteOfDay = new DateTime().getMinuteOfDay();
        // A start time already reached today moves to one hour from now through setNowPlus, which
        // also replaces any date taken from pStartMillis.
        if (nowMinuteOfDay >= minuteOfDay) { //Next day
          setNowPlus(1, 0);
        } else { //Today
          state.startDate = DateCache.getToday();
        }
        break;
      case 3:
      case 4:
        // Unless endMinute already lies after the start, it becomes the top of the next hour,
        // capped at 1440; a start of 1410 gives 1440.
        final boolean sameDate = minuteOfDay < endMinute;
        if (!sameDate) {
          endMinute = Math.min((minuteOfDay / 60 + 1) * 60, 1440);
        }
        break;
    }
    // Type 1 gets no notifyFlag here. Types 3 and 4 get a window ending at the top of the next
    // hour and notifyFlag 1, so a start of 900 ends at 960.
    switch (repeatType) {
      case 0:
      case 2:
        notifyFlag = SettingsKeys.delAfterRinging.get() ? 1 : 0;
        break;
      case 3:
      case 4:
        endMinute = Math.min((minuteOfDay / 60 + 1) * 60, 1440);
        notifyFlag = 1;
        break;
    }
  }

  /**
   * Amuse functions
   */
  public void setNowPlus(final int pHour, final int pMin) {
    final LocalTime localTime = new LocalTime();
    // The sum can pass midnight: at 23:50 with one hour added it gives 1490, which becomes the
    // next day at minute 50.
    minuteOfDay = (localTime.getHourOfDay() + pHour) * 60 +
        localTime.getMinuteOfHour() + pMin;
    state.startDate = DateCache.getToday();
    if (minuteOfDay < 1440) { //Today
    } else { //Following days
      int nextDays = minuteOfDay / 1440;
      state.startDate = state.startDate.plusDays(nextDays);
      minuteOfDay %= 1440;
    }
  }

  @Override
  public int getStart() {
    return endMinute / 60;
  }

  @Override
  public int getEnd() {
    return endMinute;
  }

  @Override
  public int getStep() {
    return minuteOfDay;
  }

  @Override
  public void setTime(final int pHour, final int pMin) {
    // The window length is measured before the start moves, so types 3 and 4 keep it; 900–960
    // moved to 23:30 gives 1410–1440 after clamping.
    final int length = endMinute - minuteOfDay;
    minuteOfDay = pHour * 60 + pMin;
    if (repeatType == 3 || repeatType == 4) {
      endMinute = Math.min(Math.max(minuteOfDay + length, 0), 1440);
    }
  }

  /**
   * Copy functions
   */
  public void copyFrom(final ReminderEntry pOther) {
    id = pOther.id;
    entryId = pOther.entryId;
    flag = pOther.flag;
    //state
    title = pOther.title;
    //time schedule
    repeatType = pOther.repeatType;
    notifyFlag = pOther.notifyFlag;
    state.startDate = pOther.state.startDate;
    minuteOfDay = pOther.minuteOfDay;
    state.endMillis = pOther.state.endMillis;
    endMinute = pOther.endMinute;
    state.repeatUnit = pOther.state.repeatUnit;
    state.daysOfWeekMask = pOther.state.daysOfWeekMask;
    state.interval = pOther.state.interval;
    type = pOther.type;
    order = pOther.order;
    limit = pOther.limit;
    priority = pOther.priority;
    name = pOther.name;
    extra = pOther.extra;
  }

  @Override
  public boolean equals(final Object pObj) {
    if (pObj instanceof ReminderEntry) {
      final ReminderEntry other = (ReminderEntry) pObj;
      // minuteOfDay is ignored for type 2, endMinute counts only for types 3 and 4, and notifyFlag
      // counts only for types 0, 2, 3 and 4. repeatType must match first, so both sides share
      // these rules.
      return id == other.id &&
          entryId == other.entryId &&
          flag == other.flag &&
          AppContext.isEqual(title, other.title) &&
          //time schedule
          repeatType == other.repeatType &&
          LocalMillis.of(state.startDate) == LocalMillis.of(other.state.startDate) &&
          (minuteOfDay == other.minuteOfDay ||
              repeatType == 2) &&
          state.endMillis == other.state.endMillis &&
          ((repeatType != 3 &&
              repeatType != 4) ||
              endMinute == other.endMinute && notifyFlag == other.notifyFlag) &&
          ((repeatType != 0 &&
              repeatType != 2) || notifyFlag == other.notifyFlag) &&
          state.repeatUnit == other.state.repeatUnit &&
          state.daysOfWeekMask == other.state.daysOfWeekMask &&
          state.interval == other.state.interval &&
          type == other.type &&
          order == other.order &&
          limit == other.limit &&
          priority == other.priority &&
          AppContext.isEqual(name, other.name) &&
          extra == other.extra;
    }
    return false;
  }

  @Override
  public int getColor() {
    return ((IndexedView) m_2.m0().get("COLORS_MNG", null)).getTabIndex();
  }

  public LocalDate getDate() {
    // A nonzero endMillis moves the date to the day before that end, read in UTC.
    return isNextDay() ?
            new LocalDate(state.endMillis, DateTimeZone.UTC).minusDays(1) :
            state.startDate;
  }

  public boolean isNextDay() {
    return state.endMillis != 0L;
  }

  @Override
  public long getMillis() {
    // Repeating types add the time of day to getDate; minuteOfDay 570 adds 34,200,000 ms for
    // 09:30.
    if (isRepeating()) {
      final LocalDateTime dt = getDateTime();
      return LocalMillis.of(getDate()) +
          dt.getHourOfDay() * 3600000 +
          dt.getMinuteOfHour() * 60000;
    } else {
      return LocalMillis.of(getDateTime());
    }
  }

  @Override
  public int getMinute() {
    return minuteOfDay % 60;
  }

  @Override
  public int getHour() {
    return minuteOfDay / 60;
  }

  public LocalDateTime getDateTime() {
    // minuteOfDay must be within 0–1439, because Joda's LocalTime rejects hour 24.
    return state.startDate.toLocalDateTime(
        new LocalTime(minuteOfDay / 60, minuteOfDay % 60)
    );
  }

  @Override
  public String getTitle2() {
    return m_2.E0().getSimpleReminderText();
  }

  @Override
  public boolean isActiveOn(final LocalDate pDate) {
    // Single-date types need an exact date match, recurring types defer to the rule with this id,
    // and any other code is never active.
    switch (repeatType) {
      case 0:
      case 2:
        return LocalMillis.of(pDate) == LocalMillis.of(state.startDate);
      case 1:
      case 3:
      case 4:
        return state.occursOn(pDate, id);
    }
    return false;
  }

  @Override
  public boolean isRepeatMode() {
    return repeatType == 2 ||
        repeatType == 3 ||
        repeatType == 4;
  }

  @Override
  public boolean isRepeating() {
    return repeatType != 0 &&
        repeatType != 2;
  }

  @Override
  public boolean isSilent() {
    return notifyFlag > 0 && !isRepeating();
  }

  @Override
  public boolean isRecurring() {
    return !isRepeating() || state.repeatUnit != 1;
  }

  @Override
  public boolean isFixed() {
    return true;
  }

  @Override
  public long computeNext(long pCurrentMillis, final long pWindowEnd) {
    // The first occurrence is startDate plus the time of day. If it lies after pWindowEnd nothing
    // is found, and Long.MIN_VALUE is the no-occurrence result in every branch.
    long dateMillisEvent = LocalMillis.of(state.startDate);
    long startMillisEvent = AppContext.hourMinuteToMillis(
        minuteOfDay / 60, minuteOfDay % 60) + dateMillisEvent;
    if (startMillisEvent <= pWindowEnd) {
      // Types 0 and 2 yield only a start strictly later than pCurrentMillis; types 3 and 4 share
      // nextOccurrence and differ only in its flag.
      switch (repeatType) {
        case 0:
        case 2:
          if (startMillisEvent > pCurrentMillis) return startMillisEvent;
          break;
        case 1:
          return !state.isPastEnd(pCurrentMillis) ?
              nextFrom(0, pCurrentMillis) : Long.MIN_VALUE;
        case 4:
          return state.isPastEnd(pCurrentMillis) ?
              Long.MIN_VALUE : nextOccurrence(pCurrentMillis, true);
        case 3:
          return state.isPastEnd(pCurrentMillis) ?
              Long.MIN_VALUE : nextOccurrence(pCurrentMillis, false);
      }
    }
    return Long.MIN_VALUE;
  }

  @Override
  public long getStepLength() {
    switch (repeatType) {
      case 3:
        // Type 3 treats notifyFlag as the minutes between steps. Other types split getDuration()
        // minutes into notifyFlag + 1 parts, so 60 minutes with flag 1 gives 1,800,000 ms.
        return notifyFlag * 60000L;
      default:
        return getDuration() * 60000 / (notifyFlag + 1L);
    }
  }

  /**
   * Returns remaining minutes till next reminder
   */
  public int getMinutesUntil() {
    //Current time
    final LocalDateTime now = new LocalDateTime();
    final LocalDateTime nextAlarm = getDateTime();
    final int diffMinutes = Minutes.minutesBetween(now, nextAlarm).getMinutes();
    // minutesBetween counts whole minutes, so a future time is rounded up: 90 seconds ahead gives
    // 1 + 1 = 2.
    return nextAlarm.isAfter(now) ?
        diffMinutes + 1 : diffMinutes;
  }

  public boolean isInWindow() {
    // The window spans 33 days either side of today, inclusive. Single-date types need their start
    // date inside it, while recurring types must start by the upper bound and not be past their
    // end at the lower bound.
    final LocalDate lowerDate = DateCache.getToday().minusDays(33);
    final LocalDate upperDate = DateCache.getToday().plusDays(33);
    final long lowerBoundMillis = LocalMillis.of(lowerDate);
    final long upperBoundMillis = LocalMillis.of(upperDate);
    switch (repeatType) {
      case 2:
      case 0:
        final long startDateMillis = LocalMillis.of(state.startDate);
        return lowerBoundMillis <= startDateMillis && startDateMillis <= upperBoundMillis;
      case 3:
      case 4:
        return LocalMillis.of(state.startDate) <= upperBoundMillis &&
            !state.isPastEnd(lowerBoundMillis);
      case 1:
        return LocalMillis.of(state.startDate) <= upperBoundMillis &&
            !state.isPastEnd(lowerBoundMillis);
    }
    return false;
  }

  @Override
  public long getJitter(final long pPeriod) {
    switch (repeatType) {
      case 4:
        return Recurrence.clampRange(pPeriod);
      default:
        return 0;
    }
  }

  @Override
  public int getRepeatLength() {
    return endMinute % 60;
  }

  @Override
  public int getMinIndex() {
    return 0;
  }

  @Override
  public int getMaxIndex() {
    return 7;
  }
}
