/*
 * Identifies the vehicle by VIN, with its account mapping and locale.
 */
package de.torvatec.connected.lib.alexa_in_car.car

import java.util.Locale

data class VehicleInfo(
    val vin: String,
    val mappingStatus: MappingStatus,
    val locale: Locale
)
