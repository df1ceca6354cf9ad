/*
 * Carries the bridge's record and enum types over a Flutter message channel by giving each one a
 * type byte from 129 to 178 on top of StandardMessageCodec. On write, a value is matched by its
 * class, its tag byte is emitted, and its field list or integer raw value is passed back through
 * writeValue, so the base codec encodes that list or Int. On read, the base codec hands each
 * unrecognized tag to readValueOfType, which reads the payload with readValue and rebuilds the
 * object through fromList or fromRaw. Both methods must use the same tag for each type, and so
 * must the codec at the other end of the channel.
 */
package bridge2

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Declared as an object, so every channel that refers to BridgeMessageCodec uses this one
 * instance, and it adds no fields of its own.
 */
object BridgeMessageCodec : StandardMessageCodec() {
  /**
   * The base codec's readValue calls this after it has consumed the type byte, so buffer is
   * positioned at the payload. It returns the rebuilt object, or null when the payload is null or,
   * for records, is not a List.
   */
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      // 129.toByte() is -127 as a signed Byte, which is the same bit pattern 0x81 that
      // stream.write(129) puts on the wire, so these constants line up with the ints used in
      // writeValue.
      129.toByte() -> {
        // readValue decodes the nested list and calls back into this override for each element, so
        // nested bridge records and enums are already objects when fromList receives them. The as?
        // cast yields null for a non-list payload instead of throwing, and it checks only for
        // List, not the element types.
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeRSUUploaderConnectionEvent.fromList(it)
        }
      }
      130.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeRSUUploadFile.fromList(it)
        }
      }
      131.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeRSUUploadFilePath.fromList(it)
        }
      }
      132.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeRSUUploadChunk.fromList(it)
        }
      }
      133.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          RsuSessionState.fromList(it)
        }
      }
      134.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeCompanionDevicePairingError.fromList(it)
        }
      }
      135.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeConnectionChanged.fromList(it)
        }
      }
      136.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PairingAborted.fromList(it)
        }
      }
      137.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeCarNetworkConnectionChanged.fromList(it)
        }
      }
      138.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeSystemInformation.fromList(it)
        }
      }
      139.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeVerboseSystemInformation.fromList(it)
        }
      }
      140.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeSecurityInformation.fromList(it)
        }
      }
      141.toByte() -> {
        // The list for tag 141 holds three records that have already been decoded from tags 138,
        // 139 and 140, and fromList casts them by position.
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeVehicleInformation.fromList(it)
        }
      }
      142.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeMguConfiguration.fromList(it)
        }
      }
      143.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeA4AConfiguration.fromList(it)
        }
      }
      144.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeNotificationTranslations.fromList(it)
        }
      }
      145.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeCarConnectionConfiguration.fromList(it)
        }
      }
      146.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          StartCarConnectionError.fromList(it)
        }
      }
      147.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeVelraRioCapabilities.fromList(it)
        }
      }
      148.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          VelraRioAppData.fromList(it)
        }
      }
      149.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeVelraRioConsumer.fromList(it)
        }
      }
      150.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeVelraRioData.fromList(it)
        }
      }
      151.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          VelraRioException.fromList(it)
        }
      }
      152.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeTransferData.fromList(it)
        }
      }
      153.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          BridgeCapacity.fromList(it)
        }
      }
      154.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          DeviceLinkApp.fromList(it)
        }
      }
      155.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          DeviceLinkData.fromList(it)
        }
      }
      156.toByte() -> {
        // Tags 156 to 178 carry a single integer. The as Int? cast turns a null payload into null,
        // but it throws ClassCastException if the base codec returned some other type, such as a
        // Long.
        return (readValue(buffer) as Int?)?.let {
          BridgeRSUState.fromRaw(it)
        }
      }
      157.toByte() -> {
        // BridgeResultCode.fromRaw returns null for any integer outside 0 to 8, so an unknown code
        // decodes to null rather than failing.
        return (readValue(buffer) as Int?)?.let {
          BridgeResultCode.fromRaw(it)
        }
      }
      158.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          HotspotResult.fromRaw(it)
        }
      }
      159.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          ConnectionState.fromRaw(it)
        }
      }
      160.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          PermissionStatus.fromRaw(it)
        }
      }
      161.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          BridgeBrand.fromRaw(it)
        }
      }
      162.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          VehicleConnectionState.fromRaw(it)
        }
      }
      163.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          ConnectionErrorCode.fromRaw(it)
        }
      }
      164.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          ConnectionType.fromRaw(it)
        }
      }
      165.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          BridgeConnectionState.fromRaw(it)
        }
      }
      166.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          ConnectionProtocol.fromRaw(it)
        }
      }
      167.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          MguGeneration.fromRaw(it)
        }
      }
      168.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          PairingAbortReason.fromRaw(it)
        }
      }
      169.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          ConnectionType2.fromRaw(it)
        }
      }
      170.toByte() -> {
        // ConnectionState2 accepts only 0 or 1: for example, 1 decodes to DISCONNECTED and 2 to
        // null.
        return (readValue(buffer) as Int?)?.let {
          ConnectionState2.fromRaw(it)
        }
      }
      171.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          BridgeTargetType.fromRaw(it)
        }
      }
      172.toByte() -> {
        // For example, 2 becomes VERBOSE and 3 becomes null.
        return (readValue(buffer) as Int?)?.let {
          LogLevel2.fromRaw(it)
        }
      }
      173.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          StartCarConnectionErrorType.fromRaw(it)
        }
      }
      174.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          ThresholdLevel.fromRaw(it)
        }
      }
      175.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          PairingResponse.fromRaw(it)
        }
      }
      176.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          ErrorCode.fromRaw(it)
        }
      }
      177.toByte() -> {
        return (readValue(buffer) as Int?)?.let {
          BridgeErrorCode.fromRaw(it)
        }
      }
      178.toByte() -> {
        // 178 is the highest tag read here, and every other byte, including the base codec's own
        // types, goes to super.
        return (readValue(buffer) as Int?)?.let {
          DeviceLinkErrorCode.fromRaw(it)
        }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }
  /**
   * Checks the runtime class against each branch in order and takes the first match. The List and
   * Int payloads written below match no branch, so they fall through to the base codec.
   */
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
    when (value) {
      is BridgeRSUUploaderConnectionEvent -> {
        // stream.write keeps only the low 8 bits of its argument, so 129 is written as the single
        // byte 0x81 that readValueOfType compares with 129.toByte().
        stream.write(129)
        // This goes back through this override rather than straight to super, and the base codec's
        // list writer calls writeValue again for each element. That way a field holding another
        // bridge record or enum gets its own tag.
        writeValue(stream, value.toList())
      }
      is BridgeRSUUploadFile -> {
        stream.write(130)
        writeValue(stream, value.toList())
      }
      is BridgeRSUUploadFilePath -> {
        stream.write(131)
        writeValue(stream, value.toList())
      }
      is BridgeRSUUploadChunk -> {
        stream.write(132)
        writeValue(stream, value.toList())
      }
      is RsuSessionState -> {
        stream.write(133)
        writeValue(stream, value.toList())
      }
      is BridgeCompanionDevicePairingError -> {
        stream.write(134)
        writeValue(stream, value.toList())
      }
      is BridgeConnectionChanged -> {
        stream.write(135)
        writeValue(stream, value.toList())
      }
      is PairingAborted -> {
        stream.write(136)
        writeValue(stream, value.toList())
      }
      is BridgeCarNetworkConnectionChanged -> {
        stream.write(137)
        writeValue(stream, value.toList())
      }
      is BridgeSystemInformation -> {
        stream.write(138)
        // This type is written from asList rather than toList. Tag 138 on the read side passes the
        // decoded list to BridgeSystemInformation.fromList, so that method has to index the same
        // element order that asList produces.
        writeValue(stream, value.asList())
      }
      is BridgeVerboseSystemInformation -> {
        stream.write(139)
        writeValue(stream, value.toList())
      }
      is BridgeSecurityInformation -> {
        stream.write(140)
        writeValue(stream, value.toList())
      }
      is BridgeVehicleInformation -> {
        // All three fields are records, so one value writes tag 141, then a three-element list
        // whose entries carry tags 138, 139 and 140, each followed by its own list.
        stream.write(141)
        writeValue(stream, value.toList())
      }
      is BridgeMguConfiguration -> {
        stream.write(142)
        writeValue(stream, value.toList())
      }
      is BridgeA4AConfiguration -> {
        stream.write(143)
        writeValue(stream, value.toList())
      }
      is BridgeNotificationTranslations -> {
        stream.write(144)
        writeValue(stream, value.toList())
      }
      is BridgeCarConnectionConfiguration -> {
        stream.write(145)
        writeValue(stream, value.toList())
      }
      is StartCarConnectionError -> {
        stream.write(146)
        writeValue(stream, value.asList())
      }
      is BridgeVelraRioCapabilities -> {
        stream.write(147)
        writeValue(stream, value.toList())
      }
      is VelraRioAppData -> {
        stream.write(148)
        writeValue(stream, value.asList())
      }
      is BridgeVelraRioConsumer -> {
        stream.write(149)
        writeValue(stream, value.toList())
      }
      is BridgeVelraRioData -> {
        stream.write(150)
        writeValue(stream, value.toList())
      }
      is VelraRioException -> {
        stream.write(151)
        writeValue(stream, value.asList())
      }
      is BridgeTransferData -> {
        stream.write(152)
        writeValue(stream, value.toList())
      }
      is BridgeCapacity -> {
        stream.write(153)
        writeValue(stream, value.toList())
      }
      is DeviceLinkApp -> {
        stream.write(154)
        writeValue(stream, value.asList())
      }
      is DeviceLinkData -> {
        stream.write(155)
        writeValue(stream, value.asList())
      }
      is BridgeRSUState -> {
        stream.write(156)
        // Enum types are written as their tag followed by one Int from raw, and readValueOfType
        // expects exactly an Int after each of these tags.
        writeValue(stream, value.raw)
      }
      is BridgeResultCode -> {
        stream.write(157)
        writeValue(stream, value.raw)
      }
      is HotspotResult -> {
        stream.write(158)
        writeValue(stream, value.raw)
      }
      is ConnectionState -> {
        stream.write(159)
        writeValue(stream, value.raw)
      }
      is PermissionStatus -> {
        stream.write(160)
        writeValue(stream, value.raw)
      }
      is BridgeBrand -> {
        stream.write(161)
        writeValue(stream, value.raw)
      }
      is VehicleConnectionState -> {
        stream.write(162)
        writeValue(stream, value.raw)
      }
      is ConnectionErrorCode -> {
        stream.write(163)
        writeValue(stream, value.raw)
      }
      is ConnectionType -> {
        stream.write(164)
        writeValue(stream, value.raw)
      }
      is BridgeConnectionState -> {
        stream.write(165)
        // This type exposes its integer as rawValue instead of raw. Tag 165 on the read side
        // passes the decoded Int to BridgeConnectionState.fromRaw, so the two have to agree.
        writeValue(stream, value.rawValue)
      }
      is ConnectionProtocol -> {
        stream.write(166)
        writeValue(stream, value.raw)
      }
      is MguGeneration -> {
        stream.write(167)
        writeValue(stream, value.raw)
      }
      is PairingAbortReason -> {
        stream.write(168)
        writeValue(stream, value.raw)
      }
      is ConnectionType2 -> {
        stream.write(169)
        writeValue(stream, value.raw)
      }
      is ConnectionState2 -> {
        // For example, DISCONNECTED is written as byte 170 followed by the Int 1.
        stream.write(170)
        writeValue(stream, value.raw)
      }
      is BridgeTargetType -> {
        stream.write(171)
        writeValue(stream, value.raw)
      }
      is LogLevel2 -> {
        stream.write(172)
        // For example, VERBOSE is written as tag 172 followed by the Int 2, and it reads back
        // through LogLevel2.fromRaw(2).
        writeValue(stream, value.raw)
      }
      is StartCarConnectionErrorType -> {
        stream.write(173)
        writeValue(stream, value.raw)
      }
      is ThresholdLevel -> {
        stream.write(174)
        writeValue(stream, value.raw)
      }
      is PairingResponse -> {
        stream.write(175)
        writeValue(stream, value.raw)
      }
      is ErrorCode -> {
        stream.write(176)
        writeValue(stream, value.raw)
      }
      is BridgeErrorCode -> {
        stream.write(177)
        writeValue(stream, value.raw)
      }
      is DeviceLinkErrorCode -> {
        // 178 is the highest tag in use. A new type needs the next free tag, added in both this
        // method and readValueOfType.
        stream.write(178)
        writeValue(stream, value.raw)
      }
      else -> super.writeValue(stream, value)
    }
  }
}
