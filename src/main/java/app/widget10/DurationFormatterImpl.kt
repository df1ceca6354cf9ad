/*
 * Formats a duration count as text and picks its unit label. Both methods split at 60, so a value
 * and its unit always agree, and null gives empty strings.
 */
package app.widget10

import androidx.compose.runtime.internal.StabilityInferred

import app.network.error.WidgetStringProvider
import resources.StringIds

import java.text.DecimalFormat

@StabilityInferred(parameters = 0)
class DurationFormatterImpl(
    private val stringManager: WidgetStringProvider
) : DurationFormatter {
    override fun formatDuration(value: Long?): String {
        return if (value != null) {
            val durationStr = value.toString()
            // Below 60 the number is shown as is, negatives included. From 60 up it becomes
            // hours:minutes with two-digit minutes, so 125 gives "2:05" and 120 gives "2:00".
            if (value < 60) {
                durationStr
            } else {
                val totalMinutes = value
                val hours = totalMinutes / 60
                val minutes = totalMinutes % 60
                if (minutes == 0L) {
                    hours.toString() + ":" + "00"
                } else {
                    hours.toString() + ":" + DecimalFormat("00").format(minutes)
                }
            }
        } else {
            ""
        }
    }

    override fun getDurationUnit(value: Long?): String {
        return if (value != null) {
            if (value < 60) {
                stringManager.getString(StringIds.durationUnitMinutes)
            } else {
                stringManager.getString(StringIds.durationUnitHours)
            }
        } else {
            ""
        }
    }
}
