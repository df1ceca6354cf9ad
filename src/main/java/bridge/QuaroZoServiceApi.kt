/*
 * Lets Dart code call five native pairing operations: setUp registers one message-channel handler
 * per interface method on the given messenger, and each handler runs on its own background task
 * queue. A handler unpacks any VIN argument from the message list, calls the implementation, and
 * replies with a one-element list holding the result or null. If the call throws, the reply is
 * built by BridgeChannelErrors.fromThrowable instead. Passing a null api clears all five handlers,
 * and a non-empty suffix gives a second instance its own distinct channel names.
 */
package bridge

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Facilitates the pairing of mobile devices with vehicles.
 *
 * Generated class from Pigeon that represents a handler of messages from Flutter.
 */
interface QuaroZoServiceApi {
  /**
   * Returns nothing, so a successful call is answered with a list holding a single null.
   */
  fun subscribeToBluetoothAdapterOnUpdates2()
  fun initPairingWithMostSuitablePairableVehicle2()
  fun initPairingWithTargetedVehicle2(vin: String)
  fun deletePairedVehicles2()
  /**
   * Its Boolean result becomes the sole element of the reply list.
   */
  fun isPairedVehicle2(vin: String): Boolean

  companion object {
    /**
     * Every channel built in setUp shares this codec, which is created on first access.
     */
    val codec: MessageCodec<Any?> by lazy {
      PigeonCodec
    }
    /** Sets up an instance of `QuaroZoServiceApi` to handle messages from the `binaryMessenger`. */
    @Suppress("UNCHECKED_CAST")
    fun setUp(binaryMessenger: BinaryMessenger, api: QuaroZoServiceApi?, messageChannelSuffix: String = "") {
      // For example, the suffix "car2" becomes ".car2" appended to every channel name, while an
      // empty suffix leaves the names unchanged.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      // makeBackgroundTaskQueue runs this channel's handler off the platform thread, so the
      // implementation is called from a background thread.
      val subscribeToBluetoothAdapterOnUpdatesChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeQuaroZoServiceNativeApi.subscribeToBluetoothAdapterOnUpdates$separatedMessageChannelSuffix", codec, binaryMessenger.makeBackgroundTaskQueue())
      // When api is null, this channel's handler is removed instead of registered.
      if (api != null) {
        subscribeToBluetoothAdapterOnUpdatesChannel.setMessageHandler { _, reply -> 
          val wrapped: List<Any?> = try {
            api.subscribeToBluetoothAdapterOnUpdates2()
            // A single null element marks success for a method with no return value.
            listOf(null)
          } catch (exception: Throwable) {
            // Any Throwable, including Errors, is caught here so that a reply is still sent.
            BridgeChannelErrors.fromThrowable(exception)
          }
          reply.reply(wrapped)
        }
      } else {
        subscribeToBluetoothAdapterOnUpdatesChannel.setMessageHandler(null)
      }
      val initPairingWithMostSuitablePairableVehicleChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeQuaroZoServiceNativeApi.initPairingWithMostSuitablePairableVehicle$separatedMessageChannelSuffix", codec, binaryMessenger.makeBackgroundTaskQueue())
      if (api != null) {
        initPairingWithMostSuitablePairableVehicleChannel.setMessageHandler { _, reply -> 
          val wrapped: List<Any?> = try {
            api.initPairingWithMostSuitablePairableVehicle2()
            listOf(null)
          } catch (exception: Throwable) {
            BridgeChannelErrors.fromThrowable(exception)
          }
          reply.reply(wrapped)
        }
      } else {
        initPairingWithMostSuitablePairableVehicleChannel.setMessageHandler(null)
      }
      val initPairingWithTargetedVehicleChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeQuaroZoServiceNativeApi.initPairingWithTargetedVehicle$separatedMessageChannelSuffix", codec, binaryMessenger.makeBackgroundTaskQueue())
      if (api != null) {
        initPairingWithTargetedVehicleChannel.setMessageHandler { message, reply -> 
          val args = message as List<Any?>
          val vinArg = args[0] as String
          val wrapped: List<Any?> = try {
            api.initPairingWithTargetedVehicle2(vinArg)
            listOf(null)
          } catch (exception: Throwable) {
            BridgeChannelErrors.fromThrowable(exception)
          }
          reply.reply(wrapped)
        }
      } else {
        initPairingWithTargetedVehicleChannel.setMessageHandler(null)
      }
      // Follows the same pattern as above: no arguments, and a null-element reply on success.
      val deletePairedVehiclesChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeQuaroZoServiceNativeApi.deletePairedVehicles$separatedMessageChannelSuffix", codec, binaryMessenger.makeBackgroundTaskQueue())
      if (api != null) {
        deletePairedVehiclesChannel.setMessageHandler { _, reply -> 
          val wrapped: List<Any?> = try {
            api.deletePairedVehicles2()
            listOf(null)
          } catch (exception: Throwable) {
            BridgeChannelErrors.fromThrowable(exception)
          }
          reply.reply(wrapped)
        }
      } else {
        deletePairedVehiclesChannel.setMessageHandler(null)
      }
      val isPairedVehicleChannel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.carconnection_evo.BridgeQuaroZoServiceNativeApi.isPairedVehicle$separatedMessageChannelSuffix", codec, binaryMessenger.makeBackgroundTaskQueue())
      if (api != null) {
        isPairedVehicleChannel.setMessageHandler { message, reply -> 
          val args = message as List<Any?>
          val vinArg = args[0] as String
          val wrapped: List<Any?> = try {
            // For example, a paired VIN yields listOf(true), while an exception yields the
            // fromThrowable list instead.
            listOf(api.isPairedVehicle2(vinArg))
          } catch (exception: Throwable) {
            BridgeChannelErrors.fromThrowable(exception)
          }
          reply.reply(wrapped)
        }
      } else {
        // Clearing happens channel by channel, so a null api detaches all five handlers in turn.
        isPairedVehicleChannel.setMessageHandler(null)
      }
    }
  }
}
