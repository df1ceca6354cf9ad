/*
 * Refreshes the cached vehicle state from two remote requests that run in parallel, both keyed by
 * the VIN in the vehicle data cache. The two responses are combined into alert counts. The state
 * response is mapped together with the previously cached state, the counts are copied onto the
 * result, and it is saved. The flow's own value is Unit, so the refreshed state is delivered only
 * through the cache write.
 */
package vehicle.status.domain

import app.image.BaseUseCase
import app.image.singleValueFlow
import app.settings.TokenStore
import app.vehicle.mapper.VehicleStateMapper
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleDemandsApiResponse
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleStateApiResponse
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleDemandsRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleStateRemoteProvider
import data.cache.VehicleDataCache
import data.cache.VehicleStateCache
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import unnamed.VehicleAlerts

/**
 * Takes no parameters; every request input comes from the caches and the token store.
 */
internal class VehicleStatusUseCase(
    private val vehicleStateRemoteProvider: VehicleStateRemoteProvider,
    private val vehicleDemandsRemoteProvider: VehicleDemandsRemoteProvider,
    private val vehicleStateDataCache: VehicleStateCache,
    private val vehicleDataCache: VehicleDataCache,
    private val settingsPreferenceStorage: TokenStore
) : BaseUseCase<Unit, Unit>() {
    override fun createFlow(params: Unit): Flow<Unit> {
        return singleValueFlow {
            coroutineScope {
                // Both requests start together inside coroutineScope. If either one throws, for
                // example requireNotNull on a missing VIN, the other is cancelled and the
                // exception leaves the flow.
                val vehicleStateDeferred: Deferred<VehicleStateApiResponse> = async {
                    vehicleStateRemoteProvider.getVehicleState(requireNotNull(vehicleDataCache.load()?.vin))
                }

                val vehicleDemandsDeferred: Deferred<VehicleDemandsApiResponse> = async {
                    vehicleDemandsRemoteProvider.getVehicleDemands(
                        gcid = settingsPreferenceStorage.getGcid2(),
                        vin = requireNotNull(vehicleDataCache.load()?.vin),
                        headUnitType = vehicleDataCache.load()?.attributes?.headUnitType.toString().uppercase()
                    )
                }

                // awaitAll returns results in argument order, typed as their common supertype,
                // hence the casts at indices 0 and 1.
                val results = awaitAll(vehicleStateDeferred, vehicleDemandsDeferred)
                val vehicleStateApiResponse = results[0] as VehicleStateApiResponse
                val vehicleDemandsApiResponse = results[1] as VehicleDemandsApiResponse

                val vehicleAlertMessagesSummary = VehicleAlerts.summarize(
                    vehicleStateApiResponse,
                    vehicleDemandsApiResponse
                )

                // The two alert counts overwrite whatever the mapper produced for those fields.
                val vehicleState = VehicleStateMapper
                    .toVehicleState(
                        vehicleStateApiResponse,
                        vehicleStateDataCache.load()
                    )
                    .copy(
                        numberOfRequiredServices = vehicleAlertMessagesSummary.numberOfRequiredServices,
                        numberOfCheckControlMessages = vehicleAlertMessagesSummary.numberOfCheckControlMessages
                    )

                // Any failure above skips this write.
                vehicleStateDataCache.save(vehicleState)
            }
        }
    }
}
