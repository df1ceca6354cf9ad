/*
 * Sends events from Kotlin to the Dart side, each over its own message channel, and reports the
 * reply through a callback as a Kotlin Result. Each method builds its channel name from a fixed
 * prefix, the method name and the optional suffix, wraps its arguments in a list and sends that
 * list with the shared codec. Replies are read the same way throughout: a list of more than one
 * entry is an error, a shorter list is success, and anything else becomes a connection error. Only
 * onOpen hands back a value.
 */
package bridge2

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Generated class from Pigeon that represents Flutter messages that can be called from Kotlin. */
@Suppress("UNCHECKED_CAST")
class VelraRioFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
    companion object {
        /** The codec used by VelraRioFlutterApi. */
        val codec: MessageCodec<Any?> by lazy {
            BridgeMessageCodec
        }
    }
    /**
     * The callback is not run during this call; it runs later, when the Dart side replies.
     */
    fun onDataSent(linkIdArg: String, sequenceIdArg: String, callback: (Result<Unit>) -> Unit)
{
      // With an empty suffix the channel name is unchanged. A suffix of "a" appends ".a", giving
      // "...VelraRioFlutterApi.onDataSent.a", and the Dart listener must use that same
      // name.
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isEmpty()) "" else ".$messageChannelSuffix"
      val channelName = "dev.flutter.pigeon.com.bmw.car_connection.VelraRioFlutterApi.onDataSent$separatedMessageChannelSuffix"
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      // The Dart side reads the arguments by position: linkIdArg at index 0 and sequenceIdArg at
      // index 1.
      channel.send(listOf(linkIdArg, sequenceIdArg)) {
        // A null reply, as when no Dart handler is registered under this channel name, fails this
        // check and goes to the connection error below.
        if (it is List<*>) {
          // An error reply carries the code, message and details at indices 0 to 2, while a
          // success reply here has at most one entry, so size alone tells them apart. For example,
          // the reply ["bad", "oops", null] has size 3 and yields BridgeException("bad", "oops",
          // null).
          if (it.size > 1) {
            callback(Result.failure(BridgeException(it[0] as String, it[1] as String, it[2] as String?)))
          } else {
            callback(Result.success(Unit))
          }
        } else {
          // The full channel name, suffix included, is passed so the failure names the channel
          // that gave no usable reply.
          callback(Result.failure(ErrorUtils.createConnectionError(channelName)))
        }
      }
    }
    fun onDataSentError(errorArg: VelraRioException, linkIdArg: String, callback: (Result<Unit>) -> Unit)
{
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isEmpty()) "" else ".$messageChannelSuffix"
      val channelName = "dev.flutter.pigeon.com.bmw.car_connection.VelraRioFlutterApi.onDataSentError$separatedMessageChannelSuffix"
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      // errorArg is sent as a VelraRioException object, not converted first, so the codec must
      // encode it. The reply is read as in onDataSent.
      channel.send(listOf(errorArg, linkIdArg)) {
        if (it is List<*>) {
          if (it.size > 1) {
            callback(Result.failure(BridgeException(it[0] as String, it[1] as String, it[2] as String?)))
          } else {
            callback(Result.success(Unit))
          }
        } else {
          callback(Result.failure(ErrorUtils.createConnectionError(channelName)))
        }
      }
    }
    fun onDownloadError(linkIdArg: String, messageArg: String, callback: (Result<Unit>) -> Unit)
{
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isEmpty()) "" else ".$messageChannelSuffix"
      val channelName = "dev.flutter.pigeon.com.bmw.car_connection.VelraRioFlutterApi.onDownloadError$separatedMessageChannelSuffix"
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      channel.send(listOf(linkIdArg, messageArg)) {
        if (it is List<*>) {
          if (it.size > 1) {
            callback(Result.failure(BridgeException(it[0] as String, it[1] as String, it[2] as String?)))
          } else {
            callback(Result.success(Unit))
          }
        } else {
          callback(Result.failure(ErrorUtils.createConnectionError(channelName)))
        }
      }
    }
    fun onDownloadFinished(linkIdArg: String, pathArg: String, callback: (Result<Unit>) -> Unit)
{
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isEmpty()) "" else ".$messageChannelSuffix"
      val channelName = "dev.flutter.pigeon.com.bmw.car_connection.VelraRioFlutterApi.onDownloadFinished$separatedMessageChannelSuffix"
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      channel.send(listOf(linkIdArg, pathArg)) {
        if (it is List<*>) {
          if (it.size > 1) {
            callback(Result.failure(BridgeException(it[0] as String, it[1] as String, it[2] as String?)))
          } else {
            callback(Result.success(Unit))
          }
        } else {
          callback(Result.failure(ErrorUtils.createConnectionError(channelName)))
        }
      }
    }
    fun onDownloadStart(linkIdArg: String, channelArg: String, callback: (Result<Unit>) -> Unit)
{
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isEmpty()) "" else ".$messageChannelSuffix"
      val channelName = "dev.flutter.pigeon.com.bmw.car_connection.VelraRioFlutterApi.onDownloadStart$separatedMessageChannelSuffix"
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      channel.send(listOf(linkIdArg, channelArg)) {
        if (it is List<*>) {
          if (it.size > 1) {
            callback(Result.failure(BridgeException(it[0] as String, it[1] as String, it[2] as String?)))
          } else {
            callback(Result.success(Unit))
          }
        } else {
          callback(Result.failure(ErrorUtils.createConnectionError(channelName)))
        }
      }
    }
    fun onClose(linkDataArg: BridgeVelraRioData, callback: (Result<Unit>) -> Unit)
{
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isEmpty()) "" else ".$messageChannelSuffix"
      val channelName = "dev.flutter.pigeon.com.bmw.car_connection.VelraRioFlutterApi.onClose$separatedMessageChannelSuffix"
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      // The single data object still goes inside a one-entry list, the same framing the other
      // methods use for their arguments.
      channel.send(listOf(linkDataArg)) {
        if (it is List<*>) {
          if (it.size > 1) {
            callback(Result.failure(BridgeException(it[0] as String, it[1] as String, it[2] as String?)))
          } else {
            callback(Result.success(Unit))
          }
        } else {
          callback(Result.failure(ErrorUtils.createConnectionError(channelName)))
        }
      }
    }
    /**
     * On success, the reply is a one-entry list whose entry is the PairingResponse.
     */
    fun onOpen(linkDataArg: BridgeVelraRioData, callback: (Result<PairingResponse>) -> Unit)
{
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isEmpty()) "" else ".$messageChannelSuffix"
      val channelName = "dev.flutter.pigeon.com.bmw.car_connection.VelraRioFlutterApi.onOpen$separatedMessageChannelSuffix"
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      channel.send(listOf(linkDataArg)) {
        if (it is List<*>) {
          if (it.size > 1) {
            callback(Result.failure(BridgeException(it[0] as String, it[1] as String, it[2] as String?)))
          } else if (it[0] == null) {
            callback(Result.failure(BridgeException("null-error", "Flutter api returned null value for non-null return value.", "")))
          } else {
            // The entry must already have been decoded into a PairingResponse by the codec; any
            // other type fails this cast inside the reply handler.
            val output = it[0] as PairingResponse
            callback(Result.success(output))
          }
        } else {
          callback(Result.failure(ErrorUtils.createConnectionError(channelName)))
        }
      }
    }
    fun onReceived(transferDataArg: BridgeTransferData, callback: (Result<Unit>) -> Unit)
{
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isEmpty()) "" else ".$messageChannelSuffix"
      val channelName = "dev.flutter.pigeon.com.bmw.car_connection.VelraRioFlutterApi.onReceived$separatedMessageChannelSuffix"
      val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
      // The transfer data object also relies on the codec for encoding, and its reply is read as
      // in onClose.
      channel.send(listOf(transferDataArg)) {
        if (it is List<*>) {
          if (it.size > 1) {
            callback(Result.failure(BridgeException(it[0] as String, it[1] as String, it[2] as String?)))
          } else {
            callback(Result.success(Unit))
          }
        } else {
          callback(Result.failure(ErrorUtils.createConnectionError(channelName)))
        }
      }
    }
  }
