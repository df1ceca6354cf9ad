/*
 * Exposes the companion-device pairing and Wi-Fi queries to Flutter by registering one
 * BasicMessageChannel per interface method, all encoded with BridgeMessageCodec. For each incoming
 * message, setUp's handler unpacks any arguments from the decoded list, calls the matching method
 * on the supplied api and replies with a list built by ErrorUtils, either a wrapped value or a
 * wrapped error. The channel names, including the optional suffix, are the addresses a sender must
 * use. Calling setUp with a null api clears every handler instead.
 */
package bridge2

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Only triggerCompanionDevicePairing returns synchronously; every other method reports through its
 * callback, and the channel reply is sent only when that callback runs, so an implementation may
 * complete later on any thread.
 */
interface CompanionDevicePairingNativeApi {
  /** Starts companion device pairing */
  fun triggerCompanionDevicePairing(brand: BridgeBrand)

  /** Retrieves the current companion device pairing status */
  @Throws(InterruptedException::class)
  fun getCompanionDevicePairingStatus(
      brand: BridgeBrand,
      callback: (Result<VehicleConnectionState>) -> Unit
  )

  /** Fetches the SSID of the currently connected Wi-Fi network */
  fun getWifiSSID(callback: (Result<String>) -> Unit)

  /** Checks whether Wi-Fi is currently enabled on the device */
  fun isWifiEnabled(callback: (Result<Boolean>) -> Unit)

  /** Checks whether the device is currently connected to a Wi-Fi network */
  fun isWifiConnected(callback: (Result<Boolean>) -> Unit)

  /** Removes all companion device associations */
  fun removeAllAssociations(callback: (Result<Unit>) -> Unit)

  /**
   * Holds the shared codec and the setUp registration routine; being the companion, it is reached
   * as CompanionDevicePairingNativeApi.setUp.
   */
  companion object Setup {
    /** The codec used by CompanionDevicePairingNativeApi. */
    val codec: MessageCodec<Any?> by lazy { BridgeMessageCodec }

    /**
     * Sets up an instance of `CompanionDevicePairingNativeApi` to handle messages through the
     * `binaryMessenger`.
     */
    fun setUp(
        binaryMessenger: BinaryMessenger,
        api: CompanionDevicePairingNativeApi?,
        messageChannelSuffix: String = ""
    ) {
      // A suffix of "x" gives ".x" appended to every channel name, while the default empty suffix
      // leaves the names ending at the method name, so several instances can be registered side by
      // side.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        // Each channel gets its own background task queue, so its handler runs off the platform
        // main thread and a slow implementation does not block the UI thread.
        val taskQueue = binaryMessenger.makeBackgroundTaskQueue()
        val channel = BasicMessageChannel<Any?>(
          binaryMessenger,
          "dev.flutter.pigeon.com.bmw.car_connection.CompanionDevicePairingNativeApi.triggerCompanionDevicePairing$separatedMessageChannelSuffix",
          codec,
          taskQueue
        )
        // Registering with a non-null api installs the handler; the else branch removes any
        // earlier handler so the channel stops answering.
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // The codec has already decoded the single argument into a BridgeBrand at index 0 of
            // the message list.
            val brandArg = args[0] as BridgeBrand
            var wrapped: List<Any?>
            try {
              api.triggerCompanionDevicePairing(brandArg)
              // Success for a method with no return value is encoded as a one-element list holding
              // null.
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              // Catching Throwable turns any exception from the implementation into an error reply
              // rather than letting it escape the handler.
              wrapped = ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val taskQueue = binaryMessenger.makeBackgroundTaskQueue()
        val channel = BasicMessageChannel<Any?>(
          binaryMessenger,
          "dev.flutter.pigeon.com.bmw.car_connection.CompanionDevicePairingNativeApi.getCompanionDevicePairingStatus$separatedMessageChannelSuffix",
          codec,
          taskQueue
        )
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val brand = args[0] as BridgeBrand
            // The reply is deferred until the implementation invokes this callback with its
            // Result.
            api.getCompanionDevicePairingStatus(brand) { result ->
              val error = result.exceptionOrNull()
              // A failed Result becomes an error reply, while a successful one is wrapped with its
              // value, here a VehicleConnectionState.
              if (error != null) {
                reply.reply(ErrorUtils.wrapError(error))
              } else {
                reply.reply(ErrorUtils.wrapResult(result.getOrNull()))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val taskQueue = binaryMessenger.makeBackgroundTaskQueue()
        val channel = BasicMessageChannel<Any?>(
          binaryMessenger,
          "dev.flutter.pigeon.com.bmw.car_connection.CompanionDevicePairingNativeApi.getWifiSSID$separatedMessageChannelSuffix",
          codec,
          taskQueue
        )
        if (api != null) {
          // The incoming message is ignored because getWifiSSID takes no arguments.
          channel.setMessageHandler { _, reply ->
            api.getWifiSSID { result ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(ErrorUtils.wrapError(error))
              } else {
                reply.reply(ErrorUtils.wrapResult(result.getOrNull()))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val taskQueue = binaryMessenger.makeBackgroundTaskQueue()
        val channel = BasicMessageChannel<Any?>(
          binaryMessenger,
          "dev.flutter.pigeon.com.bmw.car_connection.CompanionDevicePairingNativeApi.isWifiEnabled$separatedMessageChannelSuffix",
          codec,
          taskQueue
        )
        if (api != null) {
          // Same deferred pattern: the Boolean from the callback is wrapped, or the exception
          // becomes an error reply.
          channel.setMessageHandler { _, reply ->
            api.isWifiEnabled { result ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(ErrorUtils.wrapError(error))
              } else {
                reply.reply(ErrorUtils.wrapResult(result.getOrNull()))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val taskQueue = binaryMessenger.makeBackgroundTaskQueue()
        val channel = BasicMessageChannel<Any?>(
          binaryMessenger,
          "dev.flutter.pigeon.com.bmw.car_connection.CompanionDevicePairingNativeApi.isWifiConnected$separatedMessageChannelSuffix",
          codec,
          taskQueue
        )
        if (api != null) {
          // Same deferred pattern: the callback's Boolean or failure is turned into the reply.
          channel.setMessageHandler { _, reply ->
            api.isWifiConnected { result ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(ErrorUtils.wrapError(error))
              } else {
                reply.reply(ErrorUtils.wrapResult(result.getOrNull()))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val taskQueue = binaryMessenger.makeBackgroundTaskQueue()
        val channel = BasicMessageChannel<Any?>(
          binaryMessenger,
          "dev.flutter.pigeon.com.bmw.car_connection.CompanionDevicePairingNativeApi.removeAllAssociations$separatedMessageChannelSuffix",
          codec,
          taskQueue
        )
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            api.removeAllAssociations { result ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(ErrorUtils.wrapError(error))
              } else {
                // The Result carries Unit, so null is wrapped instead of the value to send an
                // empty success.
                reply.reply(ErrorUtils.wrapResult(null))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
