/*
 * Refreshes the cached vehicle state from remote providers and picks one of two paths based on a
 * remote toggle. The toggle comes from RemoteToggleCache or, when that is empty, from
 * TogglesRemoteProvider, and the result is written back to the cache. When the toggle is off, only
 * the vehicle state is fetched and mapped. When it is on, state and demands are fetched
 * concurrently, and counts from VehicleAlerts overwrite two fields of the mapped state. Both paths
 * need a VIN in VehicleDataCache and finish by saving to VehicleStateCache.
 */
package vehicle.status

import android.os.Build
import app.image.BaseUseCase
import app.image.singleValueFlow
import app.settings.TokenStore
import app.vehicle.mapper.VehicleStateMapper
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleDemandsApiResponse
import com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle.VehicleStateApiResponse
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.TogglesRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleDemandsRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.VehicleStateRemoteProvider
import data.cache.RemoteToggleCache
import data.cache.VehicleDataCache
import data.cache.VehicleStateCache
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import unnamed.VehicleAlerts

/**
 * Takes and returns Unit, so its only effect is updating the state cache.
 */
class VehicleStatusUseCase(
    private val vehicleStateRemoteProvider: VehicleStateRemoteProvider,
    private val vehicleDemandsRemoteProvider: VehicleDemandsRemoteProvider,
    private val vehicleStateDataCache: VehicleStateCache,
    private val vehicleDataCache: VehicleDataCache,
    private val remoteToggleDataCache: RemoteToggleCache,
    private val settingsPreferenceStorage: TokenStore,
    private val togglesRemoteProvider: TogglesRemoteProvider
) : BaseUseCase<Unit, Unit>() {

    override fun createFlow(params: Unit) = singleValueFlow<Unit> {
        // Cached toggle value wins; otherwise fetch it once and remember it
        val isLeadDemandsEnabled =
            remoteToggleDataCache.seamLeadDemands ?: run {
                // Uppercased brand and model are joined by "+", so brand "acme" with model "x1"
                // gives "ACME+X1".
                val toggleId =
                    "${Build.BRAND.uppercase()}+${Build.MODEL.uppercase()}"
                // Flag entries may be null, and a missing or inactive flag yields false, because
                // `== true` collapses the nullable result.
                togglesRemoteProvider.getToggles(toggleId).flags
                    .firstOrNull { it?.id == "seam-lead-demands-flag-toggle" }
                    ?.isActive == true
            }.also {
                // Runs even on a cache hit, so a stored value keeps skipping the remote lookup on
                // later runs.
                remoteToggleDataCache.seamLeadDemands = it
            }

        if (!isLeadDemandsEnabled) {
            // Throws IllegalArgumentException before any network call if no vehicle data or VIN is
            // cached.
            val vin = requireNotNull(vehicleDataCache.load()?.vin)
            val status = vehicleStateRemoteProvider.getVehicleState(vin)
                .run {
                    // The mapper gets the currently cached state alongside the fresh response.
                    VehicleStateMapper.toVehicleState(
                        response = this,
                        existingVehicleState = vehicleStateDataCache.load()
                    )
                }
            vehicleStateDataCache.save(status)
        } else {
            // If either async call fails, this scope cancels the other call and rethrows the
            // failure.
            coroutineScope {
                val statusCall = async {
                    vehicleStateRemoteProvider.getVehicleState(vin = requireNotNull(vehicleDataCache.load()?.vin))
                }

                val demandsCall = async {
                    vehicleDemandsRemoteProvider.getVehicleDemandsCN(
                        gcid = settingsPreferenceStorage.getGcid2(),
                        vin = requireNotNull(vehicleDataCache.load()?.vin),
                        headUnitType = vehicleDataCache.load()?.attributes?.headUnitType.toString()
                            .uppercase()
                    )
                }

                // awaitAll returns results in argument order with a common supertype, which is why
                // they are cast back by index.
                val results = awaitAll(statusCall, demandsCall)
                val stateResult: VehicleStateApiResponse = results[0] as VehicleStateApiResponse
                val demandsResult: VehicleDemandsApiResponse = results[1] as VehicleDemandsApiResponse
                val alerts = VehicleAlerts.summarize(stateResult, demandsResult)

                // copy replaces only the two alert counts and keeps every other mapped field.
                val status = VehicleStateMapper.toVehicleState(
                    response = stateResult,
                    existingVehicleState = vehicleStateDataCache.load()
                ).copy(
                    numberOfRequiredServices  = alerts.numberOfRequiredServices,
                    numberOfCheckControlMessages = alerts.numberOfCheckControlMessages
                )

                vehicleStateDataCache.save(status)
            }
        }
    }
}
