package vehicle.mapping

import app.vehicle.VehicleDataModel
import app.vehicle.toAccountStatus
import app.vehicle.toCommands
import app.vehicle.toConnectionState
import app.vehicle.toDeviceKind
import app.vehicle.toMappingInfo
import app.vehicle.toPairInfo
import app.vehicle.toPowertrain
import app.vehicle.toVehicleDetailsModel
import app.vehicle.toViewMap
import unnamed.PbVehicleData

/**
 * attributes feeds model, powertrainType, deviceType and attributes, and mappingInfo feeds
 * mappingState and mappingInfo. A change to either source touches several fields.
 */
fun PbVehicleData.toVehicleDetails(): VehicleDataModel =
    VehicleDataModel(
        vin = vin,
        vehicleImages = vehicleImages.toViewMap(),
        model = attributes.model,
        capabilities = remoteServiceCapabilities.toCommands(),
        powertrainType = attributes.drivetrain.toPowertrain(),
        deviceType = attributes.telematicsUnit.toDeviceKind(),
        accountStatus = appVehicleType.toAccountStatus(),
        mappingState = mappingInfo.mappingStatus.toConnectionState(),
        vehiclePairInfo = capabilities.toPairInfo(),
        attributes = attributes.toVehicleDetailsModel(),
        mappingInfo = mappingInfo.toMappingInfo(),
    )
