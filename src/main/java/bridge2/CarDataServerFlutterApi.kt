/*
 * Sends two kinds of notifications from Kotlin to Flutter: an error code, or a property response
 * carrying name, data and VIN. Each call builds a channel name from a fixed prefix, the method and
 * an optional suffix, sends the arguments as a list through the shared codec, and passes the reply
 * to a helper that turns it into a Result for the caller's callback.
 */
package bridge2

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 *  Generated class from Pigeon that represents Flutter messages that can be called from Kotlin.
 *
 */
@Suppress("UNCHECKED_CAST", "ArrayInDataClass")
class CarDataServerFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  companion object {
    /**
     * The codec is created lazily, once, and shared by every instance.
     */
    private val codecLazy: Lazy<BridgeMessageCodec> = lazy { createCodec() }
    val codec: MessageCodec<Any?> get() = codecLazy.value
    private fun createCodec(): BridgeMessageCodec {
      return BridgeMessageCodec
    }
    
    private fun handleErrorReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) {
      // A list with more than one element is read as code, message and details; a shorter list,
      // such as an empty one, means success; anything else, including null, means the channel
      // could not be reached.
      if (reply is List<*>) {
        if (reply.size > 1) {
          callback(Result.failure(BridgeException(
            code = reply[0] as String,
            message = reply[1] as String,
            details = reply[2] as String?
          )))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(ErrorUtils.createConnectionError(channelName)))
      }
    }
    private fun handleResponseReply(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) {
      if (reply is List<*>) {
        if (reply.size > 1) {
          callback(Result.failure(BridgeException(
            code = reply[0] as String,
            message = reply[1] as String,
            details = reply[2] as String?
          )))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        callback(Result.failure(ErrorUtils.createConnectionError(channelName)))
      }
    }
  }
  fun onErrorMessageReceived(errorArg: BridgeErrorCode, callback: (Result<Unit>) -> Unit)
{
    // With suffix "car" the name ends in "onErrorMessageReceived.car", so instances with different
    // suffixes reach separate Flutter handlers.
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.CarDataServerFlutterApi.onErrorMessageReceived$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(errorArg)) {
      handleErrorReply(callback, channelName, it)
    }
  }
  fun onResponseMessageReceived(propertyNameArg: String, dataArg: String, vinArg: String, callback: (Result<Unit>) -> Unit)
{
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.CarDataServerFlutterApi.onResponseMessageReceived$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf(propertyNameArg, dataArg, vinArg)) {
      handleResponseReply(callback, channelName, it)
    }
  }
}
