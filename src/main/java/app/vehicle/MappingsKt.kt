/*
 * Converts types from the unnamed package into the app's own vehicle models, mostly through
 * exhaustive enum mappings with one branch per source value. toVehicleDetails builds a
 * VehicleAttributesModel by chaining toBrand, toPowertrain, toDeviceType and toSystemType, and
 * toVehicleSummary chains toConnectionState in the same way. toViewAngle throws for views it does
 * not map, and toViewMap catches that failure so an image list still produces a map. No function
 * keeps state, so they can be called in any order.
 */
package app.vehicle

import unnamed.AppVehicleType
import unnamed.Capabilities
import unnamed.MappingInfo
import unnamed.PbCarView
import unnamed.PbVehicleImage
import unnamed.ReaderType
import unnamed.RemoteCommand2
import unnamed.RemoteServiceCapability
import unnamed.SourceType
import unnamed.VehicleAttributes

/**
 * Counts Electric, ElectricWithRangeExtender and PluginHybrid as electric, but not Hybrid or
 * MildHybrid. The when has no else branch, so a new PowertrainType value stops compilation until
 * it is placed in one of the two groups.
 */
fun PowertrainType.isElectric(): Boolean {
    return when (this) {
        PowertrainType.Electric,
        PowertrainType.ElectricWithRangeExtender,
        PowertrainType.PluginHybrid -> true

        PowertrainType.Combustion,
        PowertrainType.NotSet,
        PowertrainType.Hybrid,
        PowertrainType.MildHybrid -> false
    }
}

/**
 * The receiver is the source unnamed.Brand, and the result is the app's Brand.
 */
fun unnamed.Brand.toBrand(): Brand = when (this) {
    unnamed.Brand.BMW -> Brand.BmwBrand
    unnamed.Brand.MINI -> Brand.MiniBrand
}

/**
 * Only these three views are mapped. Every other PbCarView throws NotImplementedError, which
 * callers must handle; toViewMap skips such views.
 */
fun PbCarView.toViewAngle(): SideViewType = when (this) {
    PbCarView.SIDE_VIEW_LEFT -> SideViewType.SideViewLeft
    PbCarView.FRONT_VIEW -> SideViewType.FrontView
    PbCarView.ANGLE_SIDE_VIEW_FORTY -> SideViewType.AngleSideViewForty
    else -> throw NotImplementedError()
}

fun unnamed.PowertrainType.toPowertrain(): PowertrainType = when (this) {
    unnamed.PowertrainType.NOT_SET -> PowertrainType.NotSet
    unnamed.PowertrainType.COMBUSTION -> PowertrainType.Combustion
    unnamed.PowertrainType.ELECTRIC -> PowertrainType.Electric
    unnamed.PowertrainType.ELECTRIC_WITH_RANGE_EXTENDER -> PowertrainType.ElectricWithRangeExtender
    unnamed.PowertrainType.HYBRID -> PowertrainType.Hybrid
    unnamed.PowertrainType.MILD_HYBRID -> PowertrainType.MildHybrid
    unnamed.PowertrainType.PLUGIN_HYBRID -> PowertrainType.PluginHybrid
}

fun SourceType.toSystemType(): ProtocolType = when (this) {
    SourceType.LEGACY -> ProtocolType.Legacy
    SourceType.NBT -> ProtocolType.Nbt
    SourceType.ENTRY -> ProtocolType.Entry
    SourceType.NBT_EVO -> ProtocolType.NbtEvo
    SourceType.ENTRY_EVO -> ProtocolType.EntryEvo
    SourceType.MGU -> ProtocolType.Mgu
    SourceType.IDC -> ProtocolType.Idc
    SourceType.OTHER -> ProtocolType.Other
    SourceType.IDC_EVO -> ProtocolType.IdcEvo
}

/**
 * Copies the three flags unchanged and converts only mappingStatus. isPrimaryUser is read from the
 * same receiver as the other fields.
 */
fun MappingInfo.toVehicleSummary(): MappingInfoModel {
    return MappingInfoModel(
        isAssociated = this.isAssociated,
        isLmmEnabled = this.isLmmEnabled,
        mappingStatus = this.mappingStatus.toConnectionState(),
        isPrimaryUser = isPrimaryUser
    )
}

/**
 * Each source status maps to the app value of the same name, including UNKNOWN to Unknown.
 */
fun unnamed.MappingStatus2.toConnectionState(): MappingStatus2 = when (this) {
    unnamed.MappingStatus2.CLIENT_ONLY -> MappingStatus2.ClientOnly
    unnamed.MappingStatus2.UNCONFIRMED -> MappingStatus2.Unconfirmed
    unnamed.MappingStatus2.PENDING -> MappingStatus2.Pending
    unnamed.MappingStatus2.CONFIRMED -> MappingStatus2.Confirmed
    unnamed.MappingStatus2.PROVISIONED -> MappingStatus2.Provisioned
    unnamed.MappingStatus2.UNKNOWN -> MappingStatus2.Unknown
}

