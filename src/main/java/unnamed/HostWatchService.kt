/*
 * Connects a Flutter BinaryMessenger to a HostWatchService implementation. setUp registers one
 * BasicMessageChannel per interface method, and each channel name is a fixed prefix, the method
 * name and an optional suffix. Each incoming message is a list whose first element holds the
 * single argument, which is cast and passed to the implementation. The outcome goes back through
 * reply, either as a one-element list or as whatever ChannelErrorFactory.wrapError builds from the
 * thrown exception. Every channel shares the lazily created codec, so both sides must encode the
 * Pb types the same way.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Each method receives one decoded argument from its matching channel. Throwing from any of them
 * produces an error reply and does not propagate out of the handler.
 */
interface HostWatchService {
  fun `updateAppConfig`(`appConfig`: PbAppConfig)
  fun `updateVehicleData`(`vehicleData`: VehicleData?)
  fun `updateRemoteToggle`(`remoteToggle`: PbRemoteToggle)
  fun `updateVehicleState`(`vehicleState`: VehicleState?)
  fun `updateNetworkConfig`(`networkConfig`: PbNetworkConfig?)
  fun `updateEvreZaWatchInfo`(`evreZaWatchInfo`: PbEvreZaWatchInfo)
  /**
   * Only this method returns a value; its Boolean becomes the sole element of the success reply.
   */
  fun `getWatchAppInstalledData`(): Boolean
  /**
   * Elements may be null, and the list arrives through an unchecked cast, so element types are not
   * verified before this call.
   */
  fun `updateRemoteActionList`(`remoteActions`: List<RemoteAction?>)
  companion object {
    /** The codec used by HostWatchService. */
    val codec: MessageCodec<Any?> by lazy {
      // Built on first access to codec and then shared by every channel that setUp creates.
      CustomMessageCodec()
    }
    /** Sets up an instance of `HostWatchService` to handle messages through the `binaryMessenger`. */
    fun setUp(binaryMessenger: BinaryMessenger, api: HostWatchService?, messageChannelSuffix: String = "") {
      // Example: suffix "main" appends ".main" to every channel name, while the default empty
      // suffix leaves names unchanged. This lets several instances coexist under distinct
      // suffixes.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      // Each run block scopes one channel, so the same local names can be reused for every method.
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.native-extension-flutter-plugin.HostWatchService.getWatchAppInstalledData$separatedMessageChannelSuffix", codec)
        // A null api unregisters the handler, so calling setUp again with null detaches the
        // implementation from every channel.
        if (api != null) {
          // The incoming message is ignored here because this method takes no arguments.
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              // Success is wrapped in a one-element list so the receiving side can tell a result
              // from an error reply.
              wrapped = listOf<Any?>(api.`getWatchAppInstalledData`())
            } catch (exception: Throwable) {
              // Catching Throwable means that Errors as well as Exceptions are reported back as an
              // error reply.
              wrapped = ChannelErrorFactory.wrapError(exception)
            }
            // Both branches above funnel into this single reply call.
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.native-extension-flutter-plugin.HostWatchService.updateVehicleData$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // This is a nullable cast, so a null argument passes through to updateVehicleData.
            val vehicleDataArg = args[0] as VehicleData?
            var wrapped: List<Any?>
            try {
              api.`updateVehicleData`(vehicleDataArg)
              // Methods without a result reply with a list holding only null to signal success.
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ChannelErrorFactory.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.native-extension-flutter-plugin.HostWatchService.updateVehicleState$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // This cast is nullable like vehicleData, so a null state reaches the implementation
            // unchanged.
            val vehicleStateArg = args[0] as VehicleState?
            var wrapped: List<Any?>
            try {
              api.`updateVehicleState`(vehicleStateArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ChannelErrorFactory.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.native-extension-flutter-plugin.HostWatchService.updateAppConfig$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // This is a non-null cast, so a null argument throws here, outside the try, and never
            // reaches updateAppConfig.
            val appConfigArg = args[0] as PbAppConfig
            var wrapped: List<Any?>
            try {
              api.`updateAppConfig`(appConfigArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ChannelErrorFactory.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.native-extension-flutter-plugin.HostWatchService.updateEvreZaWatchInfo$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // This is a non-null cast, as with appConfig, so null throws before the try.
            val evreZaWatchInfoArg = args[0] as PbEvreZaWatchInfo
            var wrapped: List<Any?>
            try {
              api.`updateEvreZaWatchInfo`(evreZaWatchInfoArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ChannelErrorFactory.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.native-extension-flutter-plugin.HostWatchService.updateRemoteActionList$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // The cast checks only that the value is a List, because element types are erased at
            // runtime.
            val remoteActionsArg = args[0] as List<RemoteAction?>
            var wrapped: List<Any?>
            try {
              api.`updateRemoteActionList`(remoteActionsArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ChannelErrorFactory.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.native-extension-flutter-plugin.HostWatchService.updateNetworkConfig$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // This cast is nullable, so the implementation must accept a null network config.
            val networkConfigArg = args[0] as PbNetworkConfig?
            var wrapped: List<Any?>
            try {
              api.`updateNetworkConfig`(networkConfigArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ChannelErrorFactory.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.native-extension-flutter-plugin.HostWatchService.updateRemoteToggle$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // This is a non-null cast, so the toggle has to arrive as a decoded object and not as
            // null.
            val remoteToggleArg = args[0] as PbRemoteToggle
            var wrapped: List<Any?>
            try {
              api.`updateRemoteToggle`(remoteToggleArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ChannelErrorFactory.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
    }
  }
}
