/*
 * Sends two notifications to the Dart side and reports each outcome through a Result callback.
 * Each call builds its channel name, adding the suffix if one is set. It opens a basic message
 * channel with the shared codec and sends its argument as a one-element list. The reply then
 * decides the result: a list with more than one element is an error, any other list is success,
 * and a non-list reply becomes a channel error.
 */
package bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Generated class from Pigeon that represents Flutter messages that can be called from Kotlin.
 */
class BridgeQuaroZoFlutterApi(
  private val binaryMessenger: BinaryMessenger,
  private val messageChannelSuffix: String = ""
) {
  /**
   * Lives in the companion and is created lazily, so channels from every instance encode arguments
   * such as BridgeQuaroZoState with the same codec.
   */
  companion object {
    /** The codec used by BridgeQuaroZoFlutterApi. */
    val codec: MessageCodec<Any?> by lazy {
      PigeonCodec
    }
  }
  fun onPairableVehicleAvailable(
    isVehiclePairable: Boolean,
    callback: (Result<Unit>) -> Unit
  ) {
    // An empty suffix leaves the name as it is, while the suffix "a" appends ".a". This lets
    // several instances talk on separate channels.
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName =
      "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeQuaroZoServiceFlutterApi.onPairableVehicleAvailable$separatedMessageChannelSuffix"
    val channel =
      BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(
      listOf(
        isVehiclePairable
      )
    ) {
      if (it is List<*>) {
      // An error reply holds the code, message and details at indices 0 to 2. A one-element or
      // empty list counts as success.
      if (it.size > 1) {
            callback(
              Result.failure(
                BridgeError(
                  it[0] as String,
                  it[1] as String,
                  it[2] as String?
                )
              )
            )
          } else {
            callback(Result.success(Unit))
          }
      } else {
        // Any reply that is not a list, including null, becomes a channel error that names this
        // channel.
        callback(
          Result.failure(
            BridgeChannelErrors.createChannelError(channelName)
          )
        )
      }
    }
  }
  fun onQuaroZoStateUpdated(
    bridgeQuaroZoStateArg: BridgeQuaroZoState,
    callback: (Result<Unit>) -> Unit
  ) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName =
      "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeQuaroZoServiceFlutterApi.onQuaroZoStateUpdated$separatedMessageChannelSuffix"
    val channel =
      BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(
      listOf(
        bridgeQuaroZoStateArg
      )
    ) {
      if (it is List<*>) {
      if (it.size > 1) {
            callback(
              Result.failure(
                BridgeError(
                  it[0] as String,
                  it[1] as String,
                  it[2] as String?
                )
              )
            )
          } else {
            callback(Result.success(Unit))
          }
      } else {
        callback(
          Result.failure(
            BridgeChannelErrors.createChannelError(channelName)
          )
        )
      }
    }
  }
}
