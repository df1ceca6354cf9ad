/*
 * Fetches trips for the cached VIN using a unit label built from the cached config and the
 * previously cached trip, then saves the mapped response back to the trips cache.
 */
package widget2

import app.image.BaseUseCase
import app.image.singleValueFlow
import app.vehicle.mapper.mapTripsResponse
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.TripsRemoteProvider
import data.cache.AppConfigCache
import data.cache.TripsDataCache
import data.cache.VehicleDataCache
import kotlinx.coroutines.flow.Flow

// Fetches the trips of the current vehicle and stores them in the trips cache.
class TripsUseCase(
    private val tripsRemoteProvider: TripsRemoteProvider,
    private val vehicleDataCache: VehicleDataCache,
    private val tripsDataCache: TripsDataCache,
    private val appConfigDataCache: AppConfigCache,
) : BaseUseCase<Unit, Unit>() {
    override fun createFlow(params: Unit): Flow<Unit> = singleValueFlow {
        // With no cached vehicle or VIN this throws IllegalArgumentException before any network
        // request is made.
        val vin = requireNotNull(vehicleDataCache.load()?.vin)
        val appConfig = appConfigDataCache.load()
        // The label reads units from the trips already cached, so the first fetch sends "null" for
        // ec and fc. A missing app config fails the requireNotNull.
        val tripsResponse = tripsRemoteProvider.getTrips(
            vin,
            requireNotNull(
                appConfig?.formatLabel(
                    tripsDataCache
                )
            )
        )
        // The next call's label reads its units from what is saved here.
        tripsDataCache.save(tripsResponse.mapTripsResponse())
    }
}
