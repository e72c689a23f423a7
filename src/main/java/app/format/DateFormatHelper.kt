package app.format

import app.presenter.AppStartup
import app.text.BidiUtils
import org.joda.time.LocalDate
import org.joda.time.ReadablePartial
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

object DateFormatHelper
{
    // Every call to format reuses this buffer and clears it first.
    @JvmField val buffer = StringBuilder()

    fun format(formatter: DateTimeFormatter, partial:ReadablePartial): String
    {
        var formatted = formatter.print(partial)
        // post-process the text with BidiUtils when a mode is set
        if(AppStartup.sRetryCount != 0)
        {
            buffer.setLength(0)
            buffer.append(formatted)
            BidiUtils.postProcess(buffer,AppStartup.sRetryCount)
            formatted = buffer.toString()
        }
        return formatted
    }

    fun formatDate(date: LocalDate):String = format(mediumFormatter(),date)

    fun formatLocalizedDate(date: LocalDate):String
    {
        val dateStyle = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault()) as SimpleDateFormat
        val pattern = dateStyle.toPattern()
        // drop the year field together with its surrounding separators
        val withoutYear = Pattern.compile("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*y+([^\\p{Alpha}']|('[\\p{Alpha}]+'))*").matcher(pattern).replaceAll("")
        // Example: the pattern "MMM d, y" becomes "MMM d", because the comma, the space and the
        // year are removed together.
        return format(DateTimeFormat.forPattern(withoutYear), date)
    }

    fun mediumFormatter(): DateTimeFormatter
    {
        return DateTimeFormat.mediumDate().withLocale(Locale.getDefault())
    }

    // unit: 0 = days, 1 = weeks, 2 = months, 3 = years
    fun plusUnit(unit: Int, period:Int, date:LocalDate):LocalDate
    {
        // An unknown unit returns the date unchanged, and a negative period moves the date back.
        return when(unit)
        {
             0 ->  date.plusDays(period)
             1 ->  date.plusWeeks(period)
             2 ->  date.plusMonths(period)
             3 ->  date.plusYears(period)
            else -> date
        }
    }

    /** plusUnit for the Java callers: the date moved by period units (0 days ... 3 years). */
    @JvmStatic fun addPeriods(unit: Int, period: Int, date: LocalDate): LocalDate = plusUnit(unit, period, date)

    /** The shared buffer, for Java callers that read it through INSTANCE. */
    fun getBuffer(): StringBuilder = buffer
}
