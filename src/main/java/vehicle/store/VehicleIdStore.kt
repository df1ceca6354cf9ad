/*
 * Contract for saving vehicle identifications, finding a VIN by head-unit UUID, and listing or
 * clearing them.
 */
package vehicle.store

import vehicle.VehicleIdentification
import java.util.UUID

interface VehicleIdStore {
  fun save(identification: VehicleIdentification)

  fun getVin(headUnitId: UUID): String?

  fun deleteAll()

  fun getAll(): List<VehicleIdentification>
}
