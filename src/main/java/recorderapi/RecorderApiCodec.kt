package recorderapi

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Message codec of the recorder's Pigeon APIs: enums travel as their raw Int, data classes as their
 * list form, each after its tag byte (129 to 131); other values fall through to StandardMessageCodec.
 */
object RecorderApiCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type.toInt() and 0xFF) {
      129 -> (readValue(buffer) as Number?)?.let { StartResult.ofRaw(it.toInt()) }
      130 -> (readValue(buffer) as Number?)?.let { RecordingStatus.ofRaw(it.toInt()) }
      131 -> (readValue(buffer) as? List<Any?>)?.let { RecordingSize.fromList(it) }
      else -> super.readValueOfType(type, buffer)
    }
  }

  override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    val (tag, content) = when (value) {
      is StartResult -> 129 to value.raw
      is RecordingStatus -> 130 to value.raw
      is RecordingSize -> 131 to value.toList()
      else -> return super.writeValue(stream, value)
    }
    stream.write(tag)
    writeValue(stream, content)
  }
}
