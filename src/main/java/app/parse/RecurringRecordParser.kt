/*
 * Parses the pieces of a recurring schedule line into one ActSchEntry that is built at
 * construction with today's date. Callers pass each piece to its own method: parseRepeat fills the
 * repeat unit, interval and weekday mask, parseDate the start and end bounds, and parseCategory or
 * parseTimes the flags, value and startMinute. parseRepeat records in entry.allDay whether a
 * repetition was found, and parseDate reads that flag. parseRepeat must therefore run first for a
 * prefixed single date to be read correctly. Durations, times and date tokens go through the
 * shared helpers of AbstractRecordParser.
 */
package app.parse

import android.content.Context
import app.assetpack.TaskUtils
import app.format.DateFormatHelper
import app.schedule.ActSchEntry
import app.schedule.BaseItem
import app.schedule.CategoryEntry
import app.util.translateChars
import com.brariria.timeplanner.R
import org.joda.time.LocalDate
import org.joda.time.LocalMillis
import java.util.Locale
import java.util.regex.Pattern

class RecurringRecordParser(
    context: Context,
    separator: String,
    text: String?,
    category: CategoryEntry
) : AbstractRecordParser(context, separator) {

    /**
     * The single record that all methods here write to. getRecord returns it, so parseDuration in
     * the base class fills the same object.
     */
    val entry = ActSchEntry(
            separator,
            text,
            category,
            LocalMillis.of(LocalDate()),
            0,
            0
    )

    override fun getRecord(): BaseItem = entry

    fun parseDate(date: String) {
        val dateArr: Array<String>
        val dateStr = translateChars(date).toString()
        // After translateChars, the shape of the text picks the branch. With no dash it is a lone
        // start date, a dash with the till-completed word gives an open-ended run, and anything
        // else is a full range.
        val dashPos = dateStr.indexOf('-')

        if (dashPos == -1) {
            // When parseRepeat has set allDay, the leading from-date word is cut off by its length
            // before the medium formatter parses the rest.
            val startDate = if (entry.allDay) trimSpaces(dateStr.substring(context.getString(R.string.from_date).length)) else dateStr
            entry.setStartDate(DateFormatHelper.mediumFormatter().parseLocalDate(startDate))
            entry.rule.endMillis = 0L
        } else if (dateStr.contains(context.getString(R.string.till_completed))) {
            val startDateStr = trimSpaces(dateStr.substring(0, dashPos))
            entry.setStartDate(DateFormatHelper.mediumFormatter().parseLocalDate(startDateStr))
            // The three branches store three different end values: 0 for a lone date,
            // Long.MAX_VALUE for a till-completed run and the day after the range for a full
            // range.
            entry.rule.endMillis = Long.MAX_VALUE
        } else {
            dateArr = dateStr.split(*charArrayOf()).toTypedArray()
            entry.setStartDate(parseStartDate(dateArr))
            // The end bound is the day after the last date, so a range ending 7 March stores 8
            // March and still covers 7 March.
            entry.rule.endMillis = LocalMillis.of(parseEndDate(dateArr).plusDays(1))
        }
    }

    fun parseCategory(categoryStr: String) {
        // The string must contain the group separator. Text before its last occurrence is the
        // category, and text after it is the time of day.
        val midSepPos = categoryStr.lastIndexOf(TaskUtils.groupSeparator)
        val categoryPart = categoryStr.substring(0, midSepPos).trim { it <= ' ' }
        val timesPart = categoryStr.substring(midSepPos + 1).trim { it <= ' ' }
        val factor: Int
        factor = if (categoryPart == context.getString(R.string.anniversary)) {
            0
        } else if (categoryPart == context.getString(R.string.birthday)) {
            1
        } else if (categoryPart == context.getString(R.string.holiday)) {
            2
        } else if (categoryPart == context.getString(R.string.day_off)) {
            3
        } else if (categoryPart == context.getString(R.string.other)) {
            4
        } else {
            -1
        }
        // A known category stores flags 10 with its index as value, so holiday gives 2. Any other
        // text is read as a duration, and parseDuration sets flags 1, 2 or 3.
        if (factor != -1) {
            entry.flags = 10
            entry.value = factor.toLong()
        } else parseDuration(categoryPart)
        val timeFactor: Int = if (timesPart == context.getString(R.string.morning)) {
            1
        } else if (timesPart == context.getString(R.string.afternoon)) {
            2
        } else if (timesPart == context.getString(R.string.evening)) {
            3
        } else if (timesPart == context.getString(R.string.night)) {
            4
        } else {
            0
        }
        // Here startMinute holds a period code, 1 for morning through 4 for night and 0 otherwise,
        // not the minutes of the day that parseTimes writes.
        entry.startMinute = timeFactor
    }

    /** Whether the line names a repetition, as parseRepeat reads it. */
    fun hasRepeat(repetition: String) = repetition.lowercase(Locale.getDefault()).contains(context.getString(R.string.repeat).lowercase(Locale.getDefault()))

    fun parseRepeat(repetition: String) {
        // allDay becomes the result of the same case-insensitive check as hasRepeat. Without the
        // repeat word, the rule is left unchanged.
        entry.allDay = repetition.lowercase(Locale.getDefault()).contains(context.getString(R.string.repeat).lowercase(Locale.getDefault()))
        if (entry.allDay) {
            entry.rule.interval = 1
            // 0 = days, 1 = weeks, 2 = months, 3 = years
            val repeatUnit: Int = if (repetition.contains(context.getString(R.string.daily))) {
                0
            } else if (repetition.contains(context.getString(R.string.weekly))) {
                1
            } else if (repetition.contains(context.getString(R.string.monthly))) {
                2
            } else if (repetition.contains(context.getString(R.string.annually))) {
                3
            } else {
                val matcher = Pattern.compile("").matcher(repetition)
                if (matcher.find()) {
                    val interval = matcher.group().toInt()
                    entry.rule.interval = interval
                }
                if (repetition.contains(context.getString(R.string.days_l_1))
                        || repetition.contains(context.getString(R.string.days_l_4))
                        || repetition.contains(context.getString(R.string.days_l_5))) {
                    0
                } else if (repetition.contains(context.getString(R.string.weeks_l_1))
                        || repetition.contains(context.getString(R.string.weeks_l_4))
                        || repetition.contains(context.getString(R.string.weeks_l_5))) {
                    1
                } else if (repetition.contains(context.getString(R.string.months_l_1))
                        || repetition.contains(context.getString(R.string.months_l_4))
                        || repetition.contains(context.getString(R.string.months_l_5))) {
                    2
                } else 3
            }
            entry.rule.repeatUnit = repeatUnit
            if (repeatUnit == 1) {
                // For weekly repeats the text is split into day tokens. An index counts as listed
                // when either shortMonThs or shortWeekdays has a token name at that position, and
                // nothing changes unless both arrays are non-null.
                val daysOfWeek = repetition
                        .replace(TaskUtils.groupSeparator.toString(), "")
                        .split(*charArrayOf())
                val shortMonThs = TaskUtils.shortMonthNames
                val shortWeekdays = TaskUtils.shortWeekdayNames
                if (shortMonThs != null && shortWeekdays != null) {
                    for (i in 1..7) {
                        if (daysOfWeek.contains(shortMonThs[i]) || (daysOfWeek.contains(shortWeekdays[i]))) continue
                        // Toggle the bit of each weekday that is not listed
                        val day = (i + 5) % 7
                        entry.rule.daysOfWeekMask =
                                if ((entry.rule.daysOfWeekMask and (1 shl day)) > 0)
                                    entry.rule.daysOfWeekMask and (1 shl day).inv()
                                else
                                    entry.rule.daysOfWeekMask or (1 shl day)
                    }
                }
            }
        }
    }

    fun parseTimes(timeArr: String) {
        entry.flags = 0
        // A start-end pair is split on the dash. Flags 0 marks the time form, and startMinute and
        // value hold minutes since midnight. For example, 9:30 AM to 12 AM gives 570 and 1440,
        // because an ending 12 AM counts as hour 24.
        val startEndTimesArr = timeArr.split("-").toTypedArray()
        val startTime = parseTime(true, startEndTimesArr[0])
        val endTime = parseTime(false, startEndTimesArr[1])
        val beginMin = startTime[0] * 60 + startTime[1]
        entry.startMinute = beginMin
        val endMin = endTime[0] * 60 + endTime[1]
        entry.value = endMin.toLong()
    }

}
