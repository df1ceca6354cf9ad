/*
 * Extends Flutter's standard codec with tag bytes 129 to 132 for the four logging types, so these
 * types can cross the channel inside ordinary lists.
 */
package com.torvatec.nativelogging.flutterplugin

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

internal object NativeLoggingMessageCodec : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      129.toByte() -> {
        // Struct types are read back as the list written by toList and rebuilt with fromList. A
        // value that is not a list yields null.
        return (readValue(buffer) as? List<Any?>)?.let {
          PluginConfiguration.fromList(it)
        }
      }
      130.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          NativeLoggingConfiguration.fromList(it)
        }
      }
      131.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          LogMessage.fromList(it)
        }
      }
      132.toByte() -> {
        // LogLevel travels as its raw Int, and a raw value with no matching level decodes to null.
        return (readValue(buffer) as Int?)?.let {
          LogLevel.fromRaw(it)
        }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
    when (value) {
      is PluginConfiguration -> {
        stream.write(129)
        // The tag byte must come before the field list so that readValueOfType picks the matching
        // fromList. The order in toList must match the indices used by fromList.
        writeValue(stream, value.toList())
      }
      is NativeLoggingConfiguration -> {
        stream.write(130)
        writeValue(stream, value.toList())
      }
      is LogMessage -> {
        stream.write(131)
        writeValue(stream, value.toList())
      }
      is LogLevel -> {
        stream.write(132)
        writeValue(stream, value.raw)
      }
      else -> super.writeValue(stream, value)
    }
  }
}
