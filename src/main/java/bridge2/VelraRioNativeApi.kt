/*
 * Dispatches eight VelraRio operations called from Dart to an Android implementation. setUp
 * creates one basic message channel per method under an optional dot-separated suffix, and either
 * installs a handler or, for a null implementation, clears it. Six handlers call their method
 * synchronously inside a try and reply with a one-element list holding null, or with the output of
 * ErrorUtils.wrapError. isRegistered2 and sendData instead pass a callback and reply only when the
 * implementation completes it. They turn the Result into the output of ErrorUtils.wrapResult or
 * wrapError.
 */
package bridge2

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** VelraRio (smart device link) apps and links, called from Flutter; events come through VelraRioFlutterApi. */
interface VelraRioNativeApi {
  /**
   * The implementation must invoke the callback for Dart's pending call to complete.
   */
  fun isRegistered2(serviceName: String, callback: (Result<Boolean>) -> Unit)
  fun register(appData: VelraRioAppData)
  fun unregister(serviceName: String)
  fun closeVelraRio(linkId: String)
  /**
   * The Long result is reported through the callback, so the transfer may finish after the handler
   * has returned.
   */
  fun sendData(transferData: BridgeTransferData, callback: (Result<Long>) -> Unit)
  fun registerVelraRioListener(linkId: String)
  fun unregisterVelraRioListener(linkId: String)
  fun updateCapacity(capacity: BridgeCapacity)

  companion object {
    /** The codec used by VelraRioNativeApi. */
    val codec: MessageCodec<Any?> by lazy { BridgeMessageCodec }
    /** Sets up an instance of `VelraRioNativeApi` to handle messages through the `binaryMessenger`. */
    @Suppress("UNCHECKED_CAST")
    fun setUp(binaryMessenger: BinaryMessenger, api: VelraRioNativeApi?, messageChannelSuffix: String = "") {
      // For suffix "x" every channel name below ends in ".x", and with an empty suffix no dot is
      // added.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.VelraRioNativeApi.isRegistered2$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val serviceNameArg = args[0] as String
            // The handler returns at once, and the lambda captures reply for use whenever the
            // callback runs. No try surrounds this call, so an exception thrown before the
            // callback runs is not turned into an error reply.
            api.isRegistered2(serviceNameArg) { result: Result<Boolean> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(ErrorUtils.wrapError(error))
              } else {
                // In this branch getOrNull is the Boolean because the Result succeeded, and
                // wrapResult packs it for Dart.
                reply.reply(ErrorUtils.wrapResult(result.getOrNull()))
              }
            }
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.VelraRioNativeApi.register$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // This cast needs the codec to have already decoded the argument into a
            // VelraRioAppData, so a raw list fails here, outside the try.
            val appDataArg = args[0] as VelraRioAppData
            val wrapped: List<Any?> = try {
              api.register(appDataArg)
              listOf<Any?>(null)
            } catch (exception: Throwable) {
              // Catching Throwable keeps any failure from register inside the reply instead of
              // letting it escape the handler.
              ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.VelraRioNativeApi.unregister$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val serviceNameArg = args[0] as String
            // This follows the same shape as register: the service name is read from slot 0, and a
            // null element in the reply signals success.
            val wrapped: List<Any?> = try {
              api.unregister(serviceNameArg)
              listOf<Any?>(null)
            } catch (exception: Throwable) {
              ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.VelraRioNativeApi.closeVelraRio$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // The link id is read as a String, so a null first element fails this cast.
            val linkIdArg = args[0] as String
            val wrapped: List<Any?> = try {
              api.closeVelraRio(linkIdArg)
              listOf<Any?>(null)
            } catch (exception: Throwable) {
              ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.VelraRioNativeApi.sendData$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val transferDataArg = args[0] as BridgeTransferData
            // As with isRegistered2, the reply waits for the callback, and a success reply carries
            // the Long from getOrNull.
            api.sendData(transferDataArg) { result: Result<Long> ->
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
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.VelraRioNativeApi.registerVelraRioListener$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val linkIdArg = args[0] as String
            val wrapped: List<Any?> = try {
              api.registerVelraRioListener(linkIdArg)
              listOf<Any?>(null)
            } catch (exception: Throwable) {
              ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.VelraRioNativeApi.unregisterVelraRioListener$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val linkIdArg = args[0] as String
            val wrapped: List<Any?> = try {
              api.unregisterVelraRioListener(linkIdArg)
              listOf<Any?>(null)
            } catch (exception: Throwable) {
              ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          // After this, Dart calls to unregisterVelraRioListener go unanswered until setUp
          // installs an implementation again.
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.VelraRioNativeApi.updateCapacity$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // The codec must already have decoded the BridgeCapacity, and only failures from
            // updateCapacity itself are wrapped for Dart.
            val capacityArg = args[0] as BridgeCapacity
            val wrapped: List<Any?> = try {
              api.updateCapacity(capacityArg)
              listOf<Any?>(null)
            } catch (exception: Throwable) {
              ErrorUtils.wrapError(exception)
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
