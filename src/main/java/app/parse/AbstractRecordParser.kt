/*
 * Parses localized schedule text into a record that each subclass supplies through getRecord; the
 * instance methods write its title, flags, value or a minute count. The companion helpers hold no
 * state: trimSpaces cleans each token, parseStartDate and parseEndDate turn date-range tokens into
 * LocalDate values, and parseTime turns a clock string into hours and minutes using the clock
 * setting and labels in TaskUtils. parseDuration picks one of three encodings by the shape of the
 * text. For plain or decimal numbers, it resolves a trailing unit through UnitResolver after
 * prepareUnits. Month names, labels and keywords are matched against the default locale and string
 * resources, so input must use that locale's words.
 */
package app.parse

import android.content.Context
import app.assetpack.TaskUtils
import app.export.UnitResolver
import app.schedule.BaseItem
import app.schedule.Record
import app.util.prepareUnits
import app.util.translateChars
import com.brariria.timeplanner.R
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import java.util.Locale

/**
 * getRecord should return the same record on every call, because parseDuration fetches it several
 * times and writes flags, unit and value to it one at a time.
 */
abstract class AbstractRecordParser(val context: Context,
                                    val text: String) {

    companion object {
        /**
         * Reads the start of a range from split tokens. An array of 5 takes day, month and year
         * from positions 0, 3 and 4, an array of 7 from 0, 1 and 2, and any other size from 0, 1
         * and the last. For example, the tokens 3, -, 7, Mar, 2024 give 3 March 2024.
         */
        fun parseStartDate(dateArr: Array<String>): LocalDate {
            val isAllDay = dateArr.size == 5
            val isTimed = dateArr.size == 7
            val localDateArr = arrayOf(dateArr[0],
                    dateArr[if (isAllDay) 3 else 1],
                    dateArr[if (isTimed) 2 else dateArr.size - 1])
            localDateArr.forEachIndexed { i, s -> localDateArr[i] = AbstractRecordParser.trimSpaces(s) }
            val year = localDateArr[2].toInt()
            // The month must be a short name in the default locale's MMM form; only its month
            // number is kept.
            val month = DateTimeFormat.forPattern("MMM")
                    .withLocale(Locale.getDefault())
                    .parseDateTime(localDateArr[1]).monthOfYear
            val day = localDateArr[0].toInt()
            return LocalDate(year, month, day)
        }

        /**
         * The end date always comes from the last three tokens, read as day, short month and year,
         * whatever the array size, so at least three tokens are needed.
         */
        fun parseEndDate(dateArr: Array<String>): LocalDate {
            val localDateArr = Array(3) { "" }
            (0..localDateArr.size - 1).forEach {
                localDateArr[it] = trimSpaces(dateArr[dateArr.size - 3 + it])
            }
            val year = localDateArr[2].toInt()
            val month = DateTimeFormat.forPattern("MMM")
                    .withLocale(Locale.getDefault())
                    .parseDateTime(localDateArr[1]).monthOfYear
            val day = localDateArr[0].toInt()
            return LocalDate(year, month, day)
        }

        @Suppress("NAME_SHADOWING")
        fun trimSpaces(text: String): String {
            // Bidirectional formatting characters become spaces so that the trim below removes
            // them at the edges along with whitespace and control characters. Inside the text they
            // are left as inner spaces.
            val text = text
                    .replace('\u2066', ' ')
                    .replace('\u2067', ' ')
                    .replace('\u2069', ' ')
                    .replace('\u200e', ' ')
                    .replace('\u202a', ' ')
                    .replace('\u2068', ' ')
                    .replace('\u202c', ' ')
            return text.trim { it <= ' ' }
        }

        /**
         * In 12-hour mode the text is cut just before its AM label, or else its PM label, so it
         * must contain one of them.
         */
        fun parseTime(isStart: Boolean, text: String): IntArray {
            val v = if (TaskUtils.use24HourClock) {
                text
            } else {
                val hours12Format = if (text.contains(TaskUtils.amLabel)) TaskUtils.amLabel else TaskUtils.pmLabel
                val hours12Pos = text.indexOf(hours12Format)
                text.substring(0, hours12Pos)
            }
            val time = v.trim { it <= ' ' }.split(*charArrayOf()).toTypedArray()
            val hoursText = AbstractRecordParser.trimSpaces(time[0])
            val minutesText = AbstractRecordParser.trimSpaces(time[1])
            var hours = hoursText.toInt()

            // These adjustments check the original text even in 24-hour mode. 12 AM becomes 0 for
            // a start but 24 for an end, so an end at midnight sorts after its start. PM adds 12
            // except at 12, so 3 PM gives 15.
            if (text.contains(TaskUtils.amLabel))
                hours = if (hours == 12) (if (isStart) 0 else 24) else hours
            else if (text.contains(TaskUtils.pmLabel))
                hours = if (hours != 12) hours + 12 else hours
            return intArrayOf(hours, minutesText.toInt())
        }
    }

    abstract fun getRecord(): BaseItem

    fun parseHeader(time: String, name: String) {
        val text: Record = getRecord()
        // The title is kept only when the time holds a day-period word or a colon, as in a clock
        // time; otherwise it is set to null.
        text.title = if (isDayPeriod(time) || time.contains(":")) name.trim { it <= ' ' } else null
    }

    /**
     * Substring matches, so any text containing one of the five localized period words counts.
     */
    fun isDayPeriod(text: String) = text.contains(context.getString(R.string.sometime))
            || text.contains(context.getString(R.string.morning))
            || text.contains(context.getString(R.string.afternoon))
            || text.contains(context.getString(R.string.evening))
            || text.contains(context.getString(R.string.night))

    fun parseDuration(text: String) {
        var text = text
        val tempArr = text.split(*charArrayOf()).toTypedArray()
        // The hours-and-minutes form is one token with the hour or minute label, or two tokens
        // with the hour label first. It is checked before the decimal separator.
        val hrsAndMins = tempArr.size == 1 && (tempArr[0].contains(TaskUtils.hourLabel) || tempArr[0].contains(TaskUtils.minuteLabel))
                || tempArr.size == 2 && tempArr[0].contains(TaskUtils.hourLabel) && tempArr[1].contains(TaskUtils.minuteLabel)
        val fractional = tempArr[0].contains(TaskUtils.decimalSeparator)
        // Flags: 1 = hours and minutes, 3 = decimal value, 2 = integer value
        if (hrsAndMins) {
            getRecord().flags = 1
            tempArr.forEachIndexed { i, s -> tempArr[i] = trimSpaces(s).trim { it <= ' ' } }

            var hours = "0"
            var minutes: String
            if (tempArr.size == 2) {
                // Labels are cut off by length from the end, so each must be a suffix of its
                // token. With labels h and m, the tokens 2h and 30m give 2 * 60 + 30 = 150 minutes
                // for apply.
                hours = tempArr[0].substring(0, tempArr[0].length - TaskUtils.hourLabel.length)
                minutes = tempArr[1].substring(0, tempArr[1].length - TaskUtils.minuteLabel.length)
            } else if (tempArr[0].contains(TaskUtils.hourLabel)) {
                hours = tempArr[0].substring(0, tempArr[0].length - TaskUtils.hourLabel.length)
                minutes = "0"
            } else {
                minutes = tempArr[0].substring(0, tempArr[0].length - TaskUtils.minuteLabel.length)
            }
            getRecord().apply(hours.toInt() * 60 + minutes.toInt())
        } else if (fractional) {
            getRecord().flags = 3
            // The first space separates the number from a unit name. That unit is resolved onto
            // the record, and only the number is parsed further.
            val unitIndex = text.indexOf(" ")
            if (unitIndex != -1) {
                val duration = text.substring(0, unitIndex)
                val unit = text.substring(unitIndex + 1)
                val record = getRecord()
                prepareUnits()
                UnitResolver.resolveUnit(record, unit)
                text = duration
            }
            val dur = translateChars(text).toString().replace(TaskUtils.decimalSeparator, '.')
            getRecord().value = (dur.toDouble() * 1000).toLong()
        } else {
            getRecord().flags = 2
            val unitIndex = text.indexOf(" ")
            if (unitIndex != -1) {
                val duration = text.substring(0, unitIndex)
                val unit = text.substring(unitIndex + 1)
                val record = getRecord()
                prepareUnits()
                UnitResolver.resolveUnit(record, unit)
                text = duration
            }
            // Integer text goes to toLong without translateChars, so any non-digit left in it
            // throws NumberFormatException.
            getRecord().value = text.toLong()
        }
    }
}
