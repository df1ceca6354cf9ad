/*
 * Exposes the host's registerAliSDK call to Dart over a Flutter message channel. setUp builds the
 * channel name and installs a handler that calls the api and replies with a one-element list
 * holding its Boolean result. If the call throws, it replies with whatever wrapError builds
 * instead. Passing a null api detaches the handler.
 */
package pigeon

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

@Suppress("UNCHECKED_CAST")
interface BaseHostApi {
  fun registerAliSDK(): Boolean

  companion object {
    /** The codec used by BaseHostApi. */
    val codec: MessageCodec<Any?> by lazy {
      VideoCropMessageCodec()
    }
    /** Sets up an instance of `BaseHostApi` to handle messages through the `binaryMessenger`. */
    fun setUp(binaryMessenger: BinaryMessenger, api: BaseHostApi?, messageChannelSuffix: String = "") {
      // A suffix "x" becomes ".x" on the end of the channel name, while an empty suffix leaves the
      // base name unchanged.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.cn_video_edit_plugin.BaseHostApi.registerAliSDK$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              wrapped = listOf<Any?>(api.registerAliSDK())
            } catch (exception: Throwable) {
              wrapped = wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          // A null api clears any handler set earlier on this channel name.
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
