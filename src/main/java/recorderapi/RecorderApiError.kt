package recorderapi

import android.util.Log

/** Error with code, message and details: what a reply carries when a call fails on either side. */
class RecorderApiError(
  val code: String,
  override val message: String?,
  val details: Any?
) : Throwable()

/** A failed host call as its reply: code, message and details. */
internal fun wrapError(exception: Throwable): List<Any?> =
  if (exception is RecorderApiError) {
    listOf(exception.code, exception.message, exception.details)
  } else {
    listOf(
      exception.javaClass.simpleName,
      exception.toString(),
      "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
    )
  }

/** The error for a message to Dart that came back without a reply. */
internal fun createConnectionError(channelName: String): RecorderApiError =
  RecorderApiError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")
