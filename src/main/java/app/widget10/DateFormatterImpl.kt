/*
 * Formats ISO-8601 UTC timestamps for display. Both format methods go through parseIsoDate, which
 * picks a pattern by whether the text has a fractional part. They then hand the Date to the
 * platform short date style or to LocaleDateFormatter, while getMonthLabel formats the current
 * month instead.
 */
package app.widget10

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred

import app.logging2.LocaleDateFormatter

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@StabilityInferred(parameters = 0)
class DateFormatterImpl(
    private val appContext: Context,
    private val dateTimeHelper: LocaleDateFormatter
) : DateFormatter {
    private fun parseIsoDate(input: String?): Date? {
        val isoFormatWithMillis = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        var dateStr = input
        // Null or empty input becomes the current time, so both format methods then show now
        // rather than an empty result. Text that matches neither pattern makes parse throw
        // ParseException.
        if (dateStr == null || dateStr.isEmpty()) {
            dateStr = isoFormat.format(Date())
        }
        return if (dateStr != null && dateStr.contains(".")) {
            isoFormatWithMillis.parse(dateStr)
        } else {
            isoFormat.parse(dateStr)
        }
    }

    override fun getMonthLabel(): String {
        return if (dateTimeHelper.isChineseLocale()) {
            SimpleDateFormat("MMM", Locale.getDefault()).format(Date())
        } else {
            SimpleDateFormat("MMM yy", Locale.getDefault()).format(Date())
        }
    }

    override fun formatDate(dateString: String?): String {
        val parsedDate = parseIsoDate(dateString)
        return if (parsedDate == null) {
            ""
        } else {
            // Style 3 is DateFormat.SHORT, formatted in the default locale and time zone.
            DateFormat.getDateInstance(3).format(parsedDate)
        }
    }

    override fun formatRelativeDate(dateString: String?): String {
        val parsedDate = parseIsoDate(dateString)
        return if (parsedDate == null) {
            ""
        } else {
            dateTimeHelper.formatDateTime2(appContext, parsedDate.time, 1)
        }
    }
}
