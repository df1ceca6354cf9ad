package com.torvatec.alexaincar.flutterplugin.bridge

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

private fun wrapResult(result: Any?): List<Any?> {
  return listOf(result)
}

/**
 * A FlutterError keeps its own code and details. Any other throwable sends its class name, text
 * and stack trace.
 */
private fun wrapError(exception: Throwable): List<Any?> {
  return if (exception is FlutterError) {
    listOf(
      exception.code,
      exception.message,
      exception.details
    )
  } else {
    listOf(
      exception.javaClass.simpleName,
      exception.toString(),
      "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
    )
  }
}

private fun createConnectionError(channelName: String): FlutterError {
  return FlutterError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")
}

/** Reads a Pigeon reply: a list of one result, or of code, message and details for an error. */
@Suppress("UNCHECKED_CAST")
private fun <T> replyOf(channelName: String, reply: Any?): Result<T> {
  return if (reply is List<*>) {
    if (reply.size > 1) {
      Result.failure(FlutterError(reply[0] as String, reply[1] as String?, reply[2]))
    } else {
      Result.success(reply.getOrNull(0) as T)
    }
  } else {
    Result.failure(createConnectionError(channelName))
  }
}

enum class AnalyticsEventType(val raw: Int) {
  STREAMINGDIRECTIVEERROR(0),
  STREAMINGPAYLOADERROR(1),
  STREAMINGPAYLOADIDRECEIVED(2),
  STREAMINGPLAYBACKERROR(3),
  STREAMINGPLAYBACKCONTROLNEXTTAP(4),
  STREAMINGPLAYBACKCONTROLPREVIOUSTAP(5),
  STREAMINGAVSEVENTERROR(6),
  STREAMINGAVSEVENTSUCCESS(7);

  companion object {
    fun ofRaw(raw: Int): AnalyticsEventType? = values().firstOrNull { it.raw == raw }
  }
}

/** Generated class from Pigeon that represents data sent in messages. */
data class AnalyticsEvent(val type: AnalyticsEventType, val parameters: Map<String, String>) {
  fun toList(): List<Any?> = listOf(type, parameters)

  companion object {
    @Suppress("UNCHECKED_CAST")
    fun fromList(list: List<Any?>): AnalyticsEvent = AnalyticsEvent(list[0] as AnalyticsEventType, list[1] as Map<String, String>)
  }
}

/** Generated class from Pigeon that represents data sent in messages. */
data class AlexaInCarVehicleJsonInfo(val json: String) {
  fun toList(): List<Any?> = listOf(json)

  companion object {
    fun fromList(list: List<Any?>): AlexaInCarVehicleJsonInfo = AlexaInCarVehicleJsonInfo(list[0] as String)
  }
}

/** Generated class from Pigeon that represents data sent in messages. */
data class AvsPayloadId(val payloadId: String) {
  fun toList(): List<Any?> = listOf(payloadId)

  companion object {
    fun fromList(list: List<Any?>): AvsPayloadId = AvsPayloadId(list[0] as String)
  }
}

/** Generated class from Pigeon that represents data sent in messages. */
data class AvsAudioItem(
  val audioItemId: String,
  val token: String,
  val url: String,
  val offsetInMilliseconds: Long,
  val expectedPreviousToken: String? = null
) {
  fun toList(): List<Any?> = listOf(audioItemId, token, url, offsetInMilliseconds, expectedPreviousToken)

  companion object {
    fun fromList(list: List<Any?>): AvsAudioItem = AvsAudioItem(
      list[0] as String, list[1] as String, list[2] as String, (list[3] as Number).toLong(), list[4] as String?
    )
  }
}

/** Generated class from Pigeon that represents data sent in messages. */
data class AvsAudioMetadata(
  val audioItemId: String,
  val title: String? = null,
  val titleSubtext: String? = null,
  val providerName: String? = null,
  val providerLogoUrl: String? = null,
  val artUrl: String? = null,
  val mediaLengthInMilliseconds: Long? = null
) {
  fun toList(): List<Any?> = listOf(audioItemId, title, titleSubtext, providerName, providerLogoUrl, artUrl, mediaLengthInMilliseconds)

  companion object {
    fun fromList(list: List<Any?>): AvsAudioMetadata = AvsAudioMetadata(
      list[0] as String, list[1] as String?, list[2] as String?, list[3] as String?, list[4] as String?,
      list[5] as String?, (list[6] as Number?)?.toLong()
    )
  }
}

