/*
 * Sends state updates from Kotlin to Dart and reports back how Dart answered. Each method builds
 * its channel name from a fixed base, the method name and the optional suffix. It then opens a
 * BasicMessageChannel with PigeonCodec and sends its one argument wrapped in a list. The reply
 * closure turns a list with more than one element into a failed Result holding a BridgeError, and
 * any shorter list into success. Anything that is not a list becomes the channel error from
 * BridgeChannelErrors. The callback runs when the reply arrives, not when the method returns.
 */
package bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Pushes what is seen of the head unit (BLE devices, bridge and Wi-Fi states, the SDIP core) to Dart.
 *
 * Generated class from Pigeon that represents Flutter messages that can be called from Kotlin.
 */
class XrayServiceFlutterApi(
  private val binaryMessenger: BinaryMessenger,
  private val messageChannelSuffix: String = ""
) {
  companion object {
    /** The codec used by XrayServiceFlutterApi. */
    val codec: MessageCodec<Any?> by lazy {
      PigeonCodec
    }
  }
  /**
   * devices is sent as a single list argument, and PigeonCodec writes each BridgeBleDevice inside
   * it under tag 140.
   */
  fun onConnectableBleDevice(
    devices: List<BridgeBleDevice>,
    callback: (Result<Unit>) -> Unit
  ) {
    // With suffix "a" the name ends in ".a"; with the default empty suffix nothing is appended.
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName =
      "dev.flutter.pigeon.com.bmw.carconnection_evo.XrayServiceFlutterApi.onConnectableBleDevice$separatedMessageChannelSuffix"
    val channel =
      BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(
      listOf(devices)
    ) {
      // Dart answers a success with a one-element list and an error with code, message and
      // details, so a size above one marks an error. A null reply, which is what arrives when no
      // Dart handler is bound, is not a list and becomes a channel error.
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
   * Uses the same channel scheme and reply handling as onConnectableBleDevice; the state travels
   * under tag 146.
   */
  fun onSdipBleConnectionStateUpdated(
    state: SdipBleConnectionState,
    callback: (Result<Unit>) -> Unit
  ) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName =
      "dev.flutter.pigeon.com.bmw.carconnection_evo.XrayServiceFlutterApi.onSdipBleConnectionStateUpdated$separatedMessageChannelSuffix"
    val channel =
      BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(
      listOf(state)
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
   * Uses the same scheme as the methods above; the state travels under tag 147.
   */
  fun onSdipWifiConnectionStateUpdated(
    state: SdipWifiConnectionState,
    callback: (Result<Unit>) -> Unit
  ) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName =
      "dev.flutter.pigeon.com.bmw.carconnection_evo.XrayServiceFlutterApi.onSdipWifiConnectionStateUpdated$separatedMessageChannelSuffix"
    val channel =
      BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(
      listOf(state)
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
   * Uses the same scheme; info travels under tag 139, and its fields are tagged as PigeonCodec
   * shows.
   */
  fun onSdipCoreDiscoveryInfoUpdated(
    info: SdipCoreDiscoveryInfo,
    callback: (Result<Unit>) -> Unit
  ) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName =
      "dev.flutter.pigeon.com.bmw.carconnection_evo.XrayServiceFlutterApi.onSdipCoreDiscoveryInfoUpdated$separatedMessageChannelSuffix"
    val channel =
      BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(
      listOf(info)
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
}
