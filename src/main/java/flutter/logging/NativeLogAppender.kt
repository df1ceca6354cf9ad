/*
 * A logback appender that turns each event into a LogMessage and routes it through the bridge. It
 * finds the caller frame through the bridge, maps logback levels to plugin levels, and adds any
 * attached throwable and its cause chain to the message text.
 */
package flutter.logging

import com.torvatec.nativelogging.flutterplugin.LogLevel
import com.torvatec.nativelogging.flutterplugin.LogMessage
import ch.qos.logback.classic.Level
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.classic.spi.IThrowableProxy
import ch.qos.logback.core.UnsynchronizedAppenderBase
import zd.LogBridge

/**
 * Custom log appender to redirect logs from native code to the Flutter native logging plugin.
 */
class NativeLogAppender(
  private val loggingService: LogBridge
) : UnsynchronizedAppenderBase<ILoggingEvent>() {

  /**
   * Levels missing from this map, such as ALL or OFF, fall back to ERROR at lookup.
   */
  private val levelMap = mapOf(
    Level.TRACE to LogLevel.TRACE,
    Level.DEBUG to LogLevel.DEBUG,
    Level.INFO to LogLevel.INFO,
    Level.WARN to LogLevel.WARN,
    Level.ERROR to LogLevel.ERROR
  )

  override fun append(event: ILoggingEvent) {
    val message = event.formattedMessage
    val throwable = event.throwableProxy
    val callerData = event.callerData
    val callerStackTraceElement = loggingService.findCaller(callerData)
    val fileName: String?
    val className: String?
    val line: Long?

    if (callerStackTraceElement != null) {
      // If the caller frame has no file name or a negative line number (for example -2 for native
      // methods), it is reported as SimpleClass.method, such as Outer.run, with no file or line.
      if (callerStackTraceElement.fileName == null || callerStackTraceElement.lineNumber < 0) {
        // fall back to class and method name if caller data has no file or line
        fileName = null
        className = "${simpleClassName(callerStackTraceElement)}.${callerStackTraceElement.methodName}"
        line = null
      } else {
        fileName = callerStackTraceElement.fileName
        className = callerStackTraceElement.methodName
        line = callerStackTraceElement.lineNumber.toLong()
      }
    } else {
      fileName = null
      className = null
      line = null
    }

    // The throwable text starts with a line break, so the message comes first and the trace
    // follows it.
    val formattedMessage = throwable?.let {
      "$message${formatThrowable("\r\n", it)}"
    } ?: message
    val tag = event.loggerName ?: "Unnamed"
    val level = levelMap[event.level] ?: LogLevel.ERROR
    val nativeThreadName = event.threadName

    val logMessage = LogMessage(tag, level, formattedMessage, fileName, className, line, nativeThreadName)
    loggingService.route(logMessage)
  }

  private fun formatThrowable(prefix: String, throwable: IThrowableProxy): String {
    val builder = StringBuilder(1024)
        .append(prefix)
        .append(throwable.className)
        .append(": ")
        .append(throwable.message)

    // Each frame goes on its own line indented by five spaces; the cause is formatted recursively
    // with a "Caused by: " prefix, down to the innermost cause.
    throwable.stackTraceElementProxyArray.forEach {
      builder
          .append("\r\n     ")
          .append(it.steAsString)
    }

    if (throwable.cause != null) {
      builder.append("\r\n")
      builder.append(formatThrowable("Caused by: ", throwable.cause!!))
    }

    return builder.toString()
  }

  private fun simpleClassName(caller: StackTraceElement): String {
    val fullName = caller.className

    try {
      val clz = Class.forName(fullName)
      // A nested name like a.Outer$Inner yields the enclosing class's simple name, Outer. If
      // loading the class fails, the error is logged and the full name is returned.
      return if (fullName.contains("\$") && clz.enclosingClass != null) clz.enclosingClass.simpleName else clz.simpleName
    } catch (e: Exception) {
      loggingService.log(LogLevel.ERROR, e.toString())
    }

    return fullName
  }

}
