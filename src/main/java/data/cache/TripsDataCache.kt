/*
 * Contract for a cache that keeps one TripsDataModel and exposes it as a StateFlow.
 */
package data.cache

import app.vehicle.TripsDataModel
import kotlinx.coroutines.flow.StateFlow

interface TripsDataCache {
    val dataFlow: StateFlow<TripsDataModel?>
    fun save(value: TripsDataModel?)
    fun load(): TripsDataModel?
}
