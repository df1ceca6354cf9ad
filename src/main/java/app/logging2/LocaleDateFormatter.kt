package app.logging2

import android.content.Context

/**
 * Formats dates for display and reports the language of the current locale.
 */
interface LocaleDateFormatter {

    /**
     * Formats [time] with the system date/time format.
     */
    fun formatDateTime2(context: Context, time: Long, flags: Int): String

    /**
     * Returns whether the current locale is Chinese.
     */
    fun isChineseLocale(): Boolean
}
