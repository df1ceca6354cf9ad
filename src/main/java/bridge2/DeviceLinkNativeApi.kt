/*
 * Lets Dart call four device link operations that are implemented on the Android side. setUp binds
 * one basic message channel per operation to the messenger. Each handler unpacks the argument
 * list, calls the matching method of the given implementation and replies with a list. That list
 * holds the return value, null for methods without one, or whatever ErrorUtils.wrapError builds
 * from a thrown error. Passing a null implementation clears the handlers on the same channel
 * names, so detaching needs another setUp call with the same suffix.
 */
package bridge2

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Device link apps, called from Flutter; events come through DeviceLinkFlutterApi. */
interface DeviceLinkNativeApi {
  /**
   * The Boolean result travels back to Dart as the only element of the reply list.
   */
  fun register(app: DeviceLinkApp): Boolean
  fun deregister(app: DeviceLinkApp): Boolean
  fun sendJson(data: DeviceLinkData)
  fun sendData(data: DeviceLinkData)

  companion object {
    /** The codec used by DeviceLinkNativeApi. */
    val codec: MessageCodec<Any?> by lazy { BridgeMessageCodec }
    /** Sets up an instance of `DeviceLinkNativeApi` to handle messages through the `binaryMessenger`. */
    @Suppress("UNCHECKED_CAST")
    fun setUp(binaryMessenger: BinaryMessenger, api: DeviceLinkNativeApi?, messageChannelSuffix: String = "") {
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.DeviceLinkNativeApi.register$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // The handler runs synchronously, so register must return before Dart receives its
          // reply.
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // Only the api call sits inside the try below, so a message whose first element is not
            // a DeviceLinkApp throws here instead of producing an error reply.
            val appArg = args[0] as DeviceLinkApp
            val wrapped: List<Any?> = try {
              listOf<Any?>(api.register(appArg))
            } catch (exception: Throwable) {
              ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          // Once the handler is cleared, Dart calls on this name go unanswered from this side.
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.DeviceLinkNativeApi.deregister$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val appArg = args[0] as DeviceLinkApp
            val wrapped: List<Any?> = try {
              listOf<Any?>(api.deregister(appArg))
            } catch (exception: Throwable) {
              ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.DeviceLinkNativeApi.sendJson$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val dataArg = args[0] as DeviceLinkData
            val wrapped: List<Any?> = try {
              api.sendJson(dataArg)
              // A one-element list holding null signals success for a method that has no return
              // value.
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
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.DeviceLinkNativeApi.sendData$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val dataArg = args[0] as DeviceLinkData
            val wrapped: List<Any?> = try {
              api.sendData(dataArg)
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
