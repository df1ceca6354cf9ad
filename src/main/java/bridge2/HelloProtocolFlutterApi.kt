/*
 * Sends hello-protocol events from the platform side to Dart over Flutter message channels. Each
 * method builds a channel name from a fixed prefix plus an optional suffix, wraps its one argument
 * in a list, encodes it with the shared codec, and passes the outcome to the callback as a Result.
 * A reply list with more than one item is read as an error of code, message and details. Any reply
 * that is not a list, including null, becomes the error from createConnectionError.
 */
package bridge2

import bridge2.BridgeException as ChannelException
import bridge2.ErrorUtils.createConnectionError
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Events that Flutter consumes. */
class HelloProtocolFlutterApi(
    private val binaryMessenger: BinaryMessenger,
    private val messageChannelSuffix: String = ""
) {
            companion object {
        /**
         * The codec object is looked up once, on first access, and every instance shares it, so
         * all channels encode with BridgeMessageCodec.
         */
        private val codecLazy = lazy { createCodec() }
        private fun createCodec() = BridgeMessageCodec
        val codec: MessageCodec<Any?> get() = codecLazy.value
    }
        fun onBridgeHelloProtocolConnectionStateChanged(stateArg: ConnectionState, callback: (Result<Unit>) -> Unit) {
            // With suffix "left" the name ends in ".left", and an empty suffix adds nothing, so
            // instances with different suffixes talk on separate channels.
            val channelName = "dev.flutter.pigeon.com.bmw.car_connection.HelloProtocolFlutterApi.onBridgeHelloProtocolConnectionStateChanged${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
            val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
            channel.send(listOf(stateArg)) {
                // A one-item or empty list counts as success, since only size above one signals an
                // error.
                if (it is List<*>) {
                    if (it.size > 1) {
                        // An error reply must carry three items because index 2 is read too. Code
                        // and message must be strings, and details may be null.
                        callback(Result.failure(ChannelException(it[0] as String, it[1] as String, it[2] as String?)))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(createConnectionError(channelName)))
                } 
            }
        }
        /**
         * Handles sending and replies the same way as the connection-state event, here for the
         * consent result.
         */
        fun onUserConsentResultRetrieved(resultArg: BridgeResultCode, callback: (Result<Unit>) -> Unit) {
            val channelName = "dev.flutter.pigeon.com.bmw.car_connection.HelloProtocolFlutterApi.onUserConsentResultRetrieved${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
            val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
            channel.send(listOf(resultArg)) {
                if (it is List<*>) {
                    if (it.size > 1) {
                        callback(Result.failure(ChannelException(it[0] as String, it[1] as String, it[2] as String?)))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(createConnectionError(channelName)))
                } 
            }
        }
        /**
         * Handles sending and replies the same way as the other events, here for the Wi-Fi
         * credentials exchange result.
         */
        fun onWifiCredentialsExchangeResultRetrieved(resultArg: HotspotResult, callback: (Result<Unit>) -> Unit) {
            val channelName = "dev.flutter.pigeon.com.bmw.car_connection.HelloProtocolFlutterApi.onWifiCredentialsExchangeResultRetrieved${if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""}"
            val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
            channel.send(listOf(resultArg)) {
                if (it is List<*>) {
                    if (it.size > 1) {
                        callback(Result.failure(ChannelException(it[0] as String, it[1] as String, it[2] as String?)))
                    } else {
                        callback(Result.success(Unit))
                    }
                } else {
                    callback(Result.failure(createConnectionError(channelName)))
                } 
            }
        }
}
