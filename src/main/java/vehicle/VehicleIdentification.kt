package vehicle

import java.util.UUID

/**
 * A head unit's UUID and the VIN of its vehicle; either may be unknown.
 */
data class VehicleIdentification(
    val uuid: UUID?,
    val vin: String?,
)
