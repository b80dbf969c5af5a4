/*
 * Reformats an ISO date-time string as day.month.year, zero-padding the day and month, so day 5 of
 * month 3 gives 05.03 followed by the year; unparseable input throws.
 */
package veltador.roskachestvo.utils

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

object DateTransformer {

    fun getDateFromIsoDateTime(dateTime: String): String = LocalDateTime.parse(dateTime, DateTimeFormatter.ISO_DATE_TIME).run {
        "${if (dayOfMonth > 9) dayOfMonth else "0$dayOfMonth"}." +
        "${if (monthValue > 9) monthValue else "0$monthValue"}." +
        year
    }
}
