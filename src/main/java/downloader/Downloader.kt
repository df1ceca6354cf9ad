/*
 * Carries the download plugin's messages between Dart and Kotlin over Flutter message channels.
 * Each custom type crosses the wire as a one-byte tag from 129 to 136 followed by its fields,
 * written by toList and rebuilt by fromList in the same order. Dart calls arrive through
 * GeneralWidgetManager.setUp, and updates go back to Dart through the two FlutterApi classes,
 * whose replies send turns into a Result.
 */
package downloader

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import pigeon.PigeonError
import pigeon.channelErrorFor
import pigeon.wrapError

/** Pigeon messages of the downloader plugin, on channels `dev.flutter.pigeon.com.bmw.downloader.<Api>.<method>`. */
private const val PREFIX = "dev.flutter.pigeon.com.bmw.downloader"

/**
 * The codec sends raw rather than the ordinal, so reordering entries leaves the wire form alone,
 * while changing a raw value does not.
 */
enum class DownloadState(val raw: Int) {
  UNKNOWN(0), QUEUED(1), DOWNLOADING(2), PAUSED(3), WAITING_FOR_NETWORK(4), FAILED(5), DOWNLOAD_FINISHED(6);

  companion object {
    /**
     * Linear search; an unknown number yields null, which the codec passes on as a null value.
     */
    fun ofRaw(raw: Int): DownloadState? = values().firstOrNull { it.raw == raw }
  }
}

/** Keys of [DownloaderMetaData.metaData], by their names. */
enum class NotificationText(val raw: Int) {
  NOTIFICATION_TITLE(0), NOTIFICATION_DESCRIPTION(1), NOTIFICATION_CHANNEL_NAME(2);

  companion object {
    fun ofRaw(raw: Int): NotificationText? = values().firstOrNull { it.raw == raw }
  }
}

/** One file of a group that Dart asks to download. */
data class DownloadFileInfo(
  val relativePath: String,
  val url: String,
  val expectedFileSizeInBytes: Long? = null,
  val headers: Map<String?, String?>? = null,
  val expectedHashSum: String? = null
) {
  companion object {
    /**
     * Numbers may arrive as Int when small, so the size goes through Number before widening to
     * Long; a null size or null headers stay null.
     */
    @Suppress("UNCHECKED_CAST")
    fun fromList(list: List<Any?>) = DownloadFileInfo(
      list[0] as String, list[1] as String, (list[2] as Number?)?.toLong(),
      list[3] as Map<String?, String?>?, list[4] as String?
    )
  }
  fun toList(): List<Any?> = listOf(relativePath, url, expectedFileSizeInBytes, headers, expectedHashSum)
}

/** A file's state; -1 bytes means unknown. */
data class DownloadStatus(
  val url: String,
  val state: DownloadState,
  val relativePath: String,
  val downloadedBytes: Long,
  val totalSizeBytes: Long,
  val expectedHashSum: String? = null,
  val acknowledged: Boolean
) {
  companion object {
    /**
     * state is already a DownloadState here: the codec decoded the nested value with tag 129
     * before fromList casts it.
     */
    fun fromList(list: List<Any?>) = DownloadStatus(
      list[0] as String, list[1] as DownloadState, list[2] as String, (list[3] as Number).toLong(),
      (list[4] as Number).toLong(), list[5] as String?, list[6] as Boolean
    )
  }
  fun toList(): List<Any?> = listOf(url, state, relativePath, downloadedBytes, totalSizeBytes, expectedHashSum, acknowledged)
}

data class DownloadProgressUpdate(val groupId: String, val downloadState: DownloadState, val totalDownloadedBytes: Long) {
  companion object {
    fun fromList(list: List<Any?>) =
      DownloadProgressUpdate(list[0] as String, list[1] as DownloadState, (list[2] as Number).toLong())
  }
  fun toList(): List<Any?> = listOf(groupId, downloadState, totalDownloadedBytes)
}

