/*
 * Exposes feature services and works out whether they can be reached over Wi-Fi.
 * observeVehicleFeatureServices and observeFeatureServices pass through the providers' flows.
 * observeAvailability combines five inputs into one availability value with the vehicle's VIN:
 * Wi-Fi connection progress, the Wi-Fi feature services, discovery data, the adapter's enabled
 * flag and vehicle identification. The adapter flag is checked first. Otherwise buildAvailability
 * picks a state by a fixed priority, and the result is shared as a StateFlow on the class's
 * coroutine scope.
 */
package lanvodex

import app.discovery.DiscoveryController
import sdipcore.SdipCoreDiscoveryData
import vehicle.VehicleIdentification
import app.quarozo.FeatureAvailability
import app.quarozo.FeatureService
import app.quarozo.FeatureServicesAvailabilityOverWifi
import app.quarozo.FeatureServicesSource
import wifi.ConnectToWifi
import app.wifi.ConnectToWifiProvider
import wifi.ConnectionStatus
import app.wifi.WifiAdapterAvailability
import di.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import pairing2.VehicleIdentificationSource
import timber.log.Timber

/**
 * Only observeAvailability uses coroutineScope, as the scope its StateFlow is shared in.
 */
class FeatureServices(
    private val connectToWifiProvider: ConnectToWifiProvider,
    private val sdipCoreDiscovery: DiscoveryController,
    private val coroutineScope: CoroutineScope,
    private val wifiAdapterAvailability: WifiAdapterAvailability,
    private val vehicleFeatureServiceProvider: VehicleFeatureServiceProvider,
    private val wifiFeatureServiceProvider: WifiFeatureServiceProvider,
    private val vehicleIdentificationProvider: VehicleIdentificationSource
) : FeatureServicesSource {
    /**
     * Resolves each dependency from the locator and creates a fresh scope on Dispatchers.Default
     * for sharing availability.
     */
    constructor(dependencyContainer: ServiceLocator) : this(
        connectToWifiProvider = dependencyContainer.resolve(ConnectToWifiProvider::class.java),
        sdipCoreDiscovery = dependencyContainer.resolve(DiscoveryController::class.java),
        coroutineScope =  CoroutineScope(Dispatchers.Default),
        wifiAdapterAvailability = dependencyContainer.resolve(WifiAdapterAvailability::class.java),
        vehicleFeatureServiceProvider = dependencyContainer.resolve(VehicleFeatureServiceProvider::class.java),
        wifiFeatureServiceProvider = dependencyContainer.resolve(WifiFeatureServiceProvider::class.java),
        vehicleIdentificationProvider = dependencyContainer.resolve(VehicleIdentificationSource::class.java)
    )

    /**
     * Passes through the vehicle provider's StateFlow, which pairs the Wi-Fi feature services with
     * a VIN.
     */
    override fun observeVehicleFeatureServices() =
        vehicleFeatureServiceProvider.featureServices

    /**
     * The same flow feeds observeAvailability, where a non-empty list alone is enough for
     * AVAILABLE.
     */
    override fun observeFeatureServices() =
        wifiFeatureServiceProvider.featureServices

    /**
     * Each call builds a new combined flow and a new StateFlow. With WhileSubscribed, the upstream
     * sources are collected only while the returned flow has a collector.
     */
    override fun observeAvailability(): StateFlow<FeatureServicesAvailabilityOverWifi> {
        // combine waits until all five sources have emitted once, so until then collectors see the
        // UNAVAILABLE initial value with a null VIN. After that, any change in a source recomputes
        // the result.
        return combine(
            connectToWifiProvider.connectToWifiFlow,
            observeFeatureServices(),
            sdipCoreDiscovery.observeDiscoveryData(),
            wifiAdapterAvailability.isEnabled,
            vehicleIdentificationProvider.identificationFlow()
        ) { connectToWifi, featureServices, sdipCoreDiscoveryData, isWifiAnabled, vehicleIdentification ->
            if (!isWifiAnabled) {
                // A disabled adapter overrides everything else, even a non-empty feature service
                // list or a failed connection.
                Timber.d("EVO: isWifiAdapterEnabled is false; set status to UNAVAILABLE_BY_SETTINGS")
                FeatureServicesAvailabilityOverWifi(
                    availability = FeatureAvailability.UNAVAILABLE_BY_SETTINGS,
                    vin = vehicleIdentification?.vin
                )
            } else {
                val availability = buildAvailability(
                    connectToWifi = connectToWifi,
                    featureServices = featureServices,
                    sdipCoreDiscoveryData = sdipCoreDiscoveryData,
                    vehicleIdentification = vehicleIdentification
                )
                // The log records only whether services and discovery data are present, not their
                // contents.
                Timber.d(
                    "EVO: FeatureServices availabilityOverWifi: $availability," +
                            " from $connectToWifi, ${featureServices.isNotEmpty()}, ${sdipCoreDiscoveryData != null}"
                )
                availability
            }
        }
        .stateIn(
            scope = coroutineScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = FeatureServicesAvailabilityOverWifi(
                availability = FeatureAvailability.UNAVAILABLE,
                vin = null
            )
        )
    }

    /**
     * Branches are tried top to bottom and the first match wins. For example, status FAILED with
     * one feature service present still yields AVAILABLE, and IN_PROGRESS with an empty list
     * yields PENDING.
     */
    private fun buildAvailability(
        connectToWifi: ConnectToWifi,
        featureServices: List<FeatureService>,
        sdipCoreDiscoveryData: SdipCoreDiscoveryData?,
        vehicleIdentification: VehicleIdentification?
    ): FeatureServicesAvailabilityOverWifi
    = when {
        /** Feature Services exists  -> AVAILABLE
        * Failed wifi connect      -> UNAVAILABLE_BY_FAILED_CONNECT_TO_WIFI
        * Ongoing wifi connect     -> PENDING
        * no network               -> UNAVAILABLE
        * Feature Services empty   -> UNAVAILABLE
        */
        featureServices.isNotEmpty() -> FeatureServicesAvailabilityOverWifi(
            availability = FeatureAvailability.AVAILABLE,
            vin = vehicleIdentification?.vin
        )
        // Only this branch copies the Wi-Fi credentials into the result. Every branch takes the
        // VIN from vehicleIdentification, and the VIN is null when that is null.
        connectToWifi.status == ConnectionStatus.FAILED -> FeatureServicesAvailabilityOverWifi(
            wifiCredentials = connectToWifi.wifiCredentials,
            availability = FeatureAvailability.UNAVAILABLE_BY_FAILED_CONNECT_TO_WIFI,
            vin = vehicleIdentification?.vin
        )
        connectToWifi.status == ConnectionStatus.IN_PROGRESS -> FeatureServicesAvailabilityOverWifi(
            availability = FeatureAvailability.PENDING,
            vin = vehicleIdentification?.vin
        )
        // Reached only with an empty list and a status that is neither FAILED nor IN_PROGRESS. The
        // result is UNAVAILABLE whether or not discovery data exists.
        sdipCoreDiscoveryData == null -> FeatureServicesAvailabilityOverWifi(
            availability = FeatureAvailability.UNAVAILABLE,
            vin = vehicleIdentification?.vin
        )
        else -> FeatureServicesAvailabilityOverWifi(
            availability = FeatureAvailability.UNAVAILABLE,
            vin = vehicleIdentification?.vin
        )
    }
}
