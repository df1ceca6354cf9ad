package bridge2

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Remote software upgrade (RSU) upload events that Flutter consumes. */
@Suppress("UNCHECKED_CAST")
class RsuUploadFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  /**
   * The codec is lazily bound to BridgeMessageCodec, which must be able to write the BridgeRSU
   * types and read BridgeRSUUploadFilePath back.
   */
  companion object {
    /** The codec used by RsuUploadFlutterApi. */
    val codec: MessageCodec<Any?> by lazy { BridgeMessageCodec }
  }

  /**
   * Forwards a change in the uploader's connection, sending the event object as the only element
   * of the list.
   */
  fun sendUploaderConnectionChanged(eventArg: BridgeRSUUploaderConnectionEvent, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    // With suffix "a" the name ends in "sendUploaderConnectionChanged.a", and with an empty suffix
    // it ends in "sendUploaderConnectionChanged".
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.RsuUploadFlutterApi.sendUploaderConnectionChanged$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf<Any?>(eventArg)) {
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
   * This notice carries no arguments, but the reply is still awaited so the caller learns whether
   * Dart received it.
   */
  fun sendDidFinishPreparation(callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.RsuUploadFlutterApi.sendDidFinishPreparation$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // Null is sent because this notice carries no data.
    channel.send(null) {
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
   * This is the only method here whose callback carries a value, and Dart's answer decides the
   * result.
   */
  fun sendRequestedDataForChunk(chunkArg: BridgeRSUUploadChunk, callback: (Result<BridgeRSUUploadFilePath>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.RsuUploadFlutterApi.sendRequestedDataForChunk$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf<Any?>(chunkArg)) {
      if (it is List<*>) {
        // Three elements mean Dart threw, so the code, message and possibly null details become a
        // BridgeException.
        if (it.size > 1) {
          callback(Result.failure(BridgeException(it[0] as String, it[1] as String, it[2] as String?)))
        } else if (it[0] == null) {
          callback(Result.failure(BridgeException("null-error", "Flutter api returned null value for non-null return value.", "")))
        } else {
          // For example, a reply of [path] gives success(path), provided the codec decoded it as a
          // BridgeRSUUploadFilePath, and any other type makes this cast throw.
          callback(Result.success(it[0] as BridgeRSUUploadFilePath))
        }
      } else {
        // This branch is reached on a null reply, as happens when no Dart handler is registered
        // under channelName.
        callback(Result.failure(ErrorUtils.createConnectionError(channelName)))
      }
    }
  }
  fun sendWillStartUpload(fileArg: BridgeRSUUploadFile, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.RsuUploadFlutterApi.sendWillStartUpload$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // Success here only means Dart accepted the notice, since no value comes back.
    channel.send(listOf<Any?>(fileArg)) {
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
  fun sendDidUploadChunk(chunkArg: BridgeRSUUploadChunk, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.RsuUploadFlutterApi.sendDidUploadChunk$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    // The chunk object is passed as is, and each call waits for its own reply, so every chunk
    // costs one round trip to Dart.
    channel.send(listOf<Any?>(chunkArg)) {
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
  fun sendDidFinishUpload(fileArg: BridgeRSUUploadFile, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.RsuUploadFlutterApi.sendDidFinishUpload$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf<Any?>(fileArg)) {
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
   * Failure and abort use separate channels with the same argument type, so Dart distinguishes
   * them by name alone.
   */
  fun sendDidFailUpload(fileArg: BridgeRSUUploadFile, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.RsuUploadFlutterApi.sendDidFailUpload$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf<Any?>(fileArg)) {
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
  fun sendDidAbortUpload(fileArg: BridgeRSUUploadFile, callback: (Result<Unit>) -> Unit) {
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.com.bmw.car_connection.RsuUploadFlutterApi.sendDidAbortUpload$separatedMessageChannelSuffix"
    val channel = BasicMessageChannel<Any?>(binaryMessenger, channelName, codec)
    channel.send(listOf<Any?>(fileArg)) {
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
