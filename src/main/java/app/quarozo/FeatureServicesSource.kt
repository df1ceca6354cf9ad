package app.quarozo

import kotlinx.coroutines.flow.StateFlow

interface FeatureServicesSource {
    fun observeVehicleFeatureServices(): StateFlow<VehicleFeatureServices?>
    fun observeFeatureServices(): StateFlow<List<FeatureService>>
    /**
     * The vehicle's services are null while its VIN is unknown; the service list may be empty.
     */
    fun observeAvailability(): StateFlow<FeatureServicesAvailabilityOverWifi>
}