data class FileDownloadFinishedUpdate(val groupId: String, val url: String, val sizeInBytes: Long, val completed: Boolean) {
  companion object {
    fun fromList(list: List<Any?>) =
      FileDownloadFinishedUpdate(list[0] as String, list[1] as String, (list[2] as Number).toLong(), list[3] as Boolean)
  }
  fun toList(): List<Any?> = listOf(groupId, url, sizeInBytes, completed)
}

data class DownloaderRequest(val networkRestricted: Boolean) {
  companion object {
    fun fromList(list: List<Any?>) = DownloaderRequest(list[0] as Boolean)
  }
  fun toList(): List<Any?> = listOf(networkRestricted)
}

data class DownloaderMetaData(val metaData: Map<String?, Any?>) {
  companion object {
    @Suppress("UNCHECKED_CAST")
    fun fromList(list: List<Any?>) = DownloaderMetaData(list[0] as Map<String?, Any?>)
  }
  fun toList(): List<Any?> = listOf(metaData)
}

/**
 * Only the tags 129 to 136 are handled here; every other value falls through to the standard
 * encoding.
 */
private object DownloaderMessageCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    @Suppress("UNCHECKED_CAST")
    fun list() = readValue(buffer) as List<Any?>
    return when (type) {
      // A null raw number gives null rather than throwing.
      129.toByte() -> (readValue(buffer) as Number?)?.let { DownloadState.ofRaw(it.toInt()) }
      130.toByte() -> (readValue(buffer) as Number?)?.let { NotificationText.ofRaw(it.toInt()) }
      131.toByte() -> DownloadFileInfo.fromList(list())
      132.toByte() -> DownloadStatus.fromList(list())
      133.toByte() -> DownloadProgressUpdate.fromList(list())
      134.toByte() -> FileDownloadFinishedUpdate.fromList(list())
      135.toByte() -> DownloaderRequest.fromList(list())
      136.toByte() -> DownloaderMetaData.fromList(list())
      else -> super.readValueOfType(type, buffer)
    }
  }

  override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    // Pairs each custom value with its tag and wire fields, e.g. DownloadState.PAUSED becomes 129
    // and the Int 3.
    val (tag, fields) = when (value) {
      is DownloadState -> 129 to value.raw
      is NotificationText -> 130 to value.raw
      is DownloadFileInfo -> 131 to value.toList()
      is DownloadStatus -> 132 to value.toList()
      is DownloadProgressUpdate -> 133 to value.toList()
      is FileDownloadFinishedUpdate -> 134 to value.toList()
      is DownloaderRequest -> 135 to value.toList()
      is DownloaderMetaData -> 136 to value.toList()
      else -> return super.writeValue(stream, value)
    }
    // write stores only the low byte of the Int, and 129 to 136 each fit in one byte.
    stream.write(tag)
    // Recursing through writeValue gives nested custom values, such as the state inside
    // DownloadStatus, their own tags.
    writeValue(stream, fields)
  }
}

/** Generated interface from Pigeon that represents a handler of messages from Flutter. */
interface GeneralWidgetManager {
  fun enqueueDownload(groupId: String, downloads: List<DownloadFileInfo>)
  fun pauseDownload(groupId: String)
  fun resumeDownload(groupId: String)
  fun cancelDownload(groupId: String)
  fun getDownloads(groupId: String): List<DownloadStatus>
  fun acknowledgeCompleted(groupId: String, url: String, state: DownloadState)
  fun updateDownloaderSettings(settings: DownloaderRequest)
  fun updateDownloaderMetaData(metaData: DownloaderMetaData)

