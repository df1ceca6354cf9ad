package flutter.logging

import com.torvatec.nativelogging.flutterplugin.LogLevel
import com.torvatec.nativelogging.flutterplugin.LogMessage
import e6.d_2
import h6.n_2
import zd.LogBridge
import v5.a_2

/**
 * Custom log appender to redirect logs from native code to the Flutter native logging plugin.
 */
class NativeLogAppender(
  private val loggingService: LogBridge
) : n_2<d_2>() {

  /**
   * Levels not in this map fall back to ERROR when the event is converted, so an unmapped level is
   * still routed.
   */
  private val levelMap = mapOf(
    a_2.u to LogLevel.TRACE,
    a_2.t to LogLevel.DEBUG,
    a_2.s to LogLevel.INFO,
    a_2.r to LogLevel.WARN,
    a_2.q to LogLevel.ERROR
  )

  override fun T(event: d_2) {
    val message = event.f()
    val throwable = event.d()
    val callerData = event.c()
    val callerStackTraceElement = loggingService.findCaller(callerData)
    val fileName: String?
    val className: String?
    val line: Long?

    if (callerStackTraceElement != null) {
      // A negative line number means the position is unknown. File and line are sent together or
      // not at all.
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

    // Without a throwable the message is sent unchanged. Otherwise the trace starts on a new CRLF
    // line after it.
    val formattedMessage = throwable?.let {
      "$message${formatThrowable("\r\n", it)}"
    } ?: message
    val tag = event.j() ?: "Unnamed"
    val level = levelMap[event.level] ?: LogLevel.ERROR
    val nativeThreadName = event.h()

    val logMessage = LogMessage(tag, level, formattedMessage, fileName, className, line, nativeThreadName)
    loggingService.route(logMessage)
  }

  /**
   * Each frame goes on its own CRLF line, indented five spaces. Causes follow recursively, each as
   * a "Caused by: " block.
   */
  private fun formatThrowable(prefix: String, throwable: e6.e): String {
    val builder = StringBuilder(1024)
        .append(prefix)
        .append(throwable.a())
        .append(": ")
        .append(throwable.message)

    throwable.b().forEach {
      builder
          .append("\r\n     ")
          .append(it.b())
    }

    if (throwable.cause != null) {
      builder.append("\r\n")
      builder.append(formatThrowable("Caused by: ", throwable.cause!!))
    }

    return builder.toString()
  }

  /**
   * Nested and anonymous classes use their enclosing class, so a.B$C or a.B$1 become B. If loading
   * fails, the error is logged and the full name is returned.
   */
  private fun simpleClassName(caller: StackTraceElement): String {
    val fullName = caller.className

    try {
      val clz = Class.forName(fullName)
      return if (fullName.contains("\$") && clz.enclosingClass != null) clz.enclosingClass.simpleName else clz.simpleName
    } catch (e: Exception) {
      loggingService.log(LogLevel.ERROR, e.toString())
    }

    return fullName
  }

}
