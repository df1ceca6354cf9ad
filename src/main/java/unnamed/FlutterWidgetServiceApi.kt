/*
 * Sends an argument-free request over a Pigeon basic message channel to the Flutter side and hands
 * the reply to the caller's callback as a Kotlin Result.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Calls the Flutter side's FlutterWidgetService over Pigeon message channels.
 */
class FlutterWidgetServiceApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = ""
) {
  companion object {
    /** The codec used by FlutterWidgetServiceApi. */
    val codec: MessageCodec<Any?> by lazy {
      CustomMessageCodec()
    }
  }
  fun getLogFilePath(callback: (Result<String>) -> Unit) {
    // An empty suffix adds nothing, while a suffix such as "a" gives ".a", so each instance can
    // use its own channel name.
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.native-extension-flutter-plugin.FlutterWidgetService.getLogFilePath$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(null) {
      if (it is List<*>) {
        // A reply longer than one element carries an error code, a message and details. A
        // one-element reply carries the path, which must not be null.
        if (it.size > 1) {
          callback(Result.failure(PigeonError(it[0] as String, it[1] as String, it[2] as String?)))
        } else if (it[0] == null) {
          callback(Result.failure(PigeonError("null-error", "Flutter api returned null value for non-null return value.", "")))
        } else {
          val output = it[0] as String
          callback(Result.success(output))
        }
      } else {
        callback(Result.failure(ChannelErrorFactory.create(channelName)))
      }
    }
  }
}
