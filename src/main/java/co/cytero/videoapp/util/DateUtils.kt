/*
 * Holds date helpers: a shared day-only pattern and parseDate, which returns null after logging
 * when the text cannot be parsed.
 */
package co.cytero.videoapp.util

import co.cytero.core.util.DPLog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {
    val USER_DETAILS_DATE_FORMAT: SimpleDateFormat =
        SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    fun parseDate(textTime: String): Date? {
        return try {
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'", Locale.US).apply {
                // The trailing Z is a quoted literal, so without this zone the text would be read
                // as device-local time.
                timeZone = TimeZone.getTimeZone("UTC")
            }
            formatter.parse(textTime)
        } catch (e: ParseException) {
            DPLog.e(e, "Cannot parse live event start date")
            null
        }
    }
}
