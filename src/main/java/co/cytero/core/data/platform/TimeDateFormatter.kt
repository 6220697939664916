/*
 * Formats epoch-millisecond timestamps into locale-aware strings for times, dates, abbreviated
 * weekdays and combined date-time. The time and date formatters are built once from the Context,
 * so they follow the device's 12/24-hour and date settings as they were at construction. shortDay
 * and formatDateTime read the default Locale on each call instead.
 */
package co.cytero.core.data.platform

import android.content.Context
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

interface TimeDateFormatter {

    enum class Type {
        Short,
        Medium,
        Full
    }

    fun formatTime(timestamp: Long): String
    fun formatDate(timestamp: Long): String
    fun shortDay(timestamp: Long): String
    fun formatDateTime(timestamp: Long, typeDate: Type, typeTime: Type): String


    class Impl(context: Context) : TimeDateFormatter {

        private val timeFormatter: DateFormat = android.text.format.DateFormat.getTimeFormat(context)
        private val dateFormatter: DateFormat = android.text.format.DateFormat.getDateFormat(context)

        override fun formatTime(timestamp: Long): String {
            // DateFormat.format(Object) accepts a Number, so the Long is taken as milliseconds
            // since the epoch.
            return timeFormatter.format(timestamp)
        }

        override fun formatDate(timestamp: Long): String {
            return dateFormatter.format(timestamp)
        }

        override fun shortDay(timestamp: Long): String {
            // The "EEE" skeleton is adapted to the locale's own pattern for an abbreviated weekday
            // name.
            return android.text.format.DateFormat.format(
                android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEE"),
                timestamp
            ).toString()
        }

        override fun formatDateTime(timestamp: Long, typeDate: Type, typeTime: Type): String {

            val javaTypeDate = typeToStyle(typeDate)
            val javaTypeTime = typeToStyle(typeTime)

            return SimpleDateFormat.getDateTimeInstance(
                javaTypeDate,
                javaTypeTime,
                Locale.getDefault()
            ).format(timestamp)
        }

        /**
         * No Type maps to DateFormat.LONG; Short, Medium and Full map one to one onto the
         * java.text style constants.
         */
        private fun typeToStyle(type: Type): Int {
            return when(type) {
                Type.Short -> { DateFormat.SHORT }
                Type.Medium -> { DateFormat.MEDIUM }
                Type.Full -> { DateFormat.FULL }
            }
        }
    }
}
