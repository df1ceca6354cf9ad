/*
 * Extends Flutter's standard message codec so the bridge package's data classes and enums can
 * cross the channels. Writing puts a one-byte tag from 129 to 147 in front of the value. A data
 * class is then written as its toList() and an enum as its raw Int, both through the same
 * writeValue, so nested fields get their own tags. Reading matches the tag, decodes the following
 * value and rebuilds the object with fromList or the enum's lookup. Both branches must use the
 * same tag for a type.
 */
package bridge

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * The codec of the com.bmw.carconnection_evo Pigeon channels: tags 129 and up for this package's
 * types on top of the standard codec; data classes travel as lists, enums as their raw Int.
 */
object PigeonCodec : StandardMessageCodec() {
  /**
   * readValue on the nested list decodes its elements through this same method. fromList therefore
   * already receives enum and data-class objects rather than raw Ints or lists.
   */
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    return when (type) {
      // `as? List` yields null for anything that is not a list, so a malformed payload under a
      // data-class tag reads as null instead of throwing.
      129.toByte() -> {
        (readValue(buffer) as? List<Any?>)?.let { BridgeAccessCredentials.fromList(it) }
      }
      130.toByte() -> {
        (readValue(buffer) as? List<Any?>)?.let { BridgeExtendedPairingInformation.fromList(it) }
      }
      131.toByte() -> {
        (readValue(buffer) as? List<Any?>)?.let { BridgeFeatureService.fromList(it) }
      }
      132.toByte() -> {
        (readValue(buffer) as? List<Any?>)?.let { BridgeFeatureServicesAvailabilityOverWifi.fromList(it) }
      }
      133.toByte() -> {
        (readValue(buffer) as? List<Any?>)?.let { BridgePairingInformation.fromList(it) }
      }
      134.toByte() -> {
        (readValue(buffer) as? List<Any?>)?.let { BridgeQuaroZoState.fromList(it) }
      }
      135.toByte() -> {
        (readValue(buffer) as? List<Any?>)?.let { BridgeToken.fromList(it) }
      }
      136.toByte() -> {
        (readValue(buffer) as? List<Any?>)?.let { BridgeUuid.fromList(it) }
      }
      137.toByte() -> {
        (readValue(buffer) as? List<Any?>)?.let { BridgeVehicleFeatureServices.fromList(it) }
      }
      138.toByte() -> {
        (readValue(buffer) as? List<Any?>)?.let { BridgeWifiCredentials.fromList(it) }
      }
      139.toByte() -> {
        (readValue(buffer) as? List<Any?>)?.let { SdipCoreDiscoveryInfo.fromList(it) }
      }
      140.toByte() -> {
        (readValue(buffer) as? List<Any?>)?.let { BridgeBleDevice.fromList(it) }
      }
      // The enum branches cast with `as Int?`. A null reads as null, a number no entry has reads
      // as null through fromRaw or ofRaw, and a non-Int value throws ClassCastException.
      141.toByte() -> {
        (readValue(buffer) as Int?)?.let { BridgeCarBrand.fromRaw(it) }
      }
      142.toByte() -> {
        (readValue(buffer) as Int?)?.let { BridgeFeatureServicesAvailabilityOverWifiStatus.ofRaw(it) }
      }
      143.toByte() -> {
        (readValue(buffer) as Int?)?.let { BridgeModelFamily.fromRaw(it) }
      }
      144.toByte() -> {
        (readValue(buffer) as Int?)?.let { BridgeResultCode.fromRaw(it) }
      }
      145.toByte() -> {
        (readValue(buffer) as Int?)?.let { BridgePairingState.fromRaw(it) }
      }
      146.toByte() -> {
        (readValue(buffer) as Int?)?.let { SdipBleConnectionState.fromRaw(it) }
      }
      147.toByte() -> {
        (readValue(buffer) as Int?)?.let { SdipWifiConnectionState.fromRaw(it) }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }

  /**
   * Worked example: an SdipCoreDiscoveryInfo is written as byte 139 followed by its six-element
   * list. Inside that list, a non-null brand is again written as byte 141 followed by the brand's
   * raw Int.
   */
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    when (value) {
      is BridgeAccessCredentials -> {
        // stream.write keeps only the low eight bits of its Int, so 129 here is the same byte that
        // 129.toByte() matches on the read side. Tags must therefore stay below 256 and be unique.
        stream.write(129)
        writeValue(stream, value.toList())
      }
      is BridgeExtendedPairingInformation -> {
        stream.write(130)
        writeValue(stream, value.toList())
      }
      is BridgeFeatureService -> {
        stream.write(131)
        writeValue(stream, value.toList())
      }
      is BridgeFeatureServicesAvailabilityOverWifi -> {
        stream.write(132)
        writeValue(stream, value.toList())
      }
      is BridgePairingInformation -> {
        stream.write(133)
        writeValue(stream, value.toList())
      }
      is BridgeQuaroZoState -> {
        stream.write(134)
        writeValue(stream, value.toList())
      }
      is BridgeToken -> {
        stream.write(135)
        writeValue(stream, value.toList())
      }
      is BridgeUuid -> {
        stream.write(136)
        writeValue(stream, value.toList())
      }
      is BridgeVehicleFeatureServices -> {
        stream.write(137)
        writeValue(stream, value.toList())
      }
      is BridgeWifiCredentials -> {
        stream.write(138)
        writeValue(stream, value.toList())
      }
      is SdipCoreDiscoveryInfo -> {
        stream.write(139)
        writeValue(stream, value.toList())
      }
      is BridgeBleDevice -> {
        stream.write(140)
        writeValue(stream, value.toList())
      }
      is BridgeCarBrand -> {
        stream.write(141)
        writeValue(stream, value.raw)
      }
      is BridgeFeatureServicesAvailabilityOverWifiStatus -> {
        stream.write(142)
        writeValue(stream, value.raw)
      }
      is BridgeModelFamily -> {
        stream.write(143)
        writeValue(stream, value.raw)
      }
      is BridgeResultCode -> {
        stream.write(144)
        writeValue(stream, value.raw)
      }
      is BridgePairingState -> {
        stream.write(145)
        writeValue(stream, value.raw)
      }
      is SdipBleConnectionState -> {
        stream.write(146)
        writeValue(stream, value.raw)
      }
      is SdipWifiConnectionState -> {
        stream.write(147)
        writeValue(stream, value.raw)
      }
      else -> super.writeValue(stream, value)
    }
  }
}
