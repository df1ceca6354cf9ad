package ralronor

import java.text.SimpleDateFormat
import java.util.Locale

/** The time stamp of the push plugin's log lines. */
object LogTimeFormat {
    fun dateFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
}
