/*
 * Describes one vehicle's attributes; year and color are the only nullable fields, so the rest
 * must be supplied.
 */
package app.vehicle

data class VehicleAttributesModel(
    val lastFetched: String,
    val model: String,
    val year: Long?,
    val color: Long?,
    val brand: Brand,
    val drivetrain: PowertrainType,
    val telematicsUnit: ModuleType,
    val headUnitType: ProtocolType,
    val headUnitRaw: String
)
