/*
 * Logs an uncaught exception's thread name and stack trace at FATAL level through the bridge, then
 * passes the exception to the default handler that was installed before this one.
 */
package flutter.logging

import com.torvatec.nativelogging.flutterplugin.LogLevel
import zd.NativeLoggingBridge

/**
 * Intercepts and logs uncaught exceptions.
 */
internal class CrashLogHandler(
  private val loggingService: NativeLoggingBridge,
  private val previousHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

  private var handlingException = false

  override fun uncaughtException(thread: Thread, exception: Throwable) {
    try {
      // A repeat call returns here without logging or forwarding, so only the first exception
      // reaches the previous handler.
      if (handlingException) {
        return
      }
      handlingException = true

      val stackTrace = exception.stackTraceToString()
      val log = "Uncaught exception caught on thread: ${thread.name} \n\r$stackTrace"
      loggingService.log(LogLevel.FATAL, log)
    } catch (ex: Exception) {
      // logging failures are ignored so the previous handler still runs
    }

    previousHandler?.uncaughtException(thread, exception)
  }
}
