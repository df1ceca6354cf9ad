/*
 * Pushes companion device pairing events from the Android side to Dart over Flutter basic message
 * channels, with one channel per event. Each call builds the channel name from a fixed prefix, the
 * method name and the optional suffix. It then sends null or a one-element argument list and turns
 * the reply into a Result for the caller's callback. A reply list longer than one element becomes
 * a BridgeException, any shorter list is success, and a reply that is not a list becomes a
 * connection error from ErrorUtils.
 */
package bridge2

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Companion device pairing events that Flutter consumes. */
@Suppress("UNCHECKED_CAST")
class CompanionDevicePairingFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  companion object {
    /** The codec used by CompanionDevicePairingFlutterApi. */
    val codec: MessageCodec<Any?> by lazy { BridgeMessageCodec }
  }

  fun sendPairingRequired(callback: (Result<Unit>) -> Unit) {
    // A suffix of "car2" appends ".car2" to the channel name, while an empty suffix appends
    // nothing, so no trailing dot appears.
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.CompanionDevicePairingFlutterApi.sendPairingRequired$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // Null is sent because this event carries no arguments, and the callback fires later, when
    // Dart answers.
    channel.send(null) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(BridgeException(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        // Flutter delivers a null reply when no Dart handler is listening on this name, and that
        // case lands here.
        callback(Result.failure(ErrorUtils.createConnectionError(channelName)))
      }
    }
  }
  fun onCompanionDevicePairingSucceeded(callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.CompanionDevicePairingFlutterApi.onCompanionDevicePairingSucceeded$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(null) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(BridgeException(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(ErrorUtils.createConnectionError(channelName)))
      }
    }
  }
  fun onCompanionDevicePairingFailed(errorArg: BridgeCompanionDevicePairingError, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.CompanionDevicePairingFlutterApi.onCompanionDevicePairingFailed$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // The error value is wrapped in a one-element list, and the shared codec decides how it is
    // encoded.
    channel.send(listOf<Any?>(errorArg)) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(BridgeException(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(ErrorUtils.createConnectionError(channelName)))
      }
    }
  }
}
