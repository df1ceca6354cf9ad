/*
 * Declares the native side of the hello protocol and binds an implementation to two Flutter basic
 * message channels, one per method. Each handler decodes positional arguments, calls the
 * implementation, and replies with a null-result list or an error list from ErrorUtils; passing a
 * null implementation clears both handlers.
 */
package bridge2

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Native API of the Hello Protocol, called from Flutter. */
interface HelloProtocolApi {
  /** Requests the user's consent. */
  fun requestUserConsent(
    title: String,
    description: String,
    flag: Boolean,
    extra: String,
  )
  /** Requests a WiFi credentials exchange. */
  fun requestWiFiCredentialsExchange()

  companion object {
    /** The codec used by HelloProtocolApi. */
    val codec: MessageCodec<Any?> by lazy {
      BridgeMessageCodec
    }
    /** Sets up an instance of `HelloProtocolApi` to handle messages through the `binaryMessenger`. */
    @Suppress("LocalVariableName", "FunctionName")
    fun setUp(binaryMessenger: BinaryMessenger, api: HelloProtocolApi?, messageChannelSuffix: String = "") {
      // A non-empty suffix is appended after a dot, so suffix "a" gives channel names ending in
      // ".requestUserConsent.a", while an empty suffix adds nothing.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.HelloProtocolNativeApi.requestUserConsent$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // Arguments arrive positionally in parameter order: title, description, flag, extra.
            val titleArg = args[0] as String
            val descriptionArg = args[1] as String
            val flagArg = args[2] as Boolean
            val extraArg = args[3] as String
            val wrapped: List<Any?> = try {
              api.requestUserConsent(titleArg, descriptionArg, flagArg, extraArg)
              // A one-element list holding null is the same success shape that
              // ErrorUtils.wrapResult(null) produces.
              listOf(null)
            } catch (exception: Throwable) {
              ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          // Clearing the handler is how onDetachedFromEngine unbinds the channel, by calling setUp
          // with a null api.
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.HelloProtocolNativeApi.requestWiFiCredentialsExchange$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            val wrapped: List<Any?> = try {
              api.requestWiFiCredentialsExchange()
              listOf(null)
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