/**
 * Generated class from Pigeon that represents data sent in messages: one AudioPlayer or
 * TemplateRuntime directive, named as AVS names it, with the play or clear behavior.
 */
data class AvsDirectiveMessage(
  val name: String,
  val behavior: String? = null,
  val audioItem: AvsAudioItem? = null,
  val metadata: AvsAudioMetadata? = null
) {
  fun toList(): List<Any?> = listOf(name, behavior, audioItem, metadata)

  companion object {
    fun fromList(list: List<Any?>): AvsDirectiveMessage =
      AvsDirectiveMessage(list[0] as String, list[1] as String?, list[2] as AvsAudioItem?, list[3] as AvsAudioMetadata?)
  }
}

/** Generated class from Pigeon that represents data sent in messages. */
data class AvsDirectiveResult(val directives: List<AvsDirectiveMessage?>) {
  fun toList(): List<Any?> = listOf(directives)

  companion object {
    @Suppress("UNCHECKED_CAST")
    fun fromList(list: List<Any?>): AvsDirectiveResult = AvsDirectiveResult(list[0] as List<AvsDirectiveMessage?>)
  }
}

/** Generated class from Pigeon that represents data sent in messages. */
data class AvsDirectiveResponse(val avsError: ErrorResult? = null, val avsDirectiveResult: AvsDirectiveResult? = null) {
  fun toList(): List<Any?> = listOf(avsError, avsDirectiveResult)

  companion object {
    fun fromList(list: List<Any?>): AvsDirectiveResponse = AvsDirectiveResponse(list[0] as ErrorResult?, list[1] as AvsDirectiveResult?)
  }
}

/** Generated class from Pigeon that represents data sent in messages. */
data class AvsSettingsResult(val prerecordedAudioUrl: String) {
  fun toList(): List<Any?> = listOf(prerecordedAudioUrl)

  companion object {
    fun fromList(list: List<Any?>): AvsSettingsResult = AvsSettingsResult(list[0] as String)
  }
}

/** Generated class from Pigeon that represents data sent in messages. */
data class AvsSettingsResponse(val error: ErrorResult? = null, val settings: AvsSettingsResult? = null) {
  fun toList(): List<Any?> = listOf(error, settings)

  companion object {
    fun fromList(list: List<Any?>): AvsSettingsResponse = AvsSettingsResponse(list[0] as ErrorResult?, list[1] as AvsSettingsResult?)
  }
}

/** Generated class from Pigeon that represents data sent in messages: an AudioPlayer event. */
data class AvsPlayerEvent(
  val name: String,
  val token: String,
  val offsetInMilliseconds: Long,
  val stutterDurationInMilliseconds: Long? = null,
  val errorType: String? = null,
  val errorMessage: String? = null
) {
  fun toList(): List<Any?> = listOf(name, token, offsetInMilliseconds, stutterDurationInMilliseconds, errorType, errorMessage)

  companion object {
    fun fromList(list: List<Any?>): AvsPlayerEvent = AvsPlayerEvent(
      list[0] as String, list[1] as String, (list[2] as Number).toLong(), (list[3] as Number?)?.toLong(),
      list[4] as String?, list[5] as String?
    )
  }
}

/** Generated class from Pigeon that represents data sent in messages: a PlaybackController event. */
data class AvsControllerEvent(val name: String, val token: String? = null, val offsetInMilliseconds: Long? = null) {
  fun toList(): List<Any?> = listOf(name, token, offsetInMilliseconds)

  companion object {
    fun fromList(list: List<Any?>): AvsControllerEvent =
      AvsControllerEvent(list[0] as String, list[1] as String?, (list[2] as Number?)?.toLong())
  }
}