  companion object statusCallback {
    val codec: MessageCodec<Any?> get() = DownloaderMessageCodec

    /** Sets up an instance of `GeneralWidgetManager` to handle messages through the `binaryMessenger`; null removes it. */
    @Suppress("UNCHECKED_CAST")
    fun setUp(binaryMessenger: BinaryMessenger, api: GeneralWidgetManager?, messageChannelSuffix: String = "") {
      // An empty suffix keeps the bare name; suffix 2 gives
      // PREFIX.GeneralWidgetManager.pauseDownload.2.
      val suffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      fun bind(method: String, handle: (GeneralWidgetManager, List<Any?>) -> Any?) {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "$PREFIX.GeneralWidgetManager.$method$suffix", codec)
        // A null api removes the handler, so later calls on that channel find no handler on this
        // side.
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            val wrapped: List<Any?> = try {
              // The message is cast as the argument list; the result, null for methods without
              // one, becomes the single element of the reply.
              listOf(handle(api, message as List<Any?>))
            } catch (exception: Throwable) {
              // Any Throwable, including a ClassCastException from an argument of the wrong type,
              // becomes an error reply built by wrapError instead of escaping the handler.
              wrapError(exception)
            }
            reply.reply(wrapped)
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      // Casts follow each method's parameter order; the DownloadFileInfo elements were already
      // decoded by tag 131.
      bind("enqueueDownload") { a, args -> a.enqueueDownload(args[0] as String, args[1] as List<DownloadFileInfo>); null }
      bind("pauseDownload") { a, args -> a.pauseDownload(args[0] as String); null }
      bind("resumeDownload") { a, args -> a.resumeDownload(args[0] as String); null }
      bind("cancelDownload") { a, args -> a.cancelDownload(args[0] as String); null }
      // The only handler whose result goes back to Dart; the others reply with a single null
      // element.
      bind("getDownloads") { a, args -> a.getDownloads(args[0] as String) }
      bind("acknowledgeCompleted") { a, args ->
        a.acknowledgeCompleted(args[0] as String, args[1] as String, args[2] as DownloadState); null
      }
      // Settings and metadata arrive as single objects decoded by tags 135 and 136.
      bind("updateDownloaderSettings") { a, args -> a.updateDownloaderSettings(args[0] as DownloaderRequest); null }
      bind("updateDownloaderMetaData") { a, args -> a.updateDownloaderMetaData(args[0] as DownloaderMetaData); null }
    }
  }
}

/** Sends one message to Dart and maps its reply: one element is success, three are an error, none means no handler. */
private fun send(binaryMessenger: BinaryMessenger, channelName: String, args: List<Any?>?, callback: (Result<Unit>) -> Unit) {
  // Opens a channel for this one call with the downloader codec; the reply handler maps the answer
  // into the callback's Result.
  BasicMessageChannel<Any?>(binaryMessenger, channelName, DownloaderMessageCodec).send(args) {
    if (it is List<*>) {
      // More than one element is read as the code, message and details of a PigeonError.
      if (it.size > 1) {
        callback(Result.failure(PigeonError(it[0] as String, it[1] as String?, it[2])))
      } else {
        callback(Result.success(Unit))
      }
    } else {
      // Any non-list reply, null included, is reported as the channel error for this name.
      callback(Result.failure(channelErrorFor(channelName)))
    }
  }
}

/** Generated class from Pigeon that represents Flutter messages that can be called from Kotlin. */
class DownloaderServiceFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  private val suffix get() = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""

  /**
   * The update is the only argument; the callback gets success or the error decoded from the
   * reply.
   */
  fun sendDownloadProgressUpdated(updateArg: DownloadProgressUpdate, callback: (Result<Unit>) -> Unit) =
    send(binaryMessenger, "$PREFIX.DownloaderServiceFlutterApi.sendDownloadProgressUpdated$suffix", listOf(updateArg), callback)

  fun sendFileDownloadFinished(updateArg: FileDownloadFinishedUpdate, callback: (Result<Unit>) -> Unit) =
    send(binaryMessenger, "$PREFIX.DownloaderServiceFlutterApi.sendFileDownloadFinished$suffix", listOf(updateArg), callback)
}

/** Generated class from Pigeon that represents Flutter messages that can be called from Kotlin. */
class ForegroundCapabilityServiceFlutterApi(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  fun sendForegroundCapabilityEnabled(callback: (Result<Unit>) -> Unit) {
    val suffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    // No arguments are sent: args is null rather than an empty list.
    send(binaryMessenger, "$PREFIX.ForegroundCapabilityServiceFlutterApi.sendForegroundCapabilityEnabled$suffix", null, callback)
  }
}
