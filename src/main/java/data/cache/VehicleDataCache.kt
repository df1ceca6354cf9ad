/*
 * Contract for a cache that keeps one VehicleDataModel and exposes it as a StateFlow.
 */
package data.cache

import app.vehicle.VehicleDataModel
import kotlinx.coroutines.flow.StateFlow

interface VehicleDataCache {
    val dataFlow: StateFlow<VehicleDataModel?>

    fun save(value: VehicleDataModel?)
    fun load(): VehicleDataModel?
}
