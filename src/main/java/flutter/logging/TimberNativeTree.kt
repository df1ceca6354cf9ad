/*
 * Forwards each Timber log call to the bridge as a LogMessage with plugin id Timber, using the tag
 * as the enclosing declaration and the calling thread's name.
 */
package flutter.logging

import com.torvatec.nativelogging.flutterplugin.LogLevel
import com.torvatec.nativelogging.flutterplugin.LogMessage
import zd.LogBridge
import timber.log.Timber

/**
 * Adapts the timber logger to the native logging plugin.
 */
class TimberNativeTree(
  private val loggingService: LogBridge
) : Timber.Tree() {
  // keys are android.util.Log priorities
  private val levelMap = mapOf(
    2 to LogLevel.TRACE,
    3 to LogLevel.DEBUG,
    4 to LogLevel.INFO,
    5 to LogLevel.WARN,
    6 to LogLevel.ERROR,
    7 to LogLevel.FATAL
  )

  override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
    // Priorities outside 2..7 fall back to ERROR; for example, 4 maps to INFO and 8 maps to ERROR.
    val level = levelMap[priority] ?: LogLevel.ERROR
    val className = tag
    val threadName = Thread.currentThread().name

    val log = LogMessage(
      pluginId = "Timber",
      logLevel = level,
      message = message,
      enclosingDeclaration = className,
      threadName = threadName
    )

    loggingService.route(log)
  }
}
