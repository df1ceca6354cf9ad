/*
 * Extends Flutter's standard message codec with the plugin's own types. Each is written as one tag
 * byte followed by a normally encoded value, and read back by matching that tag. ProcessStatus
 * travels as its raw number, while the other four types travel as the list from toList and are
 * rebuilt with fromList.
 */
package pigeon

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * 消息编解码器
 */
class VideoCropMessageCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      (129).toByte() -> {
        // The payload is read as a Long and narrowed to Int for fromRaw; a null payload yields
        // null.
        return (readValue(buffer) as Long?)?.let {
          ProcessStatus.fromRaw(it.toInt())
        }
      }
      (130).toByte() -> {
        // The as? cast means a payload that is not a list yields null instead of throwing.
        return (readValue(buffer) as? List<Any?>)?.let {
          CropVideoParameters.fromList(it)
        }
      }
      (131).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          VideoTextColor.fromList(it)
        }
      }
      (132).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          SurpriseVideoInfo.fromList(it)
        }
      }
      (133).toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          SplitVideoParameters.fromList(it)
        }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }
  /**
   * Each tag written here must match its case in readValueOfType; any value not listed falls
   * through to the standard encoding.
   */
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    when (value) {
      is ProcessStatus -> {
        stream.write(129)
        writeValue(stream, value.raw)
      }
      is CropVideoParameters -> {
        stream.write(130)
        writeValue(stream, value.toList())
      }
      is VideoTextColor -> {
        stream.write(131)
        writeValue(stream, value.toList())
      }
      is SurpriseVideoInfo -> {
        stream.write(132)
        writeValue(stream, value.toList())
      }
      is SplitVideoParameters -> {
        stream.write(133)
        writeValue(stream, value.toList())
      }
      else -> super.writeValue(stream, value)
    }
  }
}
