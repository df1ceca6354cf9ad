/*
 * Lets Dart start and stop the car connection on the host side. setUp binds a start channel and a
 * stop channel, both encoded with PigeonCodec. Each handler calls the matching method and replies
 * [null] on success, or with the three-element list from BridgeChannelErrors.fromThrowable if the
 * call throws. A null api clears both handlers instead of binding them.
 */
package bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Starts and stops the car connection.
 *
 * Generated class from Pigeon that represents a handler of messages from Flutter.
 */
interface BridgeCarConnectionEvoNativeApi {
  fun start()
  fun stop()

  companion object {
    /** The codec used by BridgeCarConnectionEvoNativeApi. */
    val codec: MessageCodec<Any?> by lazy {
      // PigeonCodec is a singleton object, so this hands out the same instance that
      // XrayServiceFlutterApi uses.
      PigeonCodec
    }
    /** Sets up an instance of `BridgeCarConnectionEvoNativeApi` to handle messages from the `binaryMessenger`. */
    fun setUp(binaryMessenger: BinaryMessenger, api: BridgeCarConnectionEvoNativeApi?, messageChannelSuffix: String = "") {
      // An empty suffix leaves the channel names unchanged, while "a" makes them end in ".a". One
      // messenger can therefore hold separately named bindings, one per suffix.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      val startChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeCarConnectionEvoNativeApi.start$separatedMessageChannelSuffix", codec)
      if (api != null) {
        startChannel.setMessageHandler { _, reply ->
          val wrapped: List<Any?> = try {
            api.start()
            listOf(null)
          } catch (exception: Throwable) {
            BridgeChannelErrors.fromThrowable(exception)
          }
          reply.reply(wrapped)
        }
      } else {
        startChannel.setMessageHandler(null)
      }
      val stopChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeCarConnectionEvoNativeApi.stop$separatedMessageChannelSuffix", codec)
      if (api != null) {
        stopChannel.setMessageHandler { _, reply ->
          val wrapped: List<Any?> = try {
            api.stop()
            listOf(null)
          } catch (exception: Throwable) {
            BridgeChannelErrors.fromThrowable(exception)
          }
          reply.reply(wrapped)
        }
      } else {
        stopChannel.setMessageHandler(null)
      }
    }
  }
}
