/*
 * Converts protobuf vehicle-status messages and enums into this package's domain types, one
 * extension function per source type. Enum mappers are exhaustive when expressions with no else
 * branch, so a new constant in a protobuf enum stops compilation until a branch is added. Message
 * mappers copy scalar fields directly and hand nested values to the enum and distance mappers,
 * mostly through safe calls so that an absent nested field becomes null. The functions hold no
 * state and can be called in any order.
 */
package app.climate

import unnamed.ActivationStatus
import unnamed.ArmState
import unnamed.ChargingMethod
import unnamed.ClimateState
import unnamed.DoorLockState
import unnamed.ChargingState as PbChargingState
import unnamed.ClimateControlState as PbClimateControlState
import unnamed.CombustionFuelLevel as PbCombustionFuelLevel
import unnamed.PbDistance
import unnamed.PbDoorsState
import unnamed.ElectricChargingState as PbElectricChargingState
import unnamed.RoofState as PbRoofState
import unnamed.VehicleRoofState as PbVehicleRoofState
import unnamed.WindowsState as PbWindowsState
import unnamed.RoofType

/**
 * Builds the battery snapshot: range goes through the distance mapper, connection type and status
 * through their enum mappers, while percent, minutes, the connection flag and the target are
 * copied as they are.
 */
fun PbElectricChargingState.toBatteryState(): ElectricChargingState {
    return ElectricChargingState(
        chargingLevelPercent = this.chargingLevelPercent,
        remainingChargingMinutes = this.remainingChargingMinutes,
        range = this.range.toValueWithTimestamp(),
        isChargerConnected = this.isChargerConnected,
        chargingConnectionType = this.chargingConnectionType.toConductivityState(),
        chargingStatus = this.chargingStatus.toChargingState(),
        chargingTarget = this.chargingTarget,
    )
}

/**
 * One-to-one mapping in which NOT_SET, UNKNOWN and INVALID stay distinct rather than being merged.
 */
fun ChargingMethod.toConductivityState(): ConductivityState {
    return when (this) {
        ChargingMethod.NOT_SET -> ConductivityState.NotSet
        ChargingMethod.CONDUCTIVE -> ConductivityState.Conductive
        ChargingMethod.INDUCTIVE -> ConductivityState.Inductive
        ChargingMethod.UNKNOWN -> ConductivityState.Unknown
        ChargingMethod.INVALID -> ConductivityState.Invalid
    }
}

/**
 * Each of the ten protobuf constants maps to the same-named object, and none are folded together.
 */
fun PbChargingState.toChargingState(): ChargingState {
    return when (this) {
        PbChargingState.NOT_SET -> ChargingState.NotSet
        PbChargingState.CHARGING -> ChargingState.Charging
        PbChargingState.WAITING_FOR_CHARGING -> ChargingState.WaitingForCharging
        PbChargingState.FINISHED_FULLY_CHARGED -> ChargingState.FinishedFullyCharged
        PbChargingState.NOT_CHARGING -> ChargingState.NotCharging
        PbChargingState.FINISHED_NOT_FULL -> ChargingState.FinishedNotFull
        PbChargingState.FINISHED_TARGET_REACHED -> ChargingState.FinishedTargetReached
        PbChargingState.ERROR -> ChargingState.Error
        PbChargingState.INVALID -> ChargingState.Invalid
        PbChargingState.INITIALIZATION -> ChargingState.Initialization
    }
}

/**
 * Copies the kilometre and mile values unchanged; no unit conversion happens here, so the two
 * agree only if the source values already do.
 */
fun PbDistance.toValueWithTimestamp(): Range {
    return Range(
        kilometers = this.valueKm,
        miles = this.valueMiles,
    )
}

/**
 * Combines the mapped range with fuel percent, litres and gallons copied directly from the
 * message.
 */
fun PbCombustionFuelLevel.toClimateZone(): CombustionFuelLevel {
    return CombustionFuelLevel(
        range = this.range.toValueWithTimestamp(),
        remainingFuelPercent = this.remainingFuelPercent,
        remainingFuelLiters = this.remainingFuelLiters,
        remainingFuelGallons = this.remainingFuelGallons,
    )
}

/**
 * Keeps only the kilometre value and drops miles; the timestamp is set to 0 rather than read from
 * the message, so a 12345 km reading gives Mileage(12345, 0).
 */
fun PbDistance.toTimedValue(): Mileage {
    return Mileage(
        kilometers = this.valueKm,
        timestampInEpochMillis = 0,
    )
}

fun PbRoofState.toWindowState(): DoorState {
    return when (this) {
        PbRoofState.NOT_SET -> DoorState.NotSet
        PbRoofState.OPEN -> DoorState.Open
        PbRoofState.CLOSED -> DoorState.Closed
        PbRoofState.UNKNOWN -> DoorState.Unknown
    }
}

/**
 * Each field is mapped only when present, so a null door in the message stays null; the combined
 * security state goes through the lock mapper instead of the opening mapper.
 */
fun PbDoorsState.toDoorsSnapshot(): DoorsState {
    return DoorsState(
        leftFront = this.leftFront?.toWindowState(),
        leftRear = this.leftRear?.toWindowState(),
        rightFront = this.rightFront?.toWindowState(),
        rightRear = this.rightRear?.toWindowState(),
        combinedState = this.combinedState?.toWindowState(),
        hood = this.hood?.toWindowState(),
        trunk = this.trunk?.toWindowState(),
        combinedSecurityState = this.combinedSecurityState?.toLockState(),
    )
}

