/*
 * Turns exceptions into the three-part error reply that the host-side handlers send to Dart. It
 * also builds the error used when Dart gives no usable reply.
 */
package bridge

import android.util.Log

/**
 * Error replies of the Pigeon channels: code, message and details.
 */
object BridgeChannelErrors {
  /**
   * For example, IllegalStateException("busy") gives ["IllegalStateException",
   * "java.lang.IllegalStateException: busy", "Cause: null, Stacktrace: ..."].
   */
  fun fromThrowable(exception: Throwable): List<Any?> {
    return if (exception is BridgeError) {
      listOf(exception.code, exception.message, exception.details)
    } else {
      listOf(
        exception.javaClass.simpleName,
        exception.toString(),
        "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
      )
    }
  }

  fun createChannelError(channelName: String): BridgeError {
    return BridgeError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")
  }
}
