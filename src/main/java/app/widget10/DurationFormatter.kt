/*
 * Renders a numeric duration as text plus a matching unit label.
 */
package app.widget10

interface DurationFormatter {
    fun formatDuration(value: Long?): String
    fun getDurationUnit(value: Long?): String
}
