/*
 * Sends crop events from native code to Dart: cancel, completion, an error code, a progress value
 * and a split result. Each send method builds a channel name from a fixed prefix plus an optional
 * ".suffix" and opens a BasicMessageChannel with the shared codec. It sends null or a one-element
 * argument list, then hands the Dart reply to a handler that turns it into a Result for the
 * caller's callback. A reply that is not a list counts as a channel failure, and a list of two or
 * more entries is read as [code, message, details].
 */
package pigeon

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Pigeon Flutter API (原生 → Flutter)
 *
 * 用于原生平台主动向 Flutter 层发送事件和通知
 */
class VideoCropFlutterApi(
  private val binaryMessenger: BinaryMessenger,
  private val messageChannelSuffix: String = "",
) {
  companion object {
    /**
     * Built on first use and held in the companion object, so every instance and every send
     * encodes the plugin's custom types with the same codec.
     */
    private val codec: Lazy<VideoCropMessageCodec> = lazy {
      VideoCropMessageCodec()
    }

    fun getCodec(): MessageCodec<Any?> = codec.value

    /**
     * Reply rules: a list with zero or one entries means success, so [null] gives
     * Result.success(Unit). A list with two or more entries is read as code, message and details
     * and becomes a failure. Anything that is not a List, such as null, becomes the failure from
     * channelErrorFor with this channel's name.
     */
    private fun handleCompleteReply(callback: (Result<Unit>) -> Unit, channelName: String, it: Any?) {
      if (it is List<*>) {
        if (it.size > 1) {
          val code = it[0] as String
          val message = it[1] as String
          val details = it[2] as String?
          callback(Result.failure(PigeonError(code, message, details)))
        } else {
            callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(channelErrorFor(channelName)))
      }
    }

    /**
     * Applies the same reply rules as handleCompleteReply to replies on the onCropError channel.
     */
    private fun handleErrorReply(callback: (Result<Unit>) -> Unit, channelName: String, it: Any?) {
      if (it is List<*>) {
        if (it.size > 1) {
          val code = it[0] as String
          val message = it[1] as String
          val details = it[2] as String?
          callback(Result.failure(PigeonError(code, message, details)))
        } else {
            callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(channelErrorFor(channelName)))
      }
    }

    /**
     * Applies the same reply rules as handleCompleteReply to replies on the onCropProgress
     * channel.
     */
    private fun handleProgressReply(callback: (Result<Unit>) -> Unit, channelName: String, it: Any?) {
      if (it is List<*>) {
        if (it.size > 1) {
          val code = it[0] as String
          val message = it[1] as String
          val details = it[2] as String?
          callback(Result.failure(PigeonError(code, message, details)))
        } else {
            callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(channelErrorFor(channelName)))
      }
    }

    /**
     * Applies the same reply rules as handleCompleteReply to replies on the onSplitVideoResult
     * channel.
     */
    private fun handleSplitResultReply(callback: (Result<Unit>) -> Unit, channelName: String, it: Any?) {
      if (it is List<*>) {
        if (it.size > 1) {
          val code = it[0] as String
          val message = it[1] as String
          val details = it[2] as String?
          callback(Result.failure(PigeonError(code, message, details)))
        } else {
            callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(channelErrorFor(channelName)))
      }
    }

    /**
     * Applies the same reply rules as handleCompleteReply to replies on the onCropCancel channel.
     */
    private fun handleCancelReply(callback: (Result<Unit>) -> Unit, channelName: String, it: Any?) {
      if (it is List<*>) {
        if (it.size > 1) {
          val code = it[0] as String
          val message = it[1] as String
          val details = it[2] as String?
          callback(Result.failure(PigeonError(code, message, details)))
        } else {
            callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(channelErrorFor(channelName)))
      }
    }
  }
  fun sendCropCancel(callback: (Result<Unit>) -> Unit)
  {
    // With suffix "a" the name ends in "onCropCancel.a"; with the default empty suffix no dot is
    // added, so the bare name is used.
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoCropFlutterApi.onCropCancel${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    // A new channel object is made on each call and no instance state is kept between sends; only
    // the name and codec identify the channel.
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    // Cancel carries no arguments, so the message itself is null rather than a list.
    channel.send(null) {
      handleCancelReply(callback, channelName, it)
    }
  }
  fun sendCropComplete(callback: (Result<Unit>) -> Unit)
  {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoCropFlutterApi.onCropComplete${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    channel.send(null) {
      handleCompleteReply(callback, channelName, it)
    }
  }
  fun sendCropError(errorCode: Long, callback: (Result<Unit>) -> Unit)
  {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoCropFlutterApi.onCropError${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    // The error code is wrapped as the single entry of the argument list.
    channel.send(listOf(errorCode)) {
      handleErrorReply(callback, channelName, it)
    }
  }
  fun sendCropProgress(progress: Double, callback: (Result<Unit>) -> Unit)
  {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoCropFlutterApi.onCropProgress${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    // The progress value is sent exactly as given; no range is checked or clamped here.
    channel.send(listOf(progress)) {
      handleProgressReply(callback, channelName, it)
    }
  }
  fun sendSplitVideoResult(isSuccess: Boolean, callback: (Result<Unit>) -> Unit)
  {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoCropFlutterApi.onSplitVideoResult${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    // The success flag goes as the single list entry, and the reply it gets back is separate from
    // the flag's own value.
    channel.send(listOf(isSuccess)) {
      handleSplitResultReply(callback, channelName, it)
    }
  }
}