/**
 * Same four-value mapping as toWindowState but producing OpeningState, which toTopState uses for
 * the roof opening.
 */
fun PbRoofState.toDoorState(): OpeningState {
    return when (this) {
        PbRoofState.NOT_SET -> OpeningState.NotSet
        PbRoofState.OPEN -> OpeningState.Open
        PbRoofState.CLOSED -> OpeningState.Closed
        PbRoofState.UNKNOWN -> OpeningState.Unknown
    }
}

/**
 * Maps the kind of roof, not whether it is open, onto the like-named RoofState objects.
 */
fun RoofType.toRoofState(): RoofState {
    return when (this) {
        RoofType.NOT_SET -> RoofState.NotSet
        RoofType.CONVERTIBLE -> RoofState.Convertible
        RoofType.MOON -> RoofState.Moon
        RoofType.SUN -> RoofState.Sun
        RoofType.UNKNOWN -> RoofState.Unknown
    }
}

/**
 * ARMED and FULLY_ARMED stay separate results, and DATA_UNAVAILABLE gets its own DataUnavailable
 * state.
 */
fun ArmState.toAlarmState(): AlarmState {
    return when (this) {
        ArmState.DATA_UNAVAILABLE -> AlarmState.DataUnavailable
        ArmState.NOT_ARMED -> AlarmState.NotArmed
        ArmState.PARTIALLY_ARMED -> AlarmState.PartiallyArmed
        ArmState.FULLY_ARMED -> AlarmState.FullyArmed
        ArmState.ARMED -> AlarmState.Armed
    }
}

/**
 * Six-way lock mapping, used for the combined security state of the doors.
 */
fun DoorLockState.toLockState(): SecurityState {
    return when (this) {
        DoorLockState.NOT_SET -> SecurityState.NotSet
        DoorLockState.LOCKED -> SecurityState.Locked
        DoorLockState.PARTIALLY_LOCKED -> SecurityState.PartiallyLocked
        DoorLockState.SECURED -> SecurityState.Secured
        DoorLockState.UNLOCKED -> SecurityState.Unlocked
        DoorLockState.UNKNOWN -> SecurityState.Unknown
    }
}

/**
 * Pairs the roof opening state with the roof kind; either is null when the message omits it.
 */
fun PbVehicleRoofState.toTopState(): VehicleRoofState {
    return VehicleRoofState(
        roofState = this.roofState?.toDoorState(),
        roofStateType = this.roofStateType?.toRoofState(),
    )
}

/**
 * UNKNOWN and UNDEFINED are kept as two separate activity types.
 */
fun ClimateState.toClimateActivityType(): ClimateActivityType {
    return when (this) {
        ClimateState.UNKNOWN -> ClimateActivityType.Unknown
        ClimateState.INACTIVE -> ClimateActivityType.Inactive
        ClimateState.STANDBY -> ClimateActivityType.Standby
        ClimateState.VENTILATION -> ClimateActivityType.Ventilation
        ClimateState.COOLING -> ClimateActivityType.Cooling
        ClimateState.HEATING -> ClimateActivityType.Heating
        ClimateState.DEFROST -> ClimateActivityType.Defrost
        ClimateState.UNDEFINED -> ClimateActivityType.Undefined
    }
}

/**
 * The activity is mapped only when present, while remaining minutes are passed through unchanged.
 */
fun PbClimateControlState.toClimateControlState(): ClimateControlState {
    return ClimateControlState(
        climateControlActivityType = this.climateControlActivity?.toClimateActivityType(),
        remainingMinutes = this.remainingMinutes,
    )
}

/**
 * Third mapping of the roof enum, this time to WindowState for the window fields.
 */
fun PbRoofState.toSunroofState(): WindowState {
    return when (this) {
        PbRoofState.NOT_SET -> WindowState.NotSet
        PbRoofState.OPEN -> WindowState.Open
        PbRoofState.CLOSED -> WindowState.Closed
        PbRoofState.UNKNOWN -> WindowState.Unknown
    }
}

/**
 * Maps the four side windows, the rear window and the combined state, each null when absent from
 * the message.
 */
fun PbWindowsState.toDoorsState(): WindowsState {
    return WindowsState(
        leftFront = this.leftFront?.toSunroofState(),
        leftRear = this.leftRear?.toSunroofState(),
        rightFront = this.rightFront?.toSunroofState(),
        rightRear = this.rightRear?.toSunroofState(),
        rear = this.rear?.toSunroofState(),
        combinedState = this.combinedState?.toSunroofState(),
    )
}

/**
 * PRIVACY_ENABLED becomes its own state, separate from NotActivated and NotSupported.
 */
fun ActivationStatus.toPrivacyState(): ActivationState {
    return when (this) {
        ActivationStatus.NOT_SET -> ActivationState.NotSet
        ActivationStatus.OK -> ActivationState.Ok
        ActivationStatus.PRIVACY_ENABLED -> ActivationState.PrivacyEnabled
        ActivationStatus.NOT_ACTIVATED -> ActivationState.NotActivated
        ActivationStatus.NOT_SUPPORTED -> ActivationState.NotSupported
    }
}
