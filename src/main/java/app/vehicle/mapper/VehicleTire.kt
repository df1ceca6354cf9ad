/*
 * Holder for one tire status, which may be null.
 */
package app.vehicle.mapper

data class VehicleTire(val status: VehicleTireStatus?)
