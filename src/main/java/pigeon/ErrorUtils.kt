/*
 * Builds the list shapes used in Pigeon channel replies: a one-element list for a result, a
 * three-entry [code, message, details] list for an error, and the PigeonError used when a channel
 * answer is not a list.
 */
package pigeon

import android.util.Log

private fun createChannelError(channelName: String): PigeonError {
  return PigeonError("channel-error",  "Unable to establish connection on channel: '$channelName'.", "")}

private fun errorToList(error: Throwable): List<Any?> {
  // Any other throwable still yields three entries: its class name, its toString text, and its
  // cause plus stack trace as details.
  return when(error) {
    is PigeonError -> listOf(
      error.code,
      error.message,
      error.details
    )
    else -> listOf(
      error.javaClass.simpleName,
      error.toString(),
      "Cause: " + error.cause + ", Stacktrace: " + Log.getStackTraceString(error)
    )
  }
}

private fun resultToList(result: Any?): List<Any?> {
  return listOf(result)
}

fun channelErrorFor(channelName: String): PigeonError {
  return createChannelError(channelName)
}

fun wrapError(error: Throwable): List<Any?> {
  return errorToList(error)
}

fun wrapResult(result: Any?): List<Any?> {
  return resultToList(result)
}
