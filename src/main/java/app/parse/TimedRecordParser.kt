/*
 * Parses a one-off timed record into an ActLogEntry built at construction. parseTimed reads a
 * duration and a start time on a known date, and parseRange reads start and end times on given
 * dates; both rely on the base-class helpers. Each method first moves entry.start to the new date
 * while keeping its old time of day, then overwrites the time with setTimeOfDay.
 */
package app.parse

import android.content.Context
import app.assetpack.TaskUtils
import app.schedule.ActLogEntry
import app.schedule.BaseItem
import app.schedule.CategoryEntry
import com.brariria.timeplanner.R
import org.joda.time.LocalDate
import org.joda.time.LocalMillis
import org.joda.time.LocalTime

class TimedRecordParser(
    context: Context,
    separator: String,
    text: String?,
    category: CategoryEntry
) : AbstractRecordParser(context, separator) {

    val entry = ActLogEntry(separator, text, category, null)

    override fun getRecord(): BaseItem = entry

    fun parseTimed(durText: String, startDate: LocalDate) {
        // durText must contain the group separator, with the duration before its last occurrence
        // and the start time after it.
        val midSepPos = durText.lastIndexOf(TaskUtils.groupSeparator)
        val duration = durText.substring(0, midSepPos).trim { it <= ' ' }
        val startTimeArr = durText
                .substring(midSepPos + 1)
                .trim { it <= ' ' }

        parseDuration(duration)

        val atTime = context.getString(R.string.at_time_l)
        val byTime = context.getString(R.string.by_time_l)
        // An at or by word is dropped along with everything before it, so only the clock text
        // reaches parseTime.
        val text = if (startTimeArr.contains(atTime)) {
            val atTimePos = startTimeArr.indexOf(atTime)
            startTimeArr.substring(atTimePos + atTime.length).trim { it <= ' ' }
        } else if (startTimeArr.contains(byTime)) {
            val byTimePos = startTimeArr.indexOf(byTime)
            startTimeArr.substring(byTimePos + byTime.length).trim { it <= ' ' }
        } else {
            startTimeArr.trim { it <= ' ' }
        }
        val beginTime = parseTime(true, text)

        entry.start = startDate.toLocalDateTime(entry.start.toLocalTime())
        entry.setTimeOfDay(beginTime[0], beginTime[1])
    }

    fun parseRange(timeRange: String, startDate: LocalDate, endDate: LocalDate) {
        entry.flags = 0
        val startEndTimesArr = timeRange.split(*charArrayOf()).toTypedArray()
        val beginTime = parseTime(true, startEndTimesArr[0])
        val endTime = parseTime(false, startEndTimesArr[1])
        val startDateTime = startDate.toLocalDateTime(LocalTime(beginTime[0], beginTime[1], 0, 0))
        // An end hour of 24, which comes from an end at 12 AM, is stored as 0 on endDate, because
        // LocalTime accepts hours only from 0 to 23.
        val endDateTime = endDate.toLocalDateTime(LocalTime(
                if (endTime[0] >= 24) 0 else endTime[0],
                endTime[1],
                0,
                0
        ))
        entry.start = startDate.toLocalDateTime(entry.start.toLocalTime())
        entry.setTimeOfDay(beginTime[0], beginTime[1])
        // The duration is the difference between the two LocalMillis values, so 9:00 to 17:30 on
        // one date spans 8.5 hours.
        entry.setDuration(LocalMillis.of(endDateTime) - LocalMillis.of(startDateTime))
    }
}