private object MessagesPigeonCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    val list = { readValue(buffer) as? List<Any?> }
    return when (type) {
      129.toByte() -> (readValue(buffer) as Number?)?.let { AnalyticsEventType.ofRaw(it.toInt()) }
      130.toByte() -> list()?.let { AnalyticsEvent.fromList(it) }
      131.toByte() -> list()?.let { AlexaInCarVehicleJsonInfo.fromList(it) }
      132.toByte() -> list()?.let { AvsPayloadId.fromList(it) }
      133.toByte() -> list()?.let { ErrorResult.fromList(it) }
      134.toByte() -> list()?.let { AvsAudioItem.fromList(it) }
      135.toByte() -> list()?.let { AvsAudioMetadata.fromList(it) }
      136.toByte() -> list()?.let { AvsDirectiveMessage.fromList(it) }
      137.toByte() -> list()?.let { AvsDirectiveResult.fromList(it) }
      138.toByte() -> list()?.let { AvsDirectiveResponse.fromList(it) }
      139.toByte() -> list()?.let { AvsSettingsResult.fromList(it) }
      140.toByte() -> list()?.let { AvsSettingsResponse.fromList(it) }
      141.toByte() -> list()?.let { AvsPlayerEvent.fromList(it) }
      142.toByte() -> list()?.let { AvsControllerEvent.fromList(it) }
      else -> super.readValueOfType(type, buffer)
    }
  }

  override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    val (tag, content) = when (value) {
      is AnalyticsEventType -> 129 to value.raw
      is AnalyticsEvent -> 130 to value.toList()
      is AlexaInCarVehicleJsonInfo -> 131 to value.toList()
      is AvsPayloadId -> 132 to value.toList()
      is ErrorResult -> 133 to value.toList()
      is AvsAudioItem -> 134 to value.toList()
      is AvsAudioMetadata -> 135 to value.toList()
      is AvsDirectiveMessage -> 136 to value.toList()
      is AvsDirectiveResult -> 137 to value.toList()
      is AvsDirectiveResponse -> 138 to value.toList()
      is AvsSettingsResult -> 139 to value.toList()
      is AvsSettingsResponse -> 140 to value.toList()
      is AvsPlayerEvent -> 141 to value.toList()
      is AvsControllerEvent -> 142 to value.toList()
      else -> return super.writeValue(stream, value)
    }
    stream.write(tag)
    writeValue(stream, content)
  }
}

/** Sends a message to Dart on the channel and hands the reply to the callback. */
private fun <T> sendToDart(
  binaryMessenger: BinaryMessenger,
  channelName: String,
  arguments: Any?,
  callback: (Result<T>) -> Unit
) {
  BasicMessageChannel<Any?>(binaryMessenger, channelName, MessagesPigeonCodec).send(arguments) {
    callback(replyOf(channelName, it))
  }
}

private const val CHANNEL_PREFIX = "dev.flutter.pigeon.alexa_in_car"

/** Generated class from Pigeon: the AVS client that the Dart side runs. */
class AvsClientBridgeBase(private val binaryMessenger: BinaryMessenger) {
  companion object {
    /** The codec of the bridges' messages. */
    val codec: MessageCodec<Any?> by lazy { MessagesPigeonCodec }
  }

  fun getPayload(payloadIdArg: AvsPayloadId, callback: (Result<AvsDirectiveResponse>) -> Unit) =
    sendToDart(binaryMessenger, "$CHANNEL_PREFIX.AvsClientBridgeBase.getPayload", listOf(payloadIdArg), callback)

  fun getSettings(callback: (Result<AvsSettingsResponse>) -> Unit) =
    sendToDart(binaryMessenger, "$CHANNEL_PREFIX.AvsClientBridgeBase.getSettings", null, callback)

  fun sendPlayerEvent(eventArg: AvsPlayerEvent, callback: (Result<AvsDirectiveResponse>) -> Unit) =
    sendToDart(binaryMessenger, "$CHANNEL_PREFIX.AvsClientBridgeBase.sendPlayerEvent", listOf(eventArg), callback)

  fun sendControllerEvent(eventArg: AvsControllerEvent, callback: (Result<AvsDirectiveResponse>) -> Unit) =
    sendToDart(binaryMessenger, "$CHANNEL_PREFIX.AvsClientBridgeBase.sendControllerEvent", listOf(eventArg), callback)
}

/** Generated class from Pigeon: the app's analytics on the Dart side. */
class AlexaInCarAnalyticsServiceBridge(private val binaryMessenger: BinaryMessenger) {
  fun sendEvent(eventArg: AnalyticsEvent, callback: (Result<Unit>) -> Unit) =
    sendToDart(binaryMessenger, "$CHANNEL_PREFIX.AlexaInCarAnalyticsServiceBridge.sendEvent", listOf(eventArg), callback)
}

/** Generated class from Pigeon: hands the head unit's vehicle JSON to the Dart side. */
class AlexaInCarVehicleJsonInfoServiceBridge(private val binaryMessenger: BinaryMessenger) {
  fun sendVehicleJsonInfo(infoArg: AlexaInCarVehicleJsonInfo, callback: (Result<Unit>) -> Unit) =
    sendToDart(binaryMessenger, "$CHANNEL_PREFIX.AlexaInCarVehicleJsonInfoServiceBridge.sendVehicleJsonInfo", listOf(infoArg), callback)
}
