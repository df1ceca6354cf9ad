/*
 * Extends Flutter's standard codec so IsEnabledMessage and ToggleMessage travel as a tag byte
 * followed by their field list. writeValue emits both parts; on reading, the base codec passes the
 * tag to readValueOfType, which rebuilds the object from the next value. Each type's tag must
 * match on both sides.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

// Message codec that encodes IsEnabledMessage and ToggleMessage under custom type tags 128 and 129.
private object PbMessageCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            (128.toByte()) -> {
                // A next value that is not a list gives null here, not an exception.
                return (readValue(buffer) as? List<Any?>)?.let {
                    IsEnabledMessage.fromList(it)
                }
            }
            (129.toByte()) -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    ToggleMessage.fromList(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
        when (value) {
            is IsEnabledMessage -> {
                stream.write(128)
                writeValue(stream, value.toList())
            }
            is ToggleMessage -> {
                stream.write(129)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
