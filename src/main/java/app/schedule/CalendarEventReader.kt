/*
 * Turns one row of a calendar-provider events cursor into an ActSchEntry. The constructor copies
 * the row's columns by position, so the cursor has to be queried with `projection`. It also
 * derives the recurring, all-day, birthday, holiday and anniversary flags. buildEvent then moves
 * the UTC start and end into the event's zone, picks the timing case from those flags, and for
 * recurring rows parses the RRULE into the entry's rule and end date. result holds the entry being
 * built, and reset only acts on it once buildEvent has created it.
 */
package app.schedule

import android.database.Cursor
import android.provider.CalendarContract
import androidx.activity.m_2
import java.util.HashMap
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalMillis

class CalendarEventReader(cursor : Cursor) {
    private var title: String? = null
    private var startMillis: String? = null
    private var endMillis: String? = null
    @JvmField var eventId: String? = null
    private var rrule: String? = null
    private var description: String? = null
    private var duration: String? = null
    private var organizer: String? = null
    @JvmField var originalInstance: String? = null
    @JvmField var originalId: String? = null
    @JvmField var eventStatus: Int = 0
    @JvmField var timezone: String? = null

    @JvmField var recurring: Boolean = false
    private var birthday: Boolean = false
    private var holiday: Boolean = false
    private var anniversary: Boolean = false
    private var allDay: Boolean = false

    private var result: ActSchEntry? = null

    init {
        this.title = cursor.getString(2)
        this.startMillis = cursor.getString(3)
        this.endMillis = cursor.getString(4)
        this.eventId = cursor.getString(6)
        this.rrule = cursor.getString(7)
        this.description = cursor.getString(8)
        this.duration = cursor.getString(9)
        this.organizer = cursor.getString(10)
        this.originalInstance = cursor.getString(11)
        this.originalId = cursor.getString(12)

        // STATUS is read as text: a null column gives 1, and a non-numeric one throws
        // NumberFormatException.
        this.eventStatus = if (cursor.getString(13) != null) cursor.getString(13).toInt() else 1
        this.timezone = cursor.getString(14)

        // Only the exact text "1" marks the row all-day.
        this.allDay = "1" == cursor.getString(5)
        // Any non-null RRULE, even an empty one, counts as recurring, and DURATION is only
        // consulted for these rows.
        this.recurring = this.rrule != null

        // Organizer matching is case-sensitive and title matching ignores case; an organizer
        // containing "Birthday" decides the flag without looking at the title.
        birthday = if (organizer != null && (organizer!!.contains("Birthday"))) true else if (title != null) title!!.contains(m_2.E0().getTickText(), true) else false
        holiday = if (organizer != null) organizer!!.contains("holiday") else false
        // Same pattern as birthday, but the case-sensitive test is on description rather than
        // organizer.
        anniversary = if (description != null && (description!!.contains("Anniversary"))) true else if (title != null) title!!.contains(m_2.E0().getFestivity(), true) else false
    }

    /**
     * Gives birthday and anniversary entries fixed values: flags 10, start minute 0, and a rule
     * repeating every 1 unit of repeatUnit 3, the value the YEARLY case also sets.
     */
    fun reset() {
        result?.flags = 10
        result?.startMinute = 0
        result?.rule?.repeatUnit = 3
        result?.rule?.interval = 1
    }

