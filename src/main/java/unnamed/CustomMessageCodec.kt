/*
 * Extends Flutter's standard message codec so the app's enums and data classes can cross the
 * platform channel as tagged values. Writing puts one tag byte on the stream, then recursively
 * writes either the enum's raw integer or the object's list form. Reading sees the tag, reads the
 * following value with the base codec and rebuilds the object from it. Enum tags run 129 to 156
 * and data-class tags 157 to 193. Each tag in readValueOfType must pair with the same type in
 * writeValue, or the other side decodes the wrong class.
 */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/** Message codec that encodes the app's enums and data classes under custom type tags 129 to 193. */
open class CustomMessageCodec : StandardMessageCodec() {
  /**
   * The base codec's readValue calls this once it has read a type byte it does not handle itself.
   * The buffer then sits just past that byte, so every branch consumes exactly one further value
   * through readValue and nothing else.
   */
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    // writeValue writes each tag as an unsigned 0–255 int, but it arrives here as a signed Byte,
    // so the labels compare against toByte(). For example, 193.toByte() is -63, which is what the
    // buffer yields for the byte 0xC1.
    return when (type) {
      // Enum tags 129 to 156 carry the raw integer written by writeValue. A null payload skips the
      // lookup and yields null. The cast is as rather than as?, so a non-null payload of another
      // type raises ClassCastException instead. The number is narrowed with toInt() before the
      // lookup.
      129.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          // The lookup name varies by type (fromCode, fromRaw, ofRaw). A new enum branch calls
          // whichever factory that enum declares and keeps the same Long-to-Int narrowing.
          RemoteServiceFeature.fromCode(it.toInt())
        }
      }
      130.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          Region.fromRaw(it.toInt())
        }
      }
      131.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          RemoteCommand2.ofRaw(it.toInt())
        }
      }
      132.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          Brand.fromRaw(it.toInt())
        }
      }
      133.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          DistanceUnit2.ofRaw(it.toInt())
        }
      }
      134.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          FuelUnit.fromCode(it.toInt())
        }
      }
      135.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          AppVehicleType.fromRaw(it.toInt())
        }
      }
      136.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          MappingStatus2.fromRaw(it.toInt())
        }
      }
      137.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          PowertrainType.ofRaw(it.toInt())
        }
      }
      138.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          ReaderType.fromRaw(it.toInt())
        }
      }
      139.toByte() -> {
        // Example: after tag 139 the payload 3 goes to SourceType.fromRaw, which returns NBT_EVO.
        // A code with no constant, such as 9, returns null rather than throwing.
        return (readValue(buffer) as Long?)?.let {
          SourceType.fromRaw(it.toInt())
        }
      }
      140.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          DoorLockState.fromRaw(it.toInt())
        }
      }
      141.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          RoofState.fromRaw(it.toInt())
        }
      }
      142.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          RoofType.ofRaw(it.toInt())
        }
      }
      143.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          ActivationStatus.fromRaw(it.toInt())
        }
      }
      144.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          ClimateState.fromRaw(it.toInt())
        }
      }
      145.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          ArmState.fromRaw(it.toInt())
        }
      }
      146.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          ChargingMethod.fromRaw(it.toInt())
        }
      }
      147.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          ChargingState.fromRaw(it.toInt())
        }
      }
      148.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          CarViewAngle.ofRaw(it.toInt())
        }
      }
      149.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          PbResponseErrorType.ofRaw(it.toInt())
        }
      }
      150.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          PbCarView.ofRaw(it.toInt())
        }
      }
      151.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          ConsumptionUnit.ofRaw(it.toInt())
        }
      }
      152.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          TripStatus.fromRaw(it.toInt())
        }
      }
      // Tag 153 pairs with RemoteCommand while tag 131 pairs with RemoteCommand2. They are
      // separate types, so swapping the two tags on one side would decode into the wrong enum.
      153.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          RemoteCommand.fromCode(it.toInt())
        }
      }
      154.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          OperationState.fromCode(it.toInt())
        }
      }
      155.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          ServiceErrorCode.fromCode(it.toInt())
        }
      }
      156.toByte() -> {
        return (readValue(buffer) as Long?)?.let {
          OpeningState.fromRaw(it.toInt())
        }
      }
      // Data-class tags 157 to 193 carry the list produced by asList or toList in writeValue, and
      // fromList rebuilds the object from it. as? turns any non-list payload, including null, into
      // a null result rather than an exception. The base codec reads list elements through
      // readValue, which dispatches back into this method. Nested enums and data classes inside
      // the list therefore arrive already converted before fromList sees them.
      157.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          VehicleData.fromList(it)
        }
      }
      158.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          Capabilities.fromList(it)
        }
      }
      159.toByte() -> {
        // fromList reads fields by position, so the element order here must match the order the
        // matching asList or toList wrote them in.
        return (readValue(buffer) as? List<Any?>)?.let {
          Vehicle.fromList(it)
        }
      }
      160.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          VehicleState.fromList(it)
        }
      }
      161.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbAppConfig.fromList(it)
        }
      }
      162.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbEvreZaWatchInfo.fromList(it)
        }
      }
      163.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          RemoteServiceCapability.fromList(it)
        }
      }
      164.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          VehicleTheme.fromList(it)
        }
      }
      165.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          MappingInfo.fromList(it)
        }
      }
      166.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          VehicleAttributes.fromList(it)
        }
      }
      167.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbDoorsState.fromList(it)
        }
      }
      168.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          WindowsState.fromList(it)
        }
      }
      169.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          VehicleRoofState.fromList(it)
        }
      }
      170.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          CombustionFuelLevel.fromList(it)
        }
      }
      171.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          ElectricChargingState.fromList(it)
        }
      }
      172.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          ClimateControlState.fromList(it)
        }
      }
      173.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbDistance.fromList(it)
        }
      }
      174.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbGetVehicleRequest.fromList(it)
        }
      }
      175.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbGetVehicleImageRequest.fromList(it)
        }
      }
      176.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbResponseError.fromList(it)
        }
      }
      177.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbRemoteToggle.fromList(it)
        }
      }
      178.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbTrips.fromList(it)
        }
      }
      179.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbLastTrip.fromList(it)
        }
      }
      180.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbTripDistance.fromList(it)
        }
      }
      181.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbTripDuration.fromList(it)
        }
      }
      182.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbTripConsumption.fromList(it)
        }
      }
      183.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbVehicleImage.fromList(it)
        }
      }
      184.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbMonthlyStatistics.fromList(it)
        }
      }
      185.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          ElectricDriveShare.fromList(it)
        }
      }
      186.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbLiveActivityDataModel.fromList(it)
        }
      }
      187.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          CurrentActivityState.fromList(it)
        }
      }
      188.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          RemoteActionRequest.fromList(it)
        }
      }
      189.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          RemoteAction.fromList(it)
        }
      }
      190.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbExecuteRemoteActionResponse.fromList(it)
        }
      }
      191.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbAnalyticsData.fromList(it)
        }
      }
      192.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          PbNetworkConfig.fromList(it)
        }
      }
      // 193 is the highest tag in use. Any other byte, including the base codec's own built-in
      // types, falls through to super. The base codec decodes its known types and raises an error
      // for a byte it does not recognize.
      193.toByte() -> {
        return (readValue(buffer) as? List<Any?>)?.let {
          WatchRkeVehicleReport.fromList(it)
        }
      }
      else -> super.readValueOfType(type, buffer)
    }
  }

  /**
   * The base writer calls back into this override for every list element and map entry. That way,
   * fields that are themselves enums or data classes get their own tags at any nesting depth.
   */
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
    // Branches are tested top to bottom and the first matching is check applies. Primitives,
    // strings, lists and maps match none of them and reach super at the end.
    when (value) {
      is RemoteServiceFeature -> {
        // ByteArrayOutputStream.write keeps only the low eight bits, so 129 lands as the single
        // byte 0x81. This matches the 129.toByte() label on the read side.
        stream.write(129)
        // The raw Int is not a custom type, so this recursive call drops through to the base
        // codec. The base codec writes the number with its own integer type byte and encoding.
        writeValue(stream, value.raw)
      }
      is Region -> {
        stream.write(130)
        writeValue(stream, value.raw)
      }
      is RemoteCommand2 -> {
        stream.write(131)
        writeValue(stream, value.raw)
      }
      is Brand -> {
        stream.write(132)
        writeValue(stream, value.raw)
      }
      is DistanceUnit2 -> {
        stream.write(133)
        writeValue(stream, value.raw)
      }
      is FuelUnit -> {
        stream.write(134)
        writeValue(stream, value.raw)
      }
      is AppVehicleType -> {
        stream.write(135)
        writeValue(stream, value.raw)
      }
      is MappingStatus2 -> {
        stream.write(136)
        writeValue(stream, value.raw)
      }
      is PowertrainType -> {
        stream.write(137)
        writeValue(stream, value.raw)
      }
      is ReaderType -> {
        stream.write(138)
        writeValue(stream, value.raw)
      }
      is SourceType -> {
        stream.write(139)
        // Example: SourceType.NBT_EVO becomes the byte 139 followed by the base codec's encoding
        // of the integer 3, which the reader maps back through fromRaw.
        writeValue(stream, value.raw)
      }
      is DoorLockState -> {
        stream.write(140)
        writeValue(stream, value.raw)
      }
      is RoofState -> {
        stream.write(141)
        writeValue(stream, value.raw)
      }
      is RoofType -> {
        stream.write(142)
        writeValue(stream, value.raw)
      }
      is ActivationStatus -> {
        stream.write(143)
        writeValue(stream, value.raw)
      }
      is ClimateState -> {
        stream.write(144)
        writeValue(stream, value.raw)
      }
      is ArmState -> {
        stream.write(145)
        writeValue(stream, value.raw)
      }
      is ChargingMethod -> {
        stream.write(146)
        writeValue(stream, value.raw)
      }
      is ChargingState -> {
        stream.write(147)
        writeValue(stream, value.raw)
      }
      is CarViewAngle -> {
        stream.write(148)
        writeValue(stream, value.raw)
      }
      is PbResponseErrorType -> {
        stream.write(149)
        writeValue(stream, value.raw)
      }
      is PbCarView -> {
        stream.write(150)
        writeValue(stream, value.raw)
      }
      is ConsumptionUnit -> {
        stream.write(151)
        writeValue(stream, value.raw)
      }
      is TripStatus -> {
        stream.write(152)
        writeValue(stream, value.raw)
      }
      is RemoteCommand -> {
        stream.write(153)
        writeValue(stream, value.raw)
      }
      is OperationState -> {
        stream.write(154)
        writeValue(stream, value.raw)
      }
      is ServiceErrorCode -> {
        stream.write(155)
        writeValue(stream, value.raw)
      }
      is OpeningState -> {
        stream.write(156)
        writeValue(stream, value.raw)
      }
      is VehicleData -> {
        // The tag must precede the list, because the reader consumes the tag first and expects the
        // very next value to be the list that fromList takes apart.
        stream.write(157)
        writeValue(stream, value.asList())
      }
      is Capabilities -> {
        stream.write(158)
        writeValue(stream, value.asList())
      }
      is Vehicle -> {
        stream.write(159)
        writeValue(stream, value.asList())
      }
      is VehicleState -> {
        stream.write(160)
        writeValue(stream, value.asList())
      }
      is PbAppConfig -> {
        stream.write(161)
        writeValue(stream, value.asList())
      }
      is PbEvreZaWatchInfo -> {
        stream.write(162)
        // This type exposes its list form as toList rather than asList. Either way, the element
        // order must match what the matching fromList reads by position.
        writeValue(stream, value.toList())
      }
      is RemoteServiceCapability -> {
        stream.write(163)
        writeValue(stream, value.toList())
      }
      is VehicleTheme -> {
        stream.write(164)
        writeValue(stream, value.asList())
      }
      is MappingInfo -> {
        stream.write(165)
        writeValue(stream, value.asList())
      }
      is VehicleAttributes -> {
        stream.write(166)
        writeValue(stream, value.asList())
      }
      is PbDoorsState -> {
        stream.write(167)
        writeValue(stream, value.toList())
      }
      is WindowsState -> {
        stream.write(168)
        writeValue(stream, value.toList())
      }
      is VehicleRoofState -> {
        stream.write(169)
        writeValue(stream, value.asList())
      }
      is CombustionFuelLevel -> {
        stream.write(170)
        writeValue(stream, value.toList())
      }
      is ElectricChargingState -> {
        stream.write(171)
        writeValue(stream, value.asList())
      }
      is ClimateControlState -> {
        stream.write(172)
        writeValue(stream, value.toList())
      }
      is PbDistance -> {
        stream.write(173)
        writeValue(stream, value.toList())
      }
      is PbGetVehicleRequest -> {
        stream.write(174)
        writeValue(stream, value.toList())
      }
      is PbGetVehicleImageRequest -> {
        stream.write(175)
        writeValue(stream, value.toList())
      }
      is PbResponseError -> {
        stream.write(176)
        writeValue(stream, value.toList())
      }
      is PbRemoteToggle -> {
        stream.write(177)
        writeValue(stream, value.toList())
      }
      is PbTrips -> {
        stream.write(178)
        writeValue(stream, value.asList())
      }
      is PbLastTrip -> {
        stream.write(179)
        writeValue(stream, value.asList())
      }
      is PbTripDistance -> {
        stream.write(180)
        writeValue(stream, value.toList())
      }
      is PbTripDuration -> {
        stream.write(181)
        writeValue(stream, value.asList())
      }
      is PbTripConsumption -> {
        stream.write(182)
        writeValue(stream, value.toList())
      }
      is PbVehicleImage -> {
        stream.write(183)
        writeValue(stream, value.toList())
      }
      is PbMonthlyStatistics -> {
        stream.write(184)
        writeValue(stream, value.toList())
      }
      is ElectricDriveShare -> {
        stream.write(185)
        writeValue(stream, value.asList())
      }
      is PbLiveActivityDataModel -> {
        stream.write(186)
        writeValue(stream, value.asList())
      }
      is CurrentActivityState -> {
        stream.write(187)
        writeValue(stream, value.toList())
      }
      is RemoteActionRequest -> {
        stream.write(188)
        writeValue(stream, value.asList())
      }
      is RemoteAction -> {
        stream.write(189)
        writeValue(stream, value.asList())
      }
      is PbExecuteRemoteActionResponse -> {
        stream.write(190)
        writeValue(stream, value.toList())
      }
      is PbAnalyticsData -> {
        stream.write(191)
        writeValue(stream, value.asList())
      }
      is PbNetworkConfig -> {
        stream.write(192)
        writeValue(stream, value.toList())
      }
      is WatchRkeVehicleReport -> {
        // Last custom tag in use. A new type needs the next unused byte here and the same byte in
        // readValueOfType, and must not reuse a byte already assigned above.
        stream.write(193)
        writeValue(stream, value.toList())
      }
      else -> super.writeValue(stream, value)
    }
  }
}
