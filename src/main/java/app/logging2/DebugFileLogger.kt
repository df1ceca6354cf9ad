/*
 * Every message goes to logcat at verbose level under a fixed tag. It is also appended, with a
 * timestamp, to the configured log path, but only if that path is already an existing regular
 * file; the file is never created here.
 */
package app.logging2

import android.util.Log
import data.cache.AppConfigCache
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DebugFileLogger(private val appConfigDataCache: AppConfigCache) : WidgetLogger {

    override fun log(content: String) {
        logToLogcat(content)
        writeToDebugFile(content)
    }

    private fun writeToDebugFile(content: String) {

        val dir = appConfigDataCache.widgetLogPath
        val file = File(dir)
        if (!file.exists() || !file.isFile) {
            return
        }

        // A new formatter is built on each write, using the default locale's conventions.
        val timeStamp =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())
        try {
            file.appendText("$timeStamp - $content\n")
        } catch (e: IOException) {
            // A write failure is reported only to logcat and never reaches the caller.
            logToLogcat("Error writing to file $e")
        }
    }

    fun logToLogcat(message: String) {
        Log.v("DebugMonitor", message)
    }
}
