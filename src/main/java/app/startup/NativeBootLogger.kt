/*
 * Mirrors debug and error messages to Logcat and, for China or Hong Kong development builds, to a
 * per-process text file under external app storage. Both levels write the file first and then
 * return Logcat's result; d and e are short aliases.
 */
package app.startup

import android.app.Application
import android.util.Log
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object NativeBootLogger {
    /**
     * Must be assigned before the first file write, because the file path comes from its external
     * files directory.
     */
    lateinit var application: Application

    fun debug(tag: String, msg: String, throwable: Throwable? = null): Int {
        writeLog(tag, msg, throwable)
        return if (throwable == null) Log.d(tag, msg) else Log.d(tag, msg, throwable)
    }

    fun error(tag: String, msg: String, throwable: Throwable? = null): Int {
        writeLog(tag, msg, throwable)
        return if (throwable == null) Log.e(tag, msg) else Log.e(tag, msg, throwable)
    }

    fun d(tag: String, msg: String, throwable: Throwable? = null): Int = debug(tag, msg, throwable)

    fun e(tag: String, msg: String, throwable: Throwable? = null): Int = error(tag, msg, throwable)

    private fun writeLog(tag: String, msg: String, throwable: Throwable?) {
        // With the current flavor, china is true but development is false, so nothing reaches the
        // file.
        if (ChannelFlags.isChinaChannel() || ChannelFlags.isHongKongChannel()) {
            if (ChannelFlags.isDevelopmentChannel()) {
                // Serializes appends from different threads within this process; each process
                // writes to its own file.
                synchronized(this) {
                    logFile.appendText(
                        if (throwable == null)
                            "${timestampFormat.format(LocalDateTime.now())} - [$tag] - $msg\n"
                        else
                            "${timestampFormat.format(LocalDateTime.now())} - [$tag] - $msg\n\t[Throwable]: ${Log.getStackTraceString(throwable)}\n"
                    )
                }
            }
        }
    }

    private val timestampFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
    private val logFile: File by lazy {
        createLogFile()
    }

    private fun createLogFile(): File {
        // A process name like a.b:c becomes a-b_c.txt, so child processes never share a file.
        val fileName = Application.getProcessName().replace(".", "-").replace(":", "_")
        val file = File("${application.getExternalFilesDir("")!!.absolutePath}/nativeBoot/$fileName.txt")
        file.parentFile!!.let { if (!it.exists()) it.mkdirs() }
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }
}
