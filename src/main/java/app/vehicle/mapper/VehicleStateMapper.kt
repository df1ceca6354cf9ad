/*
 * Converts the vehicle API response and its nested API types into the app's vehicle state models
 * through extension functions. toVehicleState is the entry point: it reads each optional section
 * of the response's state and hands each present section to its own converter, which converts its
 * nested enums and values in turn, while absent sections stay null. The enum converters translate
 * value by value, and three converters map the same SwitchStateApi open/close/unknown values into
 * door, roof and window types. VehicleStateMapper wraps the entry point, and the previous model
 * passed to it supplies the fields that the response does not carry.
 */
package app.vehicle.mapper

import app.climate.ActivationState
import app.climate.AlarmState
import app.climate.ChargingState
import app.climate.ClimateActivityType
import app.climate.ClimateControlState
import app.climate.CombustionFuelLevel
import app.climate.DoorState
import app.climate.DoorsState
import app.climate.ElectricChargingState
import app.climate.Mileage
import app.climate.OpeningState
import app.climate.Range
import app.climate.RoofState
import app.climate.SecurityState
import app.climate.VehicleRoofState
import app.climate.WindowState
import app.climate.WindowsState
import app.vehicle.VehicleStateDataModel
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.ChargingStatusApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.ClimateControlActivityApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.ClimateControlStateApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.CombustionFuelLevelApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.DoorsStateApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.ElectricChargingStateApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.LastStateCallStateApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.RoofStateApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.RoofStateTypeApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.SecurityOverviewModeApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.SecurityStateApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.SwitchStateApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleStateApiResponse
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleTireApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleTireStatusApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleTireStatusIssueApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleTireStatusIssueCategoryApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleTireStatusIssueTypeApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleTiresApi
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.WindowsStateApi

/**
 * Translates each charging status one to one. Because the when is an expression with no else
 * branch, a new API value stops compilation until it is mapped here. INITIALIZE becomes
 * Initialization.
 */
public fun ChargingStatusApi.toChargingStatus () : ChargingState  {
    return when (this) {
        ChargingStatusApi.CHARGING -> ChargingState.Charging
        ChargingStatusApi.WAITING_FOR_CHARGING -> ChargingState.WaitingForCharging
        ChargingStatusApi.FINISHED_FULLY_CHARGED -> ChargingState.FinishedFullyCharged
        ChargingStatusApi.NOT_CHARGING -> ChargingState.NotCharging
        ChargingStatusApi.FINISHED_NOT_FULL -> ChargingState.FinishedNotFull
        ChargingStatusApi.FINISHED_TARGET_REACHED -> ChargingState.FinishedTargetReached
        ChargingStatusApi.ERROR -> ChargingState.Error
        ChargingStatusApi.INVALID -> ChargingState.Invalid
        ChargingStatusApi.INITIALIZE -> ChargingState.Initialization
    }
}
/**
 * Maps one to one: VENTILATING becomes Ventilation, and UNKNOWN and UNDEFINED stay separate
 * values.
 */
public fun ClimateControlActivityApi.toClimateActivity () : ClimateActivityType {
    return when (this) {
        ClimateControlActivityApi.INACTIVE -> ClimateActivityType.Inactive
        ClimateControlActivityApi.STANDBY -> ClimateActivityType.Standby
        ClimateControlActivityApi.VENTILATING -> ClimateActivityType.Ventilation
        ClimateControlActivityApi.COOLING -> ClimateActivityType.Cooling
        ClimateControlActivityApi.HEATING -> ClimateActivityType.Heating
        ClimateControlActivityApi.UNKNOWN -> ClimateActivityType.Unknown
        ClimateControlActivityApi.DEFROST -> ClimateActivityType.Defrost
        ClimateControlActivityApi.UNDEFINED -> ClimateActivityType.Undefined
    }
}
/**
 * A null activity yields a null activity type, while the remaining minutes are copied unchanged.
 */
fun ClimateControlStateApi.toClimateControlState () : ClimateControlState {
    return ClimateControlState(climateControlActivityType = this.activity?.toClimateActivity(), remainingMinutes = this.remainingMinutes)
}
/**
 * The range and both fuel amounts are converted only when present, and the amounts are widened to
 * Long. The fourth constructor argument is always passed as null.
 */
public fun CombustionFuelLevelApi.toCombustionFuelLevel () : CombustionFuelLevel {
    return CombustionFuelLevel(range = this.range?.toRange() , remainingFuelPercent = this.remainingFuelPercent?.toLong() , remainingFuelLiters = this.remainingFuelLiters?.toLong() , null)
}
/**
 * Passes the same value as both constructor arguments, so a mileage of 12000 gives Mileage(12000,
 * 12000).
 */
fun Long.toMileage () : Mileage {
    return Mileage(this , this)
}
/**
 * Used for the doors, hood and trunk. toRoofSwitchState and toWindowSwitchState map the same three
 * values into their own types.
 */