    /**
     * Returns null without touching result when the row has no start; otherwise each call replaces
     * result with a new entry for category.
     */
    fun buildEvent(category: CategoryEntry): ActSchEntry? {
        if (startMillis == null) return null
        result = ActSchEntry(category)

        val sdate = DateTime(startMillis!!.toLong(), DateTimeZone.UTC)
        // The start is kept in two forms: sdate in UTC, to which the duration is added, and sd in
        // the event's zone, whose date and time the entry stores.
        val sd = sdate.withZone(DateTimeZone.forID(timezone))
        val start = sd.toLocalDate()
        val st = sd.toLocalTime()

        val duration: DateTime?

        if (recurring) {
            if (this.duration != null) {
                // Convert the duration to seconds
                val substring = this.duration
                val s = if (substring!!.contains("PI") || substring.contains("PT")) 2 else 1
                val e = this.duration!!.length - 1
                // Each number is scaled by its unit letter, so "P3600S" and "PT1H" both give
                // v=3600.
                val v = durationSeconds(substring)

                // Example: "PT1H30M" gives v=5400, so hours=1 and minutes=(5400-3600)/60=30, and
                // the end is 1:30 after the start.
                val hours = (v / 3600).toInt()
                val minutes = ((v - hours * 3600).toInt()) / 60

                duration = sdate.plusHours(hours).plusMinutes(minutes)
            }
            else duration = null
        }
        else {
            // A one-off row with no DTEND is given a one-hour length (3,600,000 ms).
            duration = if (this.endMillis == null)
                DateTime(startMillis!!.toLong() + 3600000, DateTimeZone.UTC)
            else
                DateTime(endMillis!!.toLong(), DateTimeZone.UTC)
        }

        // ed and the values taken from it stay null for a recurring row without DURATION, so such
        // a row only gets the birthday, anniversary or all-day timing.
        val ed = duration?.withZone(DateTimeZone.forID(timezone))
        val end = ed?.toLocalDateTime()
        val date = ed?.toLocalDate()
        val et = ed?.toLocalTime()

        result?.title = title
        if (description != null && description!!.isNotEmpty())
            result?.label = description

        result?.startDate = start

        // Only the first matching case runs, so a birthday or anniversary flag overrides all-day
        // and timed handling, and holiday only matters on all-day rows.
        when {
            birthday -> {
                reset()
                result?.id2 = 1
            }
            anniversary -> {
                reset()
                result?.id2 = 0
            }
            allDay -> {
                if (holiday) {
                    result?.flags = 10
                    result?.startMinute = 0
                    result?.id2 = 2
                }
                else {
                    result?.flags = 1
                    result?.id2 = 24 * 60
                    result?.startMinute = 0

                    // For a one-off row, endDate is the day before the end's date: an end on day 6
                    // gives endDate day 5, the same day as a one-day event starting on day 5.
                    if (!recurring && date != null) {
                        result?.endDate = date.minusDays(1)
                    }
                }
            }
            end != null -> {
                if (recurring) {
                    if (et != null) {
                        result?.flags = 0
                        result?.setStartTime(st.hourOfDay, st.minuteOfHour)

                        val fdate = LocalMillis.of(start.plusDays(1))

                        // A positive difference, meaning the end falls past the day after start,
                        // sets the end time to 0:00; otherwise the end keeps its own hour and
                        // minute.
                        if (LocalMillis.of(end) - fdate > 0) {
                            result?.setEndTime(0, 0)
                        }
                        else {
                            result?.setEndTime(et.hourOfDay, et.minuteOfHour)
                        }
                    }
                }
                else {
                    if (date != null && et != null) {
                        result?.flags = 0

                        result?.setStartTime(st.hourOfDay, st.minuteOfHour)

                        result?.setEndTime(et.hourOfDay, et.minuteOfHour)

                        // Example: a start on day 5 and an end on day 7 at 00:00 leave a remainder
                        // of 0, so endDate becomes day 6. An end on day 7 at 09:00 leaves endDate
                        // on day 7.
                        val period = (LocalMillis.of(end) - LocalMillis.of(start)) % 86400000

                        result?.endDate = if (period == 0L) date.minusDays(1) else date
                    }
                }
            }
        }

        result?.allDay = recurring

        if (recurring && !birthday) {
            if (rrule != null) {
                val rules = rrule!!.split(";").toTypedArray()

                val chunks = HashMap<String, String>()
                for (rule in rules) {
                    val pairs = rule.split("=").toTypedArray()
                    // Each ';'-separated part must hold '=' or pairs[1] throws, and a repeated key
                    // keeps its last value.
                    chunks[pairs[0]] = pairs[1]
                }

                val uDate = chunks.getOrDefault("UNTIL", null) as String?
                if (uDate != null) {
                    // A plain date, yyyyMMdd, is the last day. A UTC date-time, yyyyMMddTHHmmssZ,
                    // ends on its date in the event's zone.
                    val year = uDate.substring(0, 4).toInt()
                    // Indices 0-3 are the year, 4-5 the month and 6-7 the day. A date-time form
                    // has 'T' at index 8, so its time fields start at index 9.
                    val month = uDate.substring(4, 6).toInt()
                    val day = uDate.substring(6, 8).toInt()

                    // Any text shorter than 15 characters or not ending in Z is taken as a plain
                    // local date, and any time part is ignored.
                    result?.endDate = if (uDate.length >= 15 && uDate.endsWith("Z"))
                        DateTime(year, month, day, uDate.substring(9, 11).toInt(), uDate.substring(11, 13).toInt(),
                            uDate.substring(13, 15).toInt(), DateTimeZone.UTC)
                            .withZone(DateTimeZone.forID(timezone)).toLocalDate()
                    else LocalDate(year, month, day)
                }

                // A missing INTERVAL means every period; a non-numeric one throws
                // NumberFormatException.
                val c1 = chunks.getOrDefault("INTERVAL", null) as String?
                val interval = if (c1 == null) 1 else c1.toInt()
                result?.rule?.interval = interval

                var evDate: LocalDate?
                val c2 = chunks.getOrDefault("COUNT", null) as String?
                val count: Int = if (c2 == null) -1 else c2.toInt()

                // An unknown or missing FREQ matches no case below, so repeatUnit is not set here
                // and evDate stays null.
                val repeat = (chunks.getOrDefault("FREQ", null) as String?) ?: ""

                evDate = null

                when (repeat) {
                    "YEARLY" -> {
                        result?.rule?.repeatUnit = 3
                        // INTERVAL=2 with COUNT=3 ends the rule 4 years after the start.
                        if (count != -1) evDate = start.plusYears(interval * (count - 1))
                    }

                    "MONTHLY" -> {
                        result?.rule?.repeatUnit = 2
                        // INTERVAL=1 with COUNT=12 ends the rule 11 months after the start.
                        if (count != -1) evDate = start.plusMonths(interval * (count - 1))
                    }

                    "WEEKLY" -> {
                        result?.rule?.repeatUnit = 1
                        // BYDAY values are matched by substring, so a prefixed code such as "1MO"
                        // still counts as Monday.
                        var days = chunks.getOrDefault("BYDAY", null)

                        if (days == null) {
                            // Without BYDAY the rule's own start date picks the day: Joda numbers
                            // Monday 1 to Sunday 7, so dj-1 indexes dayCodes. If the rule or its
                            // start date is null, days stays null and no bit changes.
                            val dj = result?.rule?.startDate?.dayOfWeek
                            if (dj != null)
                                days = dayCodes[dj - 1]
                        }

                        // Flip the weekday bit of every day that BYDAY does not list
                        for (day in dayCodes.indices) {
                            if (days != null && !(days as String).contains(dayCodes[day])) {
                                result?.rule?.let {
                                    // For MO (index 0), week is 6, giving bit 6 (value 64); for
                                    // TU, week is 7, giving bit 0; for SU, week is 12, and 12 % 7
                                    // gives bit 5.
                                    val week = day + 1 + 5 % 7
                                    val weekDays = it.daysOfWeekMask
                                    val dayOfWeek = 1 shl week % 7
                                    // A set bit is cleared and a clear bit is set, so the bits of
                                    // unlisted days are toggled rather than forced off.
                                    it.daysOfWeekMask = if (dayOfWeek and weekDays > 0) weekDays and dayOfWeek.inv() else dayOfWeek or weekDays
                                }
                            }
                        }

                        if (count != -1) evDate = start.plusWeeks(interval * (count - 1))
                    }

                    "DAILY" -> {
                        result?.rule?.repeatUnit = 0
                        // INTERVAL=3 with COUNT=5 ends the rule 12 days after the start.
                        if (count != -1) evDate = start.plusDays(interval * (count - 1))
                    }
                }

                // An end derived from COUNT replaces any end taken from UNTIL. COUNT=1 is one
                // occurrence, so the entry does not repeat (allDay is the repeat flag).
                if (count == 1) result?.allDay = false
                if (count != -1 && evDate != null)
                    result?.endDate = evDate
            }
        }

        return result
    }

