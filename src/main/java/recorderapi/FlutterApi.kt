package recorderapi

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Calls the Dart side of the recorder over Pigeon message channels. */
class FlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  companion object {
    /** The codec used by FlutterApi. */
    val codec: MessageCodec<Any?> by lazy { RecorderApiCodec }
  }

  /** Tells Dart that a recording ended: its status, the MP4 files written and its start in epoch seconds. */
  fun onRecordingFinished(statusArg: RecordingStatus, filePathsArg: List<String>, createdAtArg: Long, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.sde_mybmw_extensions.FlutterApi.onRecordingFinished$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(statusArg, filePathsArg, createdAtArg)) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(RecorderApiError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(createConnectionError(channelName)))
      }
    }
  }
}