public fun SwitchStateApi.toSwitchState () : DoorState {
    return when (this) {
        SwitchStateApi.OPEN -> DoorState.Open
        SwitchStateApi.CLOSE -> DoorState.Closed
        SwitchStateApi.UNKNOWN -> DoorState.Unknown
    }
}
/**
 * Each door, the hood and the trunk are converted only when present and otherwise stay null.
 * combinedState is never filled from the response, and the combined security state goes through
 * toSecurityState.
 */
public fun DoorsStateApi.toDoorsState () : DoorsState {
    return DoorsState(leftFront = this.leftFront?.toSwitchState() , leftRear = this.leftRear?.toSwitchState() , rightFront = this.rightFront?.toSwitchState() , rightRear = this.rightRear?.toSwitchState() , combinedState = null , hood = this.hood?.toSwitchState() , trunk = this.trunk?.toSwitchState() , combinedSecurityState = this.combinedSecurityState?.toSecurityState())
}
/**
 * remainingChargingMinutes and chargingConnectionType are always null here. The charger-connected
 * flag is copied as is, and the level and target are widened to Long when present.
 */
fun ElectricChargingStateApi.toElectricChargingState () : ElectricChargingState {
    return ElectricChargingState(chargingLevelPercent = this.chargingLevelPercent?.toLong() , remainingChargingMinutes = null , range = this.range?.toRange() , isChargerConnected = this.isChargerConnected , chargingConnectionType = null , chargingStatus = this.chargingStatus?.toChargingStatus() , chargingTarget = this.chargingTarget?.toLong())
}
/**
 * Checks three conditions in order: LSC support on the state, then an ACTIVATED last-state-call
 * state, then the privacy flag. Supported and activated with privacy true gives PrivacyEnabled,
 * and with privacy false or null gives Ok. Supported but not activated, or with capabilities
 * missing, gives NotActivated. A missing state or an unsupported flag gives NotSupported. The
 * plain access to capabilities compiles because reaching it requires the safe-call comparison to
 * have matched a non-null value.
 */
fun VehicleStateApiResponse.toLscState ()  : ActivationState {
    return if (this.state?.isLscSupported == true) if (this.capabilities?.lastStateCallState == LastStateCallStateApi.ACTIVATED) if (this.capabilities.isDataPrivacyEnabled == true) ActivationState.PrivacyEnabled else ActivationState.Ok else ActivationState.NotActivated else ActivationState.NotSupported
}
/**
 * Like toMileage, this passes the value twice after widening it to Long, so 350 gives Range(350,
 * 350).
 */
fun Int.toRange () : Range {
    return Range(this.toLong() , this.toLong())
}
public fun SwitchStateApi.toRoofSwitchState () : OpeningState {
    return when (this) {
        SwitchStateApi.OPEN -> OpeningState.Open
        SwitchStateApi.CLOSE -> OpeningState.Closed
        SwitchStateApi.UNKNOWN -> OpeningState.Unknown
    }
}
/**
 * The open state and the roof kind are each converted only when present.
 */
public fun RoofStateApi.toRoofState () : VehicleRoofState {
    return VehicleRoofState(roofState = this.roofState?.toRoofSwitchState() , roofStateType = this.roofStateType?.toRoofStateType())
}
public fun RoofStateTypeApi.toRoofStateType () : RoofState {
    return when (this) {
        RoofStateTypeApi.CONVERTIBLE_ROOF -> RoofState.Convertible
        RoofStateTypeApi.MOON_ROOF -> RoofState.Moon
        RoofStateTypeApi.SUN_ROOF -> RoofState.Sun
    }
}
/**
 * The five alarm modes map one to one, and ARMED and FULLY_ARMED stay distinct.
 */
public fun SecurityOverviewModeApi.toSecurityOverviewMode () : AlarmState {
    return when (this) {
        SecurityOverviewModeApi.DATA_UNAVAILABLE -> AlarmState.DataUnavailable
        SecurityOverviewModeApi.NOT_ARMED -> AlarmState.NotArmed
        SecurityOverviewModeApi.PARTIALLY_ARMED -> AlarmState.PartiallyArmed
        SecurityOverviewModeApi.FULLY_ARMED -> AlarmState.FullyArmed
        SecurityOverviewModeApi.ARMED -> AlarmState.Armed
    }
}
public fun SecurityStateApi.toSecurityState () : SecurityState {
    return when (this) {
        SecurityStateApi.LOCKED -> SecurityState.Locked
        SecurityStateApi.PARTIALLY_LOCKED -> SecurityState.PartiallyLocked
        SecurityStateApi.SECURED -> SecurityState.Secured
        SecurityStateApi.UNLOCKED -> SecurityState.Unlocked
    }
}
/**
 * A null issue list gives null rankedIssues rather than an empty list.
 */
public fun VehicleTireStatusApi.toTireStatus () : VehicleTireStatus {
    return VehicleTireStatus(rankedIssues = this.rankedIssues?.toTireIssues())
}
/**
 * The API names tires frontLeft/rearLeft while the model uses leftFront/leftRear. The named
 * arguments pair them, so reordering the arguments cannot swap tires.
 */
