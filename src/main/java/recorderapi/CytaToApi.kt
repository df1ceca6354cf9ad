/*
 * Declares the recorder's host API and wires it to Flutter. setUp opens one BasicMessageChannel
 * per method, named by the Pigeon prefix, the method name and an optional suffix, and routes each
 * incoming message to that method. A successful reply is a one-element list holding the result
 * (null for stop). A failure reply is the three-element list from wrapError. Passing a null api
 * clears all three handlers instead.
 */
package recorderapi

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** The recorder's host API, which Dart calls: start and stop a recording, and ask for its size. */
interface CytaToApi {
  fun start(): StartResult
  fun stop()
  /**
   * The result arrives through the callback, so the reply can be sent after the message handler
   * has returned.
   */
  fun computeRecordingSize(callback: (Result<RecordingSize>) -> Unit)

  companion object {
    /** The codec used by CytaToApi. */
    val codec: MessageCodec<Any?> by lazy { RecorderApiCodec }

    /** Sets up an instance of `CytaToApi` to handle messages through the `binaryMessenger`. */
    fun setUp(binaryMessenger: BinaryMessenger, api: CytaToApi?, messageChannelSuffix: String = "") {
      // For example, suffix "rear" makes every channel name end in ".rear". An empty suffix leaves
      // the names unchanged.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.sde_mybmw_extensions.CytaToApi.start$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            val wrapped: List<Any?> = try {
              listOf(api.start())
            } catch (exception: Throwable) {
              // Any Throwable is caught and sent back to Dart as an error reply.
              wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          // With no api, the handler is removed from this channel name.
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.sde_mybmw_extensions.CytaToApi.stop$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            val wrapped: List<Any?> = try {
              api.stop()
              listOf(null)
            } catch (exception: Throwable) {
              wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.sde_mybmw_extensions.CytaToApi.computeRecordingSize$separatedMessageChannelSuffix", codec)
        if (api != null) {
          // The reply is sent only when the callback runs. A failed Result becomes the
          // three-element error list.
          channel.setMessageHandler { _, reply ->
            api.computeRecordingSize { result: Result<RecordingSize> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(wrapError(error))
              } else {
                reply.reply(listOf(result.getOrNull()))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
