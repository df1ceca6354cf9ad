/*
 * Exposes register and deregister of the remote software upgrade upload service to Dart. setUp
 * binds one channel per method under an optional dot-separated suffix. Each handler ignores the
 * incoming message, calls the implementation synchronously and replies with a one-element list, or
 * with the output of ErrorUtils.wrapError if the call throws. Passing null for the implementation
 * removes both handlers.
 */
package bridge2

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Registers the phone as the head unit's remote software upgrade (RSU) upload source, called from Flutter. */
interface RemoteSoftwareUpgradeUploadServiceNativeApi {
  fun register(): Boolean
  fun deregister()

  companion object {
    /** The codec used by RemoteSoftwareUpgradeUploadServiceNativeApi. */
    val codec: MessageCodec<Any?> by lazy { BridgeMessageCodec }
    /** Sets up an instance of `RemoteSoftwareUpgradeUploadServiceNativeApi` to handle messages through the `binaryMessenger`. */
    @Suppress("UNCHECKED_CAST")
    fun setUp(binaryMessenger: BinaryMessenger, api: RemoteSoftwareUpgradeUploadServiceNativeApi?, messageChannelSuffix: String = "") {
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.RemoteSoftwareUpgradeUploadServiceNativeApi.register$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // The message is ignored because register takes no arguments, and its Boolean result is
          // the only element of the reply.
          channel.setMessageHandler { _, reply ->
            val wrapped: List<Any?> = try {
              listOf<Any?>(api.register())
            } catch (exception: Throwable) {
              ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          // With no handler installed, Dart calls on this name go unanswered.
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.RemoteSoftwareUpgradeUploadServiceNativeApi.deregister$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            val wrapped: List<Any?> = try {
              api.deregister()
              // Null in a one-element list is the success reply for deregister, which returns
              // nothing.
              listOf<Any?>(null)
            } catch (exception: Throwable) {
              ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
