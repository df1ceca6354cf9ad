/*
 * Turns the digital key Pigeon types into Flutter message-channel bytes and back. Writing puts a
 * tag byte first and then the value's plain form, itself written through this codec. Reading sees
 * the tag, reads the next value with the same codec and rebuilds the type from it. Both
 * when-blocks must give each type the same tag, or a value comes back as another type or fails its
 * cast.
 */
package solrivo

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Message codec of the smacc Pigeon APIs: the digital key data classes and enums on top of
 * [StandardMessageCodec]. Enums travel as their raw Int, data classes as their list form, each
 * after its own tag byte (129 to 146); every other value falls through to StandardMessageCodec.
 */
object ColorManager : StandardMessageCodec() {
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    // Kotlin bytes are signed, so tag 129 arrives as -127; masking with 0xFF turns it back into
    // 129.
    return when (type.toInt() and 0xFF) {
      // The payload is read through readValue, so a null payload yields null without calling
      // fromRaw; a non-Int payload throws on the cast.
      129 -> (readValue(buffer) as Int?)?.let { Environment.fromRaw(it) }
      130 -> (readValue(buffer) as Int?)?.let { EvreZaAppBrand.fromRaw(it) }
      131 -> (readValue(buffer) as Int?)?.let { EvreZaCreationStatus.fromRaw(it) }
      132 -> (readValue(buffer) as Int?)?.let { EvreZaPairingState.fromRaw(it) }
      133 -> (readValue(buffer) as Int?)?.let { KeyRole.ofRaw(it) }
      134 -> (readValue(buffer) as Int?)?.let { PairingError.fromRaw(it) }
      135 -> (readValue(buffer) as Int?)?.let { RadioTechnology.fromRaw(it) }
      136 -> (readValue(buffer) as Int?)?.let { SigningError.fromRaw(it) }
      // The safe cast means a payload that is not a list yields null instead of throwing; list
      // elements that are custom types were already decoded by the nested readValue.
      137 -> (readValue(buffer) as? List<Any?>)?.let { EnvironmentMessage.decode(it) }
      138 -> (readValue(buffer) as? List<Any?>)?.let { EvreZaWirelessCapability.fromList(it) }
      139 -> (readValue(buffer) as? List<Any?>)?.let { EvreZaMessage.fromList(it) }
      140 -> (readValue(buffer) as? List<Any?>)?.let { NfcReaderGraphicsIdentifier.fromList(it) }
      141 -> (readValue(buffer) as? List<Any?>)?.let { EvreZaPairingStartMessage.fromList(it) }
      142 -> (readValue(buffer) as? List<Any?>)?.let { EvreZaPairingInfoMessage.fromList(it) }
      143 -> (readValue(buffer) as? List<Any?>)?.let { EvreZaSigningInputMessage.fromList(it) }
      144 -> (readValue(buffer) as? List<Any?>)?.let { EvreZaSigningResult.fromList(it) }
      145 -> (readValue(buffer) as? List<Any?>)?.let { EvreZaSigningResultMessage.fromList(it) }
      146 -> (readValue(buffer) as? List<Any?>)?.let { RequiredOSVersionMessage.fromList(it) }
      else -> super.readValueOfType(type, buffer)
    }
  }

  override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    // The else branch returns at once, so standard values are written by the superclass with no
    // tag of ours in front.
    val (tag, content) = when (value) {
      is Environment -> 129 to value.raw
      is EvreZaAppBrand -> 130 to value.raw
      is EvreZaCreationStatus -> 131 to value.raw
      is EvreZaPairingState -> 132 to value.raw
      is KeyRole -> 133 to value.raw
      is PairingError -> 134 to value.raw
      is RadioTechnology -> 135 to value.raw
      is SigningError -> 136 to value.raw
      is EnvironmentMessage -> 137 to value.asList()
      is EvreZaWirelessCapability -> 138 to value.toList()
      is EvreZaMessage -> 139 to value.toList()
      is NfcReaderGraphicsIdentifier -> 140 to value.toList()
      is EvreZaPairingStartMessage -> 141 to value.toList()
      is EvreZaPairingInfoMessage -> 142 to value.toList()
      is EvreZaSigningInputMessage -> 143 to value.toList()
      is EvreZaSigningResult -> 144 to value.toList()
      is EvreZaSigningResultMessage -> 145 to value.toList()
      is RequiredOSVersionMessage -> 146 to value.toList()
      else -> return super.writeValue(stream, value)
    }
    // write keeps only the low eight bits, so 146 goes out as 0x92.
    stream.write(tag)
    // An Int or a List matches no branch above, so the superclass writes it under its own tag;
    // custom types inside a list come back through here.
    writeValue(stream, content)
  }
}

/** The codec of [EvreZaFlutterApi]: the same types as the host API's. */
val EvreZaFlutterApiCodec: MessageCodec<Any?> get() = ColorManager
