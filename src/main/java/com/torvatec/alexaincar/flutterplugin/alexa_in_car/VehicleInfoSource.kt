/*
 * Provides current vehicle info and an optional, nullable update handler.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car

import de.torvatec.connected.lib.alexa_in_car.car.VehicleInfo

interface VehicleInfoSource {
    var vehicleInfoUpdateHandler: ((VehicleInfo) -> Unit)?
    val vehicleInfo: VehicleInfo
}
