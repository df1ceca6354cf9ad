/*
 * Sends a notification with no argument from Kotlin to the Flutter side over a BasicMessageChannel
 * and hands the outcome to a callback as a Kotlin Result. The optional suffix is added to the
 * channel name, so several instances on one messenger stay apart. The shape of the reply decides
 * between success and failure.
 */
package solrivo

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Generated class from Pigeon that represents Flutter messages that can be called from Kotlin. */
@Suppress("UNCHECKED_CAST")
class EvreZaFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  companion object {
    /** The codec used by EvreZaFlutterApi. */
    val codec: MessageCodec<Any?> by lazy {
      EvreZaFlutterApiCodec
    }
  }
  fun onDigitalKeysUpdated(callback: (Result<Unit>) -> Unit)
{
    // With suffix "car1" the name ends in "onDigitalKeysUpdated.car1", while an empty suffix adds
    // nothing, not even a lone dot.
    val channelName = "dev.flutter.pigeon.smacc.EvreZaFlutterApi.onDigitalKeysUpdated${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(null) {
      if (it is List<*>) {
        // A reply of more than one element is read as an error whose code, message and details sit
        // at indices 0, 1 and 2; a shorter list means success.
        if (it.size > 1) {
          callback(Result.failure(FlutterError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        // Any reply that is not a list, null included, becomes a connection error naming this
        // channel.
        callback(Result.failure(createConnectionError(channelName)))
      }
    }
  }
}
