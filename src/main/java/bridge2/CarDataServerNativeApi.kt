/*
 * Receives car data requests from Dart and forwards them to a host-side implementation of the
 * interface below. setUp binds five channels, one per method, each named from a fixed base, the
 * method name and an optional suffix, and all using BridgeMessageCodec. Each handler unpacks the
 * argument list by position, calls the implementation and replies with a one-element list holding
 * the result or null. Any Throwable from the call becomes a reply through ErrorUtils.wrapError
 * instead of escaping the handler. Passing a null api removes all five handlers.
 */
package bridge2

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Car data (CDS) of the A4A head unit, called from Flutter; answers come through CarDataServerFlutterApi. */
interface CarDataServerNativeApi {
  fun isConnected(): Boolean
  fun requestValue(propertyName: String)
  fun registerListener(propertyName: String, interval: Long)
  fun unregisterListener(propertyName: String)
  fun clearVin()

  companion object {
    /** The codec used by CarDataServerNativeApi. */
    val codec: MessageCodec<Any?> by lazy { BridgeMessageCodec }
    /** Sets up an instance of `CarDataServerNativeApi` to handle messages through the `binaryMessenger`. */
    @Suppress("UNCHECKED_CAST")
    fun setUp(binaryMessenger: BinaryMessenger, api: CarDataServerNativeApi?, messageChannelSuffix: String = "") {
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      // Each run block scopes its own channel val, so the five bindings can reuse the name.
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.CarDataServerNativeApi.isConnected$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            val wrapped: List<Any?> = try {
              // isConnected is the only method that returns a value, so its reply is [true] or
              // [false]; the other handlers reply [null].
              listOf<Any?>(api.isConnected())
            } catch (exception: Throwable) {
              ErrorUtils.wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          // Once the handler is cleared, later messages on this channel find no handler on the
          // host side.
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.CarDataServerNativeApi.requestValue$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val propertyNameArg = args[0] as String
            val wrapped: List<Any?> = try {
              api.requestValue(propertyNameArg)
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
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.CarDataServerNativeApi.registerListener$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val propertyNameArg = args[0] as String
            // A Dart interval that fits in 32 bits arrives as Int, so 1000 becomes 1000L; larger
            // values arrive as Long and are cast directly.
            val intervalArg = args[1].let { if (it is Int) it.toLong() else it as Long }
            val wrapped: List<Any?> = try {
              api.registerListener(propertyNameArg, intervalArg)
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
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.CarDataServerNativeApi.unregisterListener$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val args = message as List<Any?>
            val propertyNameArg = args[0] as String
            val wrapped: List<Any?> = try {
              api.unregisterListener(propertyNameArg)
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
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.com.bmw.car_connection.CarDataServerNativeApi.clearVin$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { _, reply ->
            val wrapped: List<Any?> = try {
              api.clearVin()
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
