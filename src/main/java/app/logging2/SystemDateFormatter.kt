/*
 * Reads the first configured locale and formats dates through DateUtils.
 */
package app.logging2

import android.content.Context
import android.text.format.DateUtils

class SystemDateFormatter(
    private val context: Context
) : LocaleDateFormatter {

    override fun isChineseLocale() =
        context.resources.configuration.locales.run {
            // An empty locale list gives false. The "zh" prefix is matched ignoring case.
            !isEmpty && this[0].language.startsWith("zh", true)
        }

    /**
     * Formatting uses the context passed in, not the one held by the class.
     */
    override fun formatDateTime2(context: Context, time: Long, flags: Int) =
        DateUtils.formatDateTime(context, time, flags)
}
