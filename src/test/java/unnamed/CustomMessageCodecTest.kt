/*
 * Round-trips one value of each Dart model kind through CustomMessageCodec, encoded the way Dart's
 * side writes it and decoded the way the app reads it. DartPigeonCodec widens each Int to Long
 * before handing it to the base writer. The test therefore covers the app's reading of 64-bit
 * integers inside nested models, enums and nullable fields.
 */
package unnamed

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Test

/** Dart's Pigeon codec writes every int as a 64-bit value; the app reads them as Long. */
class DartPigeonCodec : CustomMessageCodec() {
    /**
     * Widening happens before delegating, so the base writer only ever sees a Long where Dart
     * would send an Int.
     */
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) =
        super.writeValue(stream, if (value is Int) value.toLong() else value)
}

class CustomMessageCodecTest {
    private fun roundTrip(value: Any?): Any? =
        CustomMessageCodec().decodeMessage(DartPigeonCodec().encodeMessage(value).flip() as ByteBuffer)

    @Test
    fun dartModelsOfEveryKindSurviveTheWire() {
        val state = VehicleState(
            lastFetched = "2025-01-01T10:00:00Z",
            lastUpdatedAt = "2025-01-01T09:59:00Z",
            range = PbDistance(320, 199),
            currentMileage = PbDistance(12_000, 7_456),
            doorsState = PbDoorsState(leftFront = RoofState.OPEN, combinedSecurityState = DoorLockState.PARTIALLY_LOCKED),
            windowsState = WindowsState(rear = RoofState.CLOSED),
            roofState = VehicleRoofState(RoofState.CLOSED, RoofType.SUN),
            lscAndPrivacyState = ActivationStatus.PRIVACY_ENABLED,
            numberOfRequiredServices = 2,
            numberOfCheckControlMessages = null,
            numberOfRecallMessages = 0,
            isRsuAvailable = true,
            isResSupported = null,
            isResEnabled = false,
            isLeftSteering = true,
            combustionFuelLevel = CombustionFuelLevel(PbDistance(80, 50), 20, 9, null),
            electricChargingState = ElectricChargingState(76, 45, PbDistance(240, 149), true, ChargingMethod.CONDUCTIVE, ChargingState.CHARGING, 80),
            climateControlState = ClimateControlState(ClimateState.COOLING, 12),
            securityOverviewMode = ArmState.PARTIALLY_ARMED,
        )
        val messages = listOf(
            state,
            PbAppConfig(Brand.MINI, VehicleTheme(accent = 0xFF1C69D4), DistanceUnit2.MILES, FuelUnit.GALLONS, Region.HONG_KONG),
            RemoteAction(RemoteCommand.HORN, OperationState.FAILURE, ServiceErrorCode.TOO_FAR_AWAY, true),
            PbEvreZaWatchInfo("reader-1", false, listOf(RemoteServiceFeature.TRUNK)),
            PbTrips(status = TripStatus.SUCCESS, lastTrip = PbLastTrip(fuelConsumption = PbTripConsumption(6.4, ConsumptionUnit.L_100KM), id = "t1")),
        )
        // The comparison depends on the models' equals, and a boxed Long never equals a boxed Int,
        // so an integer field decoded with the other type fails here.
        assertEquals(messages, roundTrip(messages))
    }
}
