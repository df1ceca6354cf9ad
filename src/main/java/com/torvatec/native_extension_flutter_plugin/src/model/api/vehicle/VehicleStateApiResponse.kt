/*
 * Gson models of the vehicle state. The response pairs the state with the vehicle's capabilities.
 * The state gathers doors, windows, roof, required services, check control messages, fuel,
 * charging, climate, tires and the security overview. Each field is nullable, so a missing section
 * reads as null, and an absent list stays null instead of becoming empty.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

/** The vehicle state that the REST backend returns for a VIN. */
data class VehicleStateApiResponse(
    @SerializedName("state")
    val state: VehicleStateApi?,
    @SerializedName("capabilities")
    val capabilities: CapabilitiesApi?
)

/**
 * range here and range in ElectricChargingStateApi are separate fields, both plain Ints.
 * lastUpdatedAt stays the raw string the backend sent; this model does not parse it.
 */
data class VehicleStateApi(
    @SerializedName("isLscSupported")
    val isLscSupported: Boolean?,
    @SerializedName("lastUpdatedAt")
    val lastUpdatedAt: String?,
    @SerializedName("range")
    val range: Int?,
    @SerializedName("currentMileage")
    val currentMileage: Long?,
    @SerializedName("doorsState")
    val doorsState: DoorsStateApi?,
    @SerializedName("windowsState")
    val windowsState: WindowsStateApi?,
    @SerializedName("roofState")
    val roofState: RoofStateApi?,
    @SerializedName("requiredServices")
    val requiredServices: List<RequiredServicesApi>?,
    @SerializedName("checkControlMessages")
    val checkControlMessages: List<CheckControlMessagesApi>?,
    @SerializedName("combustionFuelLevel")
    val combustionFuelLevel: CombustionFuelLevelApi?,
    @SerializedName("electricChargingState")
    val electricChargingState: ElectricChargingStateApi?,
    @SerializedName("climateControlState")
    val climateControlState: ClimateControlStateApi?,
    @SerializedName("tireState")
    val tireState: VehicleTiresApi?,
    @SerializedName("securityOverviewMode")
    val securityOverviewMode: SecurityOverviewModeApi?
)

/**
 * Six openings each carry a SwitchStateApi, with one combined security state for the whole vehicle
 * beside them.
 */
data class DoorsStateApi(
    @SerializedName("leftFront")
    val leftFront: SwitchStateApi?,
    @SerializedName("leftRear")
    val leftRear: SwitchStateApi?,
    @SerializedName("rightFront")
    val rightFront: SwitchStateApi?,
    @SerializedName("rightRear")
    val rightRear: SwitchStateApi?,
    @SerializedName("hood")
    val hood: SwitchStateApi?,
    @SerializedName("trunk")
    val trunk: SwitchStateApi?,
    @SerializedName("combinedSecurityState")
    val combinedSecurityState: SecurityStateApi?
)

/**
 * Five panes, with rear as its own entry; the roof is reported apart in VehicleStateApi.roofState.
 */
data class WindowsStateApi(
    @SerializedName("leftFront")
    val leftFront: SwitchStateApi?,
    @SerializedName("leftRear")
    val leftRear: SwitchStateApi?,
    @SerializedName("rightFront")
    val rightFront: SwitchStateApi?,
    @SerializedName("rightRear")
    val rightRear: SwitchStateApi?,
    @SerializedName("rear")
    val rear: SwitchStateApi?
)

/**
 * chargingLevelPercent and chargingTarget are whole numbers. isChargerConnected is nullable, so
 * null is not the same as false.
 */
data class ElectricChargingStateApi(
    @SerializedName("chargingLevelPercent")
    val chargingLevelPercent: Int?,
    @SerializedName("range")
    val range: Int?,
    @SerializedName("isChargerConnected")
    val isChargerConnected: Boolean?,
    @SerializedName("chargingStatus")
    val chargingStatus: ChargingStatusApi?,
    @SerializedName("chargingTarget")
    val chargingTarget: Int?
)

/** Any other state reads as null, which counts as not activated. */
enum class LastStateCallStateApi {
    @SerializedName("ACTIVATED")
    ACTIVATED
}

/** Other states read as null and are counted as pending services. */
enum class RequiredServiceStatusApi {
    @SerializedName("OK")
    OK,
    @SerializedName("UNKNOWN")
    UNKNOWN
}
