/*
 * Binds a native car-connection API to Flutter message channels, one channel per operation. setUp
 * builds each channel under a fixed name plus an optional suffix, decodes the argument list with
 * the shared codec, calls the matching api method and sends back a wrapped result or error. start2
 * and getDeviceFriendlyName reply later from their callbacks, while the other methods reply as
 * soon as they return or throw. Passing a null api removes every handler, so the same call both
 * registers and unregisters.
 */
package bridge2

import com.sysalio.connected.util.logging.LogConfig
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

interface CarConnectionManagerNativeApi {
  /**
   * The channel reply is sent only from inside the callback, so an implementation has to invoke it
   * for the caller to get an answer.
   */
  fun start2(configuration: BridgeCarConnectionConfiguration, callback: (Result<StartCarConnectionError?>) -> Unit)
  fun stop()
  fun setToken(id: String, serializedJwt: ByteArray, hash: ByteArray)
  /**
   * A thrown CannotWriteLogException reaches the channel handler's catch and goes back as an error
   * reply instead of escaping.
   */
  @Throws(LogConfig.CannotWriteLogException::class)
  fun setNativeConnectionLogLevel(logLevel: LogLevel2)
  fun deleteClientCertificates()
  fun requestVehicleInformation()
  fun getDeviceFriendlyName(callback: (Result<String?>) -> Unit)

  companion object {
    /** The codec used by CarConnectionManagerNativeApi. */
    val codec: MessageCodec<Any?> by lazy {
      // Every channel below decodes with this codec, so it has to handle the configuration, log
      // level and other custom types the handlers cast to.
      BridgeMessageCodec
    }
    /** Sets up an instance of `CarConnectionManagerNativeApi` to handle messages through the `binaryMessenger`. */
    @Suppress("UNCHECKED_CAST")
    fun setUp(binaryMessenger: BinaryMessenger, api: CarConnectionManagerNativeApi?, messageChannelSuffix: String = "") {
      // A suffix "car1" turns a name ending in "stop" into one ending in "stop.car1"; an empty
      // suffix keeps the base names unchanged.
      val channelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      run {
        // Each channel gets its own background task queue from the messenger, so its handler runs
        // off the platform main thread.
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.CarConnectionManagerNativeApi.start$channelSuffix", codec, binaryMessenger.makeBackgroundTaskQueue())
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            // Arguments arrive as a positional list; a missing or mistyped first element throws
            // before start2 is called.
            val configurationArg = args[0] as BridgeCarConnectionConfiguration
            // The reply is either the wrapped error or the wrapped StartCarConnectionError, which
            // may be null since the result type is nullable.
            api.start2(configurationArg) { result: Result<StartCarConnectionError?> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(ErrorUtils.wrapError(error))
              } else {
                val data = result.getOrNull()
                reply.reply(ErrorUtils.wrapResult(data))
              }
            }
          }
        } else {
          // Clearing the handler unregisters this operation, which is how a null api tears the
          // whole binding down.
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.CarConnectionManagerNativeApi.stop$channelSuffix", codec, binaryMessenger.makeBackgroundTaskQueue())
        if (api != null) {
          // Synchronous methods catch any Throwable, so a failing implementation produces an error
          // reply rather than an exception on the task queue.
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.stop()
              // A one-element list holding null is the success reply for methods with no return
              // value.
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.CarConnectionManagerNativeApi.setToken$channelSuffix", codec, binaryMessenger.makeBackgroundTaskQueue())
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val idArg = args[0] as String
            // The JWT and its hash arrive as raw byte arrays and are passed straight to setToken.
            val serializedJwtArg = args[1] as ByteArray
            val hashArg = args[2] as ByteArray
            var wrapped: List<Any?>
            try {
              api.setToken(idArg, serializedJwtArg, hashArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.CarConnectionManagerNativeApi.setNativeConnectionLogLevel$channelSuffix", codec, binaryMessenger.makeBackgroundTaskQueue())
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val logLevelArg = args[0] as LogLevel2
            var wrapped: List<Any?>
            try {
              api.setNativeConnectionLogLevel(logLevelArg)
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.CarConnectionManagerNativeApi.deleteClientCertificates$channelSuffix", codec, binaryMessenger.makeBackgroundTaskQueue())
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.deleteClientCertificates()
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.CarConnectionManagerNativeApi.requestVehicleInformation$channelSuffix", codec, binaryMessenger.makeBackgroundTaskQueue())
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            var wrapped: List<Any?>
            try {
              api.requestVehicleInformation()
              wrapped = listOf<Any?>(null)
            } catch (exception: Throwable) {
              wrapped = ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.CarConnectionManagerNativeApi.getDeviceFriendlyName$channelSuffix", codec, binaryMessenger.makeBackgroundTaskQueue())
        if (api != null) {
          // The incoming message is ignored because this operation takes no arguments; the
          // friendly name, possibly null, comes back through the callback.
          channel.setMessageHandler { _, reply ->
            api.getDeviceFriendlyName { result: Result<String?> ->
              val error = result.exceptionOrNull()
              if (error != null) {
                reply.reply(ErrorUtils.wrapError(error))
              } else {
                val data = result.getOrNull()
                reply.reply(ErrorUtils.wrapResult(data))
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
