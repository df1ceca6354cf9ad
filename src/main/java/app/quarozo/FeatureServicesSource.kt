package app.quarozo

import p50.m0_2

interface FeatureServicesSource {
    fun observeVehicleFeatureServices(): m0_2<VehicleFeatureServices?>
    fun observeFeatureServices(): m0_2<List<FeatureService>?>
    /**
     * Both service streams may emit null; availability elements are typed non-null.
     */
    fun observeAvailability(): m0_2<FeatureServicesAvailabilityOverWifi>
}
