/*
 * Serves one fixed VehicleInfo built from a mock VIN, MAPPED status and the default locale;
 * nothing in this class calls the update handler.
 */
package com.torvatec.alexaincar.flutterplugin.mock

import com.torvatec.alexaincar.flutterplugin.alexa_in_car.VehicleInfoSource
import de.torvatec.connected.lib.alexa_in_car.car.MappingStatus
import de.torvatec.connected.lib.alexa_in_car.car.VehicleInfo
import java.util.Locale

class MockVehicleInfoSource : VehicleInfoSource {

    override var vehicleInfoUpdateHandler: ((VehicleInfo) -> Unit)? = null
    override val vehicleInfo: VehicleInfo = VehicleInfo(
        "mockVin",
        MappingStatus.MAPPED,
        Locale.getDefault()
    )
}