    /**
     * Sums every digit run followed by W, D, H, M or S, each scaled to seconds. Other letters such
     * as P and T are skipped, and text with no such pair gives 0. Example: "P1DT2H" gives
     * 86400+7200=93600.
     */
    private fun durationSeconds(text: String): Long {
        val units = mapOf('W' to 604800L, 'D' to 86400L, 'H' to 3600L, 'M' to 60L, 'S' to 1L)
        return Regex("(\\d+)([WDHMS])").findAll(text)
            .sumOf { it.groupValues[1].toLong() * units.getValue(it.groupValues[2][0]) }
    }

    companion object {
        /**
         * Ordered Monday first, so index i matches Joda day-of-week i+1.
         */
        private val dayCodes = arrayOf("MO", "TU", "WE", "TH", "FR", "SA", "SU")
        /**
         * The column order here fixes the indices read in init: TITLE is 2, DTSTART 3, and so on
         * through EVENT_TIMEZONE at 14.
         */
        @JvmField val projection = arrayOf(CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.EVENT_COLOR, CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND, CalendarContract.Events.ALL_DAY, CalendarContract.Events._ID, CalendarContract.Events.RRULE, CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DURATION, CalendarContract.Events.ORGANIZER, CalendarContract.Events.ORIGINAL_INSTANCE_TIME, CalendarContract.Events.ORIGINAL_ID, CalendarContract.Events.STATUS, CalendarContract.Events.EVENT_TIMEZONE)
    }
}
