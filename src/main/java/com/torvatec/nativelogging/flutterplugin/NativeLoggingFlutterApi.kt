/*
 * Sends native log messages to the Dart side over a BasicMessageChannel. It encodes the LogMessage
 * with the shared NativeLoggingMessageCodec and reports the outcome to a Kotlin callback as a
 * Result.
 */
package com.torvatec.nativelogging.flutterplugin

import pigeon.PigeonError as FlutterError
import pigeon.channelErrorFor as channelError
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Generated class from Pigeon that represents Flutter messages that can be called from Kotlin. */
@Suppress("UNCHECKED_CAST")
class NativeLoggingFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  companion object {
    /** The codec used by NativeLoggingFlutterApi. */
    private val codecLazy = lazy { NativeLoggingMessageCodec }
    val codec: MessageCodec<Any?> get() = codecLazy.value
  }
  fun log(logMessageArg: LogMessage, callback: (Result<Unit>) -> Unit) {
    // With suffix "abc" the channel name ends in ".abc", so several instances can use separate
    // channels. An empty suffix adds nothing.
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.native_logging.NativeLoggingFlutterApi.log$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(logMessageArg)) {
      if (it is List<*>) {
        // A reply list longer than one holds the error code, message and details. A one-element
        // list means success, and any non-list reply becomes a channel error naming this channel.
        if (it.size > 1) {
          callback(Result.failure(FlutterError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(channelError(channelName)))
      }
    }
  }
}
