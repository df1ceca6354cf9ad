/*
 * Supplies the current time as a display string for callers.
 */
package app.widget10

interface CurrentTimeProvider {
    fun getCurrentTime(): String
}
