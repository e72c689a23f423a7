/*
 * Holds a calendar date and a time of day as two immutable Joda values and edits them field by
 * field. Each setter replaces the date or time with an adjusted copy, so objects made by copy can
 * share both values without seeing later edits. Ordering and equality both go through
 * getLocalMillis. The isSame checks chain from year down to minute, and each one requires every
 * coarser field to match as well.
 */
package app.model;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalMillis;
import org.joda.time.LocalTime;

public final class DateTimeValue implements Comparable<DateTimeValue> {
	public LocalDate date;
	public LocalTime time;

	public DateTimeValue(int year, int month, int day) {
		this.date = new LocalDate(year, month, day);
		this.time = new LocalTime(0, 0);
	}

	public DateTimeValue(long millis) {
		// Zero maps straight to 1970-01-01 00:00. Other values go through DateTime in the default
		// zone with milliseconds dropped.
		if (millis == 0) {
			this.date = new LocalDate(1970, 1, 1);
			this.time = new LocalTime(0, 0);
			return;
		}
		DateTime dateTime = new DateTime(millis).withMillisOfSecond(0);
		this.date = dateTime.toLocalDate();
		this.time = dateTime.toLocalTime();
	}

	public DateTimeValue(LocalDate localDate, LocalTime localTime) {
		this.date = localDate;
		this.time = localTime;
	}

	@Override
	public int compareTo(DateTimeValue dateTimeValue) {
		long difference = getLocalMillis() - dateTimeValue.getLocalMillis();
		// Takes the sign of the long difference instead of casting it, so gaps wider than the int
		// range still order correctly.
		return difference > 0 ? 1 : difference < 0 ? -1 : 0;
	}

	public DateTimeValue copy() {
		return new DateTimeValue(this.date, this.time);
	}

	@Override
	public boolean equals(Object o) {
		DateTimeValue other;
		if (o instanceof DateTimeValue) {
			other = (DateTimeValue) o;
		} else {
			other = null;
		}
		// A null or non-DateTimeValue argument gives false; otherwise two values are equal when
		// their local millis match.
		return other != null && getLocalMillis() == other.getLocalMillis();
	}

	/* 0 before noon, 1 from noon on */
	public int getAmPm() {
		return getHourOfDay() < 12 ? 0 : 1;
	}

	public int getDayOfMonth() {
		return this.date.getDayOfMonth();
	}

	public int getHourOfDay() {
		return this.time.getHourOfDay();
	}

	public long getLocalMillis() {
		return LocalMillis.of(this.date) + LocalMillis.of(this.time);
	}

	public int getMinuteOfHour() {
		return this.time.getMinuteOfHour();
	}

	public int getMonthOfYear() {
		return this.date.getMonthOfYear();
	}

	public int getSecondOfMinute() {
		return this.time.getSecondOfMinute();
	}

	public int getYear() {
		return this.date.getYear();
	}

	@Override
	public int hashCode() {
		return this.date.hashCode() + this.time.hashCode();
	}

	public boolean isSameAmPm(DateTimeValue dateTimeValue) {
		return isSameDay(dateTimeValue) && getAmPm() == dateTimeValue.getAmPm();
	}

	public boolean isSameDay(DateTimeValue dateTimeValue) {
		return isSameMonth(dateTimeValue) && getDayOfMonth() == dateTimeValue.getDayOfMonth();
	}

	public boolean isSameHour(DateTimeValue dateTimeValue) {
		return isSameAmPm(dateTimeValue) && getHourOfDay() == dateTimeValue.getHourOfDay();
	}

	public boolean isSameMinute(DateTimeValue dateTimeValue) {
		return isSameHour(dateTimeValue) && getMinuteOfHour() == dateTimeValue.getMinuteOfHour();
	}

	public boolean isSameMonth(DateTimeValue dateTimeValue) {
		return isSameYear(dateTimeValue) && getMonthOfYear() == dateTimeValue.getMonthOfYear();
	}

	public boolean isSameYear(DateTimeValue dateTimeValue) {
		return getYear() == dateTimeValue.getYear();
	}

	public void setAmPm(int amPm) {
		if (amPm != getAmPm()) {
			// LocalTime.plusHours wraps within the day, so 09:30 set to 1 becomes 21:30 and 21:30
			// set to 0 becomes 09:30.
			this.time = this.time.plusHours(12);
		}
	}

	public void setDayOfMonth(int value) {
		this.date = this.date.withDayOfMonth(value);
	}

	/* field: 0 year, 1 month, 2 day, 3 hour, 4 minute, 5 second */
	public void setField(int field, int value) {
		// Field numbers outside 0 to 5 are ignored. The Joda with methods throw on out-of-range
		// values, such as day 31 in a 30-day month.
		if (field != 0) {
			if (field != 1) {
				if (field != 2) {
					if (field != 3) {
						if (field == 4) {
							setMinuteOfHour(value);
							return;
						} else if (field == 5) {
							setSecondOfMinute(value);
							return;
						} else {
							return;
						}
					}
					setHourOfDay(value);
					return;
				}
				setDayOfMonth(value);
				return;
			}
			setMonthOfYear(value);
			return;
		}
		setYear(value);
	}

	public void setHourOfDay(int value) {
		this.time = this.time.withHourOfDay(value);
	}

	/* Splits the millis into the date and the time of day */
	public void setLocalMillis(long millis) {
		// The double modulo keeps millisOfDay between 0 and 86399999 even for negative input. For
		// example, -1000 gives 86399000, so the date is built from -86400000 in UTC (1969-12-31)
		// and the time is 23:59:59.
		long millisOfDay = ((millis % 86400000) + 86400000) % 86400000;
		this.date = new LocalDate(millis - millisOfDay, DateTimeZone.UTC);
		int seconds = (int) Math.abs(millisOfDay / 1000);
		this.time = new LocalTime(seconds / 3600, (seconds % 3600) / 60, seconds % 60);
	}

	public void setMinuteOfHour(int value) {
		this.time = this.time.withMinuteOfHour(value);
	}

	public void setMonthOfYear(int value) {
		this.date = this.date.withMonthOfYear(value);
	}

	public void setSecondOfMinute(int value) {
		this.time = this.time.withSecondOfMinute(value);
	}

	public void setYear(int value) {
		this.date = this.date.withYear(value);
	}

	/** 0 before noon, 1 after; see getAmPm. */
	public int getHalfOfDay() {
		return getAmPm();
	}
}
