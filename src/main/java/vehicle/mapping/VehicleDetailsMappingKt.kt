/*
 * Builds the app's vehicle details model from the vehicle protobuf. The attributes message
 * supplies the model name, the powertrain, the telematics unit kind and the nested attributes
 * model, and the mapping info supplies both the connection state and the summary.
 */
package vehicle.mapping

import app.vehicle.VehicleDataModel
import app.vehicle.toAccountStatus
import app.vehicle.toCommands
import app.vehicle.toConnectionState
import app.vehicle.toDeviceKind
import app.vehicle.toVehicleSummary as toMappingInfo
import app.vehicle.toPairInfo
import app.vehicle.toPowertrain
import app.vehicle.toVehicleDetails as toVehicleDetailsModel
import app.vehicle.toViewMap
import unnamed.VehicleData as PbVehicleData

/**
 * Null entries are filtered out of the remote service capability list before conversion, while
 * every other field goes straight to its converter with no null check.
 */
fun PbVehicleData.toVehicleDetails(): VehicleDataModel =
    VehicleDataModel(
        vin = vin,
        vehicleImages = vehicleImages.toViewMap(),
        modelName = attributes.model,
        remoteServiceCapability = remoteServiceCapabilities.filterNotNull().toCommands(),
        driveTrainType = attributes.drivetrain.toPowertrain(),
        telematicsUnitType = attributes.telematicsUnit.toDeviceKind(),
        vehicleType = appVehicleType.toAccountStatus(),
        mappingStatus = mappingInfo.mappingStatus.toConnectionState(),
        vehicleCapabilities = capabilities.toPairInfo(),
        attributes = attributes.toVehicleDetailsModel(),
        mappingInfo = mappingInfo.toMappingInfo(),
    )
