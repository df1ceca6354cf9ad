package pluginlog

import android.util.Log

/** Debug log lines of the China plugins. */
object PluginLogger {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
