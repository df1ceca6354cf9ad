/*
 * Encodes and decodes the RKE data classes on Flutter's standard message codec, giving each class
 * a one-byte tag from 129 to 140. Writing puts the tag first, then the class's list form, or for
 * PgnRkeErrorType its raw Int; reading matches the tag and rebuilds the object from the next
 * value. Both methods must use the same tag per class; any other value or tag goes to the
 * superclass.
 */
package evreza.rke

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Message codec that encodes the RKE Pigeon data classes on top of [StandardMessageCodec].
 */
object RkeMessageCodec : StandardMessageCodec() {
    /**
     * Called by readValue with the type byte already consumed; each branch reads one nested value,
     * such as the field list, and builds the class, so the buffer ends right after that object.
     */
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        return when (type) {
            129.toByte() -> {
                // The raw value is read back as Int and mapped through PgnRkeErrorType.ofRaw; a
                // null value yields null without calling ofRaw.
                return (readValue(buffer) as Int?)?.let {
                    PgnRkeErrorType.ofRaw(it)
                }
            }
            130.toByte() -> {
                // The safe cast turns a null or non-list payload into a null result instead of an
                // exception.
                return (readValue(buffer) as? List<Any?>)?.let {
                    PgnRkeError.fromList(it)
                }
            }
            131.toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    PgnRkeSuccessResponse.fromList(it)
                }
            }
            132.toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    PgnRkeSupportInfo.fromList(it)
                }
            }
            133.toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    PgnRkeExecuteActionMessage.fromList(it)
                }
            }
            134.toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    PgnRkeStopActionMessage.fromList(it)
                }
            }
            135.toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    PgnRkePassiveEntryAvailabilityResponse.fromList(it)
                }
            }
            // Tags 136 and 137 pair with write branches that use asList, the list form these two
            // report classes define; fromList reads that same order.
            136.toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    PgnRkeVehicleReports.fromList(it)
                }
            }
            137.toByte() -> {
                 return (readValue(buffer) as? List<Any?>)?.let {
                     PgnRkeVehicleReport.fromList(it)
                 }
            }
            138.toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    PgnRkeFunctionStatus.fromList(it)
                }
            }
            139.toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    PgnRkeVehicleConnectionState.fromList(it)
                }
            }
            140.toByte() -> {
                return (readValue(buffer) as? List<Any?>)?.let {
                    PgnRkeActionExecutionStatus.fromList(it)
                }
            }
            else -> super.readValueOfType(type, buffer)
        }
    }
    /**
     * Writes the tag byte, then recurses into writeValue with the list form so the standard codec
     * encodes the fields, including any nested RKE objects, which take their own tags.
     */
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
        when (value) {
            is PgnRkeErrorType -> {
                // For example, an error type is written as byte 129 followed by its raw Int
                // encoded by the standard codec.
                stream.write(129)
                writeValue(stream, value.raw)
            }
            is PgnRkeError -> {
                stream.write(130)
                writeValue(stream, value.toList())
            }
            is PgnRkeSuccessResponse -> {
                stream.write(131)
                writeValue(stream, value.toList())
            }
            is PgnRkeSupportInfo -> {
                stream.write(132)
                writeValue(stream, value.toList())
            }
            is PgnRkeExecuteActionMessage -> {
                stream.write(133)
                writeValue(stream, value.toList())
            }
            is PgnRkeStopActionMessage -> {
                stream.write(134)
                writeValue(stream, value.toList())
            }
            is PgnRkePassiveEntryAvailabilityResponse -> {
                stream.write(135)
                writeValue(stream, value.toList())
            }
            is PgnRkeVehicleReports -> {
                stream.write(136)
                writeValue(stream, value.asList())
            }
            is PgnRkeVehicleReport -> {
                stream.write(137)
                writeValue(stream, value.asList())
            }
            is PgnRkeFunctionStatus -> {
                stream.write(138)
                writeValue(stream, value.toList())
            }
            is PgnRkeVehicleConnectionState -> {
                stream.write(139)
                writeValue(stream, value.toList())
            }
            is PgnRkeActionExecutionStatus -> {
                stream.write(140)
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