public fun VehicleTiresApi.toTires () : TiresState {
    return TiresState(leftFront = this.frontLeft?.toTire() , rightFront = this.frontRight?.toTire() , leftRear = this.rearLeft?.toTire() , rightRear = this.rearRight?.toTire())
}
/**
 * Builds the full model from the response. lastFetched is always null, and a missing timestamp
 * becomes the empty string. The service and check-control counts are list sizes that default to 0
 * when the state or the list is missing, so three required services give 3 and an absent list
 * gives 0. The response does not carry numberOfRecallMessages, isRsuAvailable, isResSupported or
 * isResEnabled, so they are copied from previous and are null when previous is null. Every other
 * section is null when absent.
 */
public fun VehicleStateApiResponse.toVehicleState (previous : VehicleStateDataModel?) : VehicleStateDataModel {
    return VehicleStateDataModel(lastFetched = null , lastUpdatedAt = this.state?.lastUpdatedAt ?: emptyString() , range = this.state?.range?.toRange() , currentMileage = this.state?.currentMileage?.toMileage() , doorsState = this.state?.doorsState?.toDoorsState() , windowsState = this.state?.windowsState?.toWindowsState() , roofState = this.state?.roofState?.toRoofState() , lscAndPrivacyState = this.toLscState() , numberOfRequiredServices = this.state?.requiredServices?.size?.toLong() ?: 0L , numberOfCheckControlMessages = this.state?.checkControlMessages?.size?.toLong() ?: 0L , numberOfRecallMessages = previous?.numberOfRecallMessages , isRsuAvailable = previous?.isRsuAvailable , isResSupported = previous?.isResSupported , isResEnabled = previous?.isResEnabled , combustionFuelLevel = this.state?.combustionFuelLevel?.toCombustionFuelLevel() , electricChargingState = this.state?.electricChargingState?.toElectricChargingState() , climateControlState = this.state?.climateControlState?.toClimateControlState() , tireState = this.state?.tireState?.toTires() , securityOverviewMode = this.state?.securityOverviewMode?.toSecurityOverviewMode())
}
public fun emptyString () : String = ""
/**
 * A tire without a status yields a VehicleTire whose status is null.
 */
public fun VehicleTireApi.toTire () : VehicleTire {
    return VehicleTire(status = this.status?.toTireStatus())
}
public fun VehicleTireStatusIssueCategoryApi.toTireIssueCategory () : IssueCategory {
    return when(this) {
        VehicleTireStatusIssueCategoryApi.UNKNOWN -> IssueCategory.UnknownCategory
        VehicleTireStatusIssueCategoryApi.CHECK_CONTROL_MESSAGE -> IssueCategory.CheckControlCategory
        VehicleTireStatusIssueCategoryApi.TIRE -> IssueCategory.TireCategory
    }
}
public fun VehicleTireStatusIssueTypeApi.toTireIssueType () : IssueType {
    return when(this) {
        VehicleTireStatusIssueTypeApi.UNKNOWN -> IssueType.UnknownIssueType
        VehicleTireStatusIssueTypeApi.DEFECT -> IssueType.DefectType
        VehicleTireStatusIssueTypeApi.WEAR -> IssueType.WearType
    }
}
/**
 * Keeps the order and length of the ranked list, so an empty list gives an empty list. Each
 * issue's category and type are null when missing.
 */
public fun List<VehicleTireStatusIssueApi> .toTireIssues () : List<VehicleTireStatusIssue> {
    return this.map { VehicleTireStatusIssue(category = it.category?.toTireIssueCategory() , type = it.type?.toTireIssueType()) }
}
public fun SwitchStateApi.toWindowSwitchState () : WindowState {
    return when (this) {
        SwitchStateApi.OPEN -> WindowState.Open
        SwitchStateApi.CLOSE -> WindowState.Closed
        SwitchStateApi.UNKNOWN -> WindowState.Unknown
    }
}
/**
 * The rear window is mapped alongside the four side windows, and combinedState is always null.
 */
public fun WindowsStateApi.toWindowsState () : WindowsState {
    return WindowsState(leftFront = this.leftFront?.toWindowSwitchState() , leftRear = this.leftRear?.toWindowSwitchState() , rightFront = this.rightFront?.toWindowSwitchState() , rightRear = this.rightRear?.toWindowSwitchState() , rear = this.rear?.toWindowSwitchState() , combinedState = null)
}

/** The name under which the use cases call the mapping above. */
object VehicleStateMapper {
    /**
     * Delegates to the extension. existingVehicleState may be null, in which case the carried-over
     * recall count and the isRsu/isRes flags come out null.
     */
    fun toVehicleState(response: VehicleStateApiResponse, existingVehicleState: VehicleStateDataModel?): VehicleStateDataModel =
        response.toVehicleState(existingVehicleState)
}
