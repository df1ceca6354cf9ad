/*
 * Ties a list of feature services, possibly empty, to a non-null VIN.
 */
package app.quarozo

data class VehicleFeatureServices(
    val featureServices: List<FeatureService>,
    val vin: String
)
