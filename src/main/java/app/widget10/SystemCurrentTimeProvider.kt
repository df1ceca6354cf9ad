/*
 * Returns the current time as a 24-hour "HH:mm" string in the default locale and time zone, using
 * a new formatter on each call.
 */
package app.widget10

import androidx.compose.runtime.internal.StabilityInferred

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@StabilityInferred(parameters = 1)
class SystemCurrentTimeProvider : CurrentTimeProvider {
    override fun getCurrentTime(): String {
        return SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
    }
}
