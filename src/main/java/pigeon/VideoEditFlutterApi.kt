/*
 * Sends video editor events from native code to Flutter, one method per event, each over its own
 * BasicMessageChannel. Every method builds its channel name from a fixed prefix, the event name
 * and an optional suffix, wraps its arguments in a list (or sends null when there are none), and
 * sends through the codec that all instances share. The reply from the Flutter side comes back
 * through handleReply, which turns it into a Result for the caller's callback. The methods keep no
 * state between calls beyond the messenger and suffix, so they can be called in any order.
 */
package pigeon

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Pigeon Flutter API (原生 → Flutter)
 *
 * 视频编辑器向 Flutter 层发送的播放、导出、滤镜、音乐、字幕与贴纸事件
 */
class VideoEditFlutterApi(
  private val binaryMessenger: BinaryMessenger,
  private val messageChannelSuffix: String = "",
) {
  companion object {
    /**
     * Created on the first getCodec call and then reused by every instance, since it lives in the
     * companion object; Kotlin's default lazy is synchronized, so concurrent first calls still
     * build only one codec.
     */
    private val codec: Lazy<VideoCropMessageCodec> = lazy {
      VideoCropMessageCodec()
    }

    /**
     * Typed as MessageCodec<Any?> so that every channel below can carry lists of mixed types and
     * custom values such as VideoTextColor.
     */
    fun getCodec(): MessageCodec<Any?> = codec.value

    /**
     * A reply of more than one element is an error of code, message and details; a shorter list is success; no
     * list means nothing on the Flutter side answered.
     */
    private fun handleReply(callback: (Result<Unit>) -> Unit, channelName: String, it: Any?) {
      // A null reply, or anything that is not a list, takes the last branch and fails with
      // channelErrorFor.
      if (it is List<*>) {
        if (it.size > 1) {
          // An error reply is read by position as code, message and details, so a reply of ["E1",
          // "bad", null] fails with PigeonError("E1", "bad", null).
          callback(Result.failure(PigeonError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          // Both an empty list and a one-element list count as success, and no returned value is
          // read, because these events return Unit.
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(channelErrorFor(channelName)))
      }
    }
  }

  /** The timeline's length in seconds, after it changed. */
  fun onVideoDuration(duration: Double, callback: (Result<Unit>) -> Unit) {
    // With suffix "main" this yields "...VideoEditFlutterApi.onVideoDuration.main"; with the
    // default empty suffix no trailing dot is added. The Flutter side must listen on exactly the
    // same name.
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoEditFlutterApi.onVideoDuration${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    // A fresh channel is built for each send and no handler is set on it, so it only carries this
    // one outgoing message and its reply.
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    // The single argument goes in a one-element list because the Flutter side reads arguments by
    // position.
    channel.send(listOf(duration)) {
      handleReply(callback, channelName, it)
    }
  }
  /** The editor is open on the video. */
  fun onEditorSetupDoneCallback(isDone: Boolean, callback: (Result<Unit>) -> Unit) {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoEditFlutterApi.onEditorSetupDoneCallback${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    channel.send(listOf(isDone)) {
      handleReply(callback, channelName, it)
    }
  }
  /** The play position in seconds, at most every 300 ms. */
  fun onVideoPlayProgress(progress: Double, callback: (Result<Unit>) -> Unit) {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoEditFlutterApi.onVideoPlayProgress${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    channel.send(listOf(progress)) {
      handleReply(callback, channelName, it)
    }
  }
  /**
   * Sends true when playback starts and false when it stops.
   */
  fun onPlayStateChanged(isPlaying: Boolean, callback: (Result<Unit>) -> Unit) {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoEditFlutterApi.onPlayStateChanged${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    channel.send(listOf(isPlaying)) {
      handleReply(callback, channelName, it)
    }
  }
  /**
   * Tells Flutter whether splitting is currently allowed, for example so it can enable or disable
   * a split control.
   */
  fun onVideoSplitEnableStatusChanged(isEnabled: Boolean, callback: (Result<Unit>) -> Unit) {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoEditFlutterApi.onVideoSplitEnableStatusChanged${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    channel.send(listOf(isEnabled)) {
      handleReply(callback, channelName, it)
    }
  }
  /** Export progress from 0.0 to 1.0. */
  fun onExportVideoProgress(progress: Double, callback: (Result<Unit>) -> Unit) {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoEditFlutterApi.onExportVideoProgress${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    channel.send(listOf(progress)) {
      handleReply(callback, channelName, it)
    }
  }
  /** The exported video's length in seconds, or null when the export failed. */
  fun onExportVideoResult(duration: Double?, callback: (Result<Unit>) -> Unit) {
    // A null duration is still sent as a one-element list holding null, so the message keeps its
    // position layout.
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoEditFlutterApi.onExportVideoResult${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    channel.send(listOf(duration)) {
      handleReply(callback, channelName, it)
    }
  }
  /** The filter that undo or redo applied; empty for none. */
  fun onUpdateFilter(filterName: String, callback: (Result<Unit>) -> Unit) {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoEditFlutterApi.onUpdateFilter${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    channel.send(listOf(filterName)) {
      handleReply(callback, channelName, it)
    }
  }
  /** The music and weights that undo or redo applied; an empty path for none. */
  fun onUpdateMusic(musicPath: String, clipWeight: Long, musicWeight: Long, callback: (Result<Unit>) -> Unit) {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoEditFlutterApi.onUpdateMusic${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    channel.send(listOf(musicPath, clipWeight, musicWeight)) {
      handleReply(callback, channelName, it)
    }
  }
  /** A caption on the preview was tapped and is being edited. */
  fun onTextBeginEdit(text: String, fontPath: String, color: VideoTextColor, callback: (Result<Unit>) -> Unit) {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoEditFlutterApi.onTextBeginEdit${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    // The color is a custom type, so it relies on the shared codec being able to encode
    // VideoTextColor.
    channel.send(listOf(text, fontPath, color)) {
      handleReply(callback, channelName, it)
    }
  }
  /**
   * Sends the new text of the caption being edited.
   */
  fun onTextUpdateText(text: String, callback: (Result<Unit>) -> Unit) {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoEditFlutterApi.onTextUpdateText${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    channel.send(listOf(text)) {
      handleReply(callback, channelName, it)
    }
  }
  /**
   * Sends the new color of the caption being edited.
   */
  fun onTextUpdateColor(color: VideoTextColor, callback: (Result<Unit>) -> Unit) {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoEditFlutterApi.onTextUpdateColor${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    channel.send(listOf(color)) {
      handleReply(callback, channelName, it)
    }
  }
  /**
   * Sends the new font path of the caption being edited.
   */
  fun onTextUpdateFont(fontPath: String, callback: (Result<Unit>) -> Unit) {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoEditFlutterApi.onTextUpdateFont${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    channel.send(listOf(fontPath)) {
      handleReply(callback, channelName, it)
    }
  }
  /** The caption being edited was deleted. */
  fun onTextRemoved(callback: (Result<Unit>) -> Unit) {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoEditFlutterApi.onTextRemoved${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    // Events with no arguments send a null message, not an empty list.
    channel.send(null) {
      handleReply(callback, channelName, it)
    }
  }
  /** A sticker on the preview was tapped and is being edited. */
  fun onStickerBeginEdit(callback: (Result<Unit>) -> Unit) {
    val channelName = "dev.flutter.pigeon.cn_video_edit_plugin.VideoEditFlutterApi.onStickerBeginEdit${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, getCodec())
    // Like onTextRemoved, this sends null because the event carries no data, and the reply still
    // goes through handleReply.
    channel.send(null) {
      handleReply(callback, channelName, it)
    }
  }
}
