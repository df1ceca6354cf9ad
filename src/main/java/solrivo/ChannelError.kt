package solrivo

import android.util.Log

/** The error that Dart sends back in a reply: code, message and details. */
typealias FlutterError = ApiException

/**
 * Builds the replies of the host API: a success is a one-element list, an error a three-element
 * list of code, message and details.
 */
object ChannelError {
  fun wrap(exception: Throwable): List<Any?> {
    return if (exception is ApiException) {
      listOf(exception.code, exception.message, exception.details)
    } else {
      listOf(
        exception.javaClass.simpleName,
        exception.toString(),
        "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
      )
    }
  }

  fun success(result: Any?): List<Any?> = listOf(result)
}

fun createConnectionError(channelName: String): ApiException {
  return ApiException("channel-error", "Unable to establish connection on channel: '$channelName'.", "")
}