/**
 * distinct() removes equal RemoteServiceCapability entries before mapping, keeping the first
 * occurrence in order. It does not compare only the type, so two unequal capabilities with the
 * same type both map to the same variant. For example, [UNLOCK, LOCK, UNLOCK] as equal entries
 * gives [Unlock, Lock2].
 */
fun List<RemoteServiceCapability>.toCommands(): List<RemoteCommandVariant> {
    return this.distinct().map {
        when (it.type) {
            RemoteCommand2.UNLOCK -> RemoteCommandVariant.Unlock
            RemoteCommand2.LOCK -> RemoteCommandVariant.Lock2
            RemoteCommand2.LIGHTS -> RemoteCommandVariant.Lights
            RemoteCommand2.HORN -> RemoteCommandVariant.Horn
            RemoteCommand2.CLIMATIZE -> RemoteCommandVariant.Climatize
            RemoteCommand2.CLIMATIZE_ENGINE_START -> RemoteCommandVariant.ClimatizeEngineStart
            RemoteCommand2.LOCATE -> RemoteCommandVariant.Locate
        }
    }
}

/**
 * Maps each ReaderType to the ModuleType of the same name. toVehicleDetails uses this for
 * telematicsUnit.
 */
fun ReaderType.toDeviceType(): ModuleType = when (this) {
    ReaderType.COMBOX -> ModuleType.Combox
    ReaderType.TCB -> ModuleType.Tcb
    ReaderType.ATM1 -> ModuleType.Atm1
    ReaderType.ATM2 -> ModuleType.Atm2
    ReaderType.WAVE01 -> ModuleType.Wave01
    ReaderType.WAVE11 -> ModuleType.Wave11
    ReaderType.OTHER -> ModuleType.Other
}

/**
 * Gives the same ReaderType to ModuleType result as toDeviceType for every value.
 */
fun ReaderType.toDeviceKind(): ModuleType = when (this) {
    ReaderType.COMBOX -> ModuleType.Combox
    ReaderType.TCB -> ModuleType.Tcb
    ReaderType.ATM1 -> ModuleType.Atm1
    ReaderType.ATM2 -> ModuleType.Atm2
    ReaderType.WAVE01 -> ModuleType.Wave01
    ReaderType.WAVE11 -> ModuleType.Wave11
    ReaderType.OTHER -> ModuleType.Other
}

/**
 * lastFetched, model, year, color and headUnitRaw pass through unchanged. headUnitRaw keeps the
 * source head-unit value next to the mapped headUnitType, which stays useful when that type is
 * Other.
 */
fun VehicleAttributes.toVehicleDetails(): VehicleAttributesModel {
    return VehicleAttributesModel(
        lastFetched = this.lastFetched,
        model = this.model,
        year = this.year,
        color = this.color,
        brand = this.brand.toBrand(),
        drivetrain = this.drivetrain.toPowertrain(),
        telematicsUnit = this.telematicsUnit.toDeviceType(),
        headUnitType = this.headUnitType.toSystemType(),
        headUnitRaw = this.headUnitRaw
    )
}

/**
 * Carries over only the sustainability and alarm flags from Capabilities.
 */
fun Capabilities.toPairInfo(): VehicleCapabilities {
    return VehicleCapabilities(
        isSustainabilitySupported = isSustainabilitySupported,
        isAlarmSystemSupported = isAlarmSystemSupported
    )
}

/**
 * runCatching also turns any other exception from toViewAngle into a skipped image. For example,
 * images FRONT_VIEW "a", FRONT_VIEW "b" and one unmapped view "c" give {FrontView: "b"}.
 */
fun List<PbVehicleImage>.toViewMap(): Map<SideViewType, String> {
    // Keys come from the view angle, so when two images share a view the later path replaces the
    // earlier one. Any view without a mapping is skipped.
    return this.mapNotNull { image ->
        runCatching { image.carView.toViewAngle() }.getOrNull()?.let { it to image.imagePath }
    }.toMap()
}

/**
 * Each AppVehicleType value maps to the ConnectionState of the same name.
 */
fun AppVehicleType.toAccountStatus(): ConnectionState = when (this) {
    AppVehicleType.DEMO -> ConnectionState.Demo
    AppVehicleType.PREDELIVERY -> ConnectionState.Predelivery
    AppVehicleType.CONNECTED -> ConnectionState.Connected
    AppVehicleType.NONCONNECTED -> ConnectionState.NonConnected
}
