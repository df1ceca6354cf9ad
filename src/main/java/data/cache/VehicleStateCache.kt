/*
 * Contract for a cache that keeps one VehicleStateDataModel and exposes it as a StateFlow.
 */
package data.cache

import app.vehicle.VehicleStateDataModel
import kotlinx.coroutines.flow.StateFlow

interface VehicleStateCache {
    val dataFlow: StateFlow<VehicleStateDataModel?>

    fun save(value: VehicleStateDataModel?)
    fun load(): VehicleStateDataModel?
}
