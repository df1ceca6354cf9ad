/*
 * Builds channel reply lists: a one-element list for a result, or a three-element code, message
 * and details list for a failure.
 */
package bridge2

import android.util.Log

/**
 *  Utils for error handling
 */
object ErrorUtils {
  fun wrapError(exception: Throwable): List<Any?> {
    return when (exception) {
      is BridgeException -> {
        listOf(
          exception.code,
          exception.message,
            exception.details
        )
      }
      else -> {
        // Other throwables use the class's simple name as code and add the cause and stack trace
        // as details.
        listOf(
          exception.javaClass.simpleName,
          exception.toString(),
          "Cause: " + exception.cause + ", Stacktrace: ${Log.getStackTraceString(exception)}"
        )
      }
    }
  }

  fun wrapResult(result: Any?): List<Any?> {
    return listOf(result)
  }

  fun createConnectionError(channelName: String): BridgeException {
    return BridgeException("channel-error",  "Unable to establish connection on channel: '$channelName'.", "")
  }
}
