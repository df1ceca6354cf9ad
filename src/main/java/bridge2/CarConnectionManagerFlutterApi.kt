/*
 * Pushes car connection events from Kotlin to Dart, one channel per event. Each method names its
 * channel from a fixed base, the method name and the optional suffix. It sends its arguments as
 * one list through BridgeMessageCodec and maps Dart's reply to a Result for the caller's callback.
 * A reply list with more than one element becomes a failure holding a BridgeException, and a
 * shorter list becomes success. Anything else becomes the error from
 * ErrorUtils.createConnectionError. A new channel object is created on every send, and only the
 * messenger and suffix are kept between calls.
 */
package bridge2

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Car connection events that Flutter consumes. */
@Suppress("UNCHECKED_CAST")
class CarConnectionManagerFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  /**
   * Uses BridgeMessageCodec, not the bridge package's PigeonCodec, so bridge2 types are tagged by
   * that codec.
   */
  companion object {
    /** The codec used by CarConnectionManagerFlutterApi. */
    val codec: MessageCodec<Any?> by lazy { BridgeMessageCodec }
  }

  /**
   * connectionChangedArg is the only list element and is encoded as a whole
   * BridgeConnectionChanged. Dart receives its four fields in toList order.
   */
  fun sendConnectionChanged(connectionChangedArg: BridgeConnectionChanged, callback: (Result<Unit>) -> Unit) {
    // The default "" appends nothing, while "x" appends ".x". The Dart side must listen on a
    // channel with the same suffix.
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.CarConnectionManagerFlutterApi.sendConnectionChanged$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf<Any?>(connectionChangedArg)) {
      if (it is List<*>) {
        // it[0] and it[1] are cast to non-null String and it[2] to String?. Details that are not a
        // string therefore make the cast throw inside the reply callback.
        if (it.size > 1) {
          callback(Result.failure(BridgeException(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        // Reached for a non-list reply; the resulting error carries channelName.
        callback(Result.failure(ErrorUtils.createConnectionError(channelName)))
      }
    }
  }
  /**
   * Same flow as above, with the protocol enum as the only argument.
   */
  fun sendBluetoothHandshakeSuccess(headUnitTypeArg: ConnectionProtocol, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.CarConnectionManagerFlutterApi.sendBluetoothHandshakeSuccess$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf<Any?>(headUnitTypeArg)) {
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
   * Same flow; vinArg is sent as a plain String.
   */
  fun sendVinAvailable(vinArg: String, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.CarConnectionManagerFlutterApi.sendVinAvailable$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf<Any?>(vinArg)) {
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
   * Same flow; the SSID is sent as a plain String.
   */
  fun sendConnectingToCarWiFi(ssidArg: String, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.CarConnectionManagerFlutterApi.sendConnectingToCarWiFi$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf<Any?>(ssidArg)) {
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
   * Sends two arguments in the order system information, then the dev-token flag. Dart reads them
   * by position, so swapping them changes what each parameter receives.
   */
  fun sendTokenRequired(systemInformationArg: BridgeSystemInformation, devTokenAllowedArg: Boolean, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.CarConnectionManagerFlutterApi.sendTokenRequired$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf<Any?>(systemInformationArg, devTokenAllowedArg)) {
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
   * Same flow, with a BridgeCarNetworkConnectionChanged as the only argument.
   */
  fun sendCarNetworkConnectionChanged(carNetworkConnectionChangedArg: BridgeCarNetworkConnectionChanged, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.CarConnectionManagerFlutterApi.sendCarNetworkConnectionChanged$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf<Any?>(carNetworkConnectionChangedArg)) {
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
   * Same flow, with a PairingAborted as the only argument.
   */
  fun sendPairingAborted(pairingAbortedArg: PairingAborted, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.CarConnectionManagerFlutterApi.sendPairingAborted$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf<Any?>(pairingAbortedArg)) {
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
   * Same flow, with a BridgeVehicleInformation as the only argument.
   */
  fun sendVehicleInformationReceived(vehicleInformationArg: BridgeVehicleInformation, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.CarConnectionManagerFlutterApi.sendVehicleInformationReceived$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf<Any?>(vehicleInformationArg)) {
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
