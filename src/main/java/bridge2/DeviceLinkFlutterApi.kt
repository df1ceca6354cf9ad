/*
 * Notifies Dart about the device link app lifecycle and incoming payloads, sending each event on
 * its own basic message channel. Each channel is named from a fixed prefix, the method name and an
 * optional dot-separated suffix. Every method wraps its arguments in a list in parameter order,
 * sends it through the shared codec and reports back through a Result callback. All five methods
 * read the reply the same way: more than one element is an error triple of code, message and
 * details, and one or zero elements is success. Anything that is not a list becomes a connection
 * error naming the channel.
 */
package bridge2

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Device link events that Flutter consumes. */
@Suppress("UNCHECKED_CAST")
class DeviceLinkFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  /**
   * The codec is lazy, so BridgeMessageCodec is first touched when a channel is created, and that
   * same codec must encode DeviceLinkApp and DeviceLinkData for the sends below.
   */
  companion object {
    /** The codec used by DeviceLinkFlutterApi. */
    val codec: MessageCodec<Any?> by lazy { BridgeMessageCodec }
  }

  fun onConnected(appArg: DeviceLinkApp, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.DeviceLinkFlutterApi.onConnected$separatedMessageChannelSuffix"
    // A new channel object is made on each call from the messenger, name and codec, so nothing is
    // shared between calls.
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf<Any?>(appArg)) {
      if (it is List<*>) {
        if (it.size > 1) {
          // Index 2, the details, may be null, but indices 0 and 1 must be strings or the cast
          // throws inside the reply callback.
          callback(Result.failure(BridgeException(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(ErrorUtils.createConnectionError(channelName)))
      }
    }
  }
  fun onDisconnected(appArg: DeviceLinkApp, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.DeviceLinkFlutterApi.onDisconnected$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf<Any?>(appArg)) {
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
  fun onDataReceived(dataArg: DeviceLinkData, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.DeviceLinkFlutterApi.onDataReceived$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // The DeviceLinkData goes out as a single list element, and the codec, not this class, decides
    // how its byte array and nested app are written.
    channel.send(listOf<Any?>(dataArg)) {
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
  /**
   * This method takes the same DeviceLinkData type as onDataReceived, so Dart tells the two apart
   * only by the channel name.
   */
  fun onJsonReceived(dataArg: DeviceLinkData, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.DeviceLinkFlutterApi.onJsonReceived$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf<Any?>(dataArg)) {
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
  fun onConnectionError(errorCodeArg: DeviceLinkErrorCode, messageArg: String, appArg: DeviceLinkApp, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.DeviceLinkFlutterApi.onConnectionError$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // Dart reads these three arguments by position, so their order here must match the Dart side's
    // parameter order.
    channel.send(listOf<Any?>(errorCodeArg, messageArg, appArg)) {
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
