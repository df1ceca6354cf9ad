/*
 * Sends car-connection events to Dart, each as a one-off message on its own BasicMessageChannel,
 * whose name is the method's name plus an optional suffix; the arguments go in a list encoded by
 * PigeonCodec. All eight methods share one reply rule: a list with more than one element is an
 * error of code, message and details, a shorter list is success, and anything else becomes a
 * channel error. Callers learn the outcome only through the callback, which runs once per send.
 */
package bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Pushes the car connection's credentials, feature services, consent and pairing events to Dart;
 * onPairingStartRequiresToken asks Dart for the token of a pairing.
 *
 * Generated class from Pigeon that represents Flutter messages that can be called from Kotlin.
 */
class BridgeCarConnectionEvoFlutterApi(
  private val binaryMessenger: BinaryMessenger,
  private val messageChannelSuffix: String = ""
) {
  /**
   * The lazy delegate only hands out the shared PigeonCodec; every channel this class opens
   * encodes with it, so every argument type must be one that codec can write.
   */
  companion object {
    /** The codec used by BridgeCarConnectionEvoFlutterApi. */
    val codec: MessageCodec<Any?> by lazy {
      PigeonCodec
    }
  }
  /**
   * Each call builds a new channel and sends once; the callback runs when Dart replies, and
   * nothing is kept between calls.
   */
  fun onAccessCredentialsUpdated(
    accessCredentials: BridgeAccessCredentials?,
    callback: (Result<Unit>) -> Unit
  ) {
    // With the suffix "car2" the channel name gains ".car2", so instances with different suffixes
    // reach different Dart handlers; an empty suffix adds nothing.
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName =
      "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeCarConnectionEvoFlutterApi.onAccessCredentialsUpdated$separatedMessageChannelSuffix"
    val channel =
      BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // Arguments always travel as a list, even when it holds a single null because
    // accessCredentials is absent.
    channel.send(
      listOf(accessCredentials)
    ) {
      if (it is List<*>) {
        if (it.size > 1) {
          // A reply such as ["code", "message", null] becomes BridgeError("code", "message",
          // null); the details element may be null.
          callback(Result.failure(BridgeError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          // Any list of zero or one element counts as success, and its contents are not read.
          callback(Result.success(Unit))
        }
      } else {
        // A reply that is not a list, a null reply included, is reported as a channel error built
        // from this method's channel name.
        callback(Result.failure(BridgeChannelErrors.createChannelError(channelName)))
      }
    }
  }
  /**
   * The whole list goes as one positional argument, so Dart receives [featureServices], not its
   * elements spread out.
   */
  fun onFeatureServiceUpdatedOverWifi(
    featureServices: List<BridgeFeatureService>,
    callback: (Result<Unit>) -> Unit
  ) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName =
      "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeCarConnectionEvoFlutterApi.onFeatureServiceUpdatedOverWifi$separatedMessageChannelSuffix"
    val channel =
      BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(
      listOf(featureServices)
    ) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(BridgeError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(BridgeChannelErrors.createChannelError(channelName)))
      }
    }
  }
  /**
   * The enum value is sent as it is; the codec decides how it is encoded on the wire.
   */
  fun onUserConsentStateUpdated(
    userConsentState: BridgeResultCode,
    callback: (Result<Unit>) -> Unit
  ) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName =
      "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeCarConnectionEvoFlutterApi.onUserConsentStateUpdated$separatedMessageChannelSuffix"
    val channel =
      BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(
      listOf(userConsentState)
    ) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(BridgeError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(BridgeChannelErrors.createChannelError(channelName)))
      }
    }
  }
  fun onAvailabilityOverWifiUpdated(
    availability: BridgeFeatureServicesAvailabilityOverWifi,
    callback: (Result<Unit>) -> Unit
  ) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName =
      "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeCarConnectionEvoFlutterApi.onAvailabilityOverWifiUpdated$separatedMessageChannelSuffix"
    val channel =
      BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(
      listOf(availability)
    ) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(BridgeError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(BridgeChannelErrors.createChannelError(channelName)))
      }
    }
  }
  /**
   * A null vehicleFeatureServices is sent as [null], which Dart receives as a null argument.
   */
  fun onVehicleFeatureServicesOverWifiUpdated(
    vehicleFeatureServices: BridgeVehicleFeatureServices?,
    callback: (Result<Unit>) -> Unit
  ) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName =
      "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeCarConnectionEvoFlutterApi.onVehicleFeatureServicesOverWifiUpdated$separatedMessageChannelSuffix"
    val channel =
      BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(
      listOf(vehicleFeatureServices)
    ) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(BridgeError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(BridgeChannelErrors.createChannelError(channelName)))
      }
    }
  }
  fun onPairingDidFailDueTo(
    accessToken: BridgeToken,
    pairingInformation: BridgePairingInformation,
    callback: (Result<Unit>) -> Unit
  ) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName =
      "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeCarConnectionEvoFlutterApi.onPairingDidFailDueTo$separatedMessageChannelSuffix"
    val channel =
      BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // Arguments are matched by position, so this order, token and then pairing information, must
    // match what the Dart handler reads.
    channel.send(
      listOf(accessToken, pairingInformation)
    ) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(BridgeError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(BridgeChannelErrors.createChannelError(channelName)))
      }
    }
  }
  fun onPairingDidSucceed(
    pairingInformation: BridgePairingInformation,
    extendedPairingInformation: BridgeExtendedPairingInformation,
    accessToken: BridgeToken,
    callback: (Result<Unit>) -> Unit
  ) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName =
      "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeCarConnectionEvoFlutterApi.onPairingDidSucceed$separatedMessageChannelSuffix"
    val channel =
      BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // Here the pairing information leads and the token comes last, the reverse of the order in
    // onPairingDidFailDueTo.
    channel.send(
      listOf(pairingInformation, extendedPairingInformation, accessToken)
    ) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(BridgeError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(BridgeChannelErrors.createChannelError(channelName)))
      }
    }
  }
  /**
   * This is the only method whose reply carries data: its callback receives the token that Dart
   * returns, which may be null.
   */
  fun onPairingStartRequiresToken(
    pairingInformation: BridgePairingInformation,
    callback: (Result<BridgeToken?>) -> Unit
  ) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName =
      "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeCarConnectionEvoFlutterApi.onPairingStartRequiresToken$separatedMessageChannelSuffix"
    val channel =
      BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(
      listOf(pairingInformation)
    ) {
      if (it is List<*>) {
        if (it.size > 1) {
          callback(Result.failure(BridgeError(it[0] as String, it[1] as String, it[2] as String?)))
        } else {
          // A success reply [token] yields that token and [null] yields null; the cast throws if
          // the element is of another type.
          callback(Result.success(it[0] as BridgeToken?))
        }
      } else {
        callback(Result.failure(BridgeChannelErrors.createChannelError(channelName)))
      }
    }
  }
}
