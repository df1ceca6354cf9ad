/*
 * Aggregates one vehicle's VIN, images keyed by SideViewType, remote command variants, attributes,
 * mapping data and capabilities. All fields are non-null, so each must be supplied at
 * construction.
 */
package app.vehicle

data class VehicleDataModel(
    val vin: String,
    val vehicleImages: Map<SideViewType, String>,
    val modelName: String,
    val remoteServiceCapability: List<RemoteCommandVariant>,
    val attributes: VehicleAttributesModel,
    val mappingInfo: MappingInfoModel,
    val driveTrainType: PowertrainType,
    val telematicsUnitType: ModuleType,
    val vehicleType: ConnectionState,
    val mappingStatus: MappingStatus2,
    val vehicleCapabilities: VehicleCapabilities
)
