/*
 * Holds vehicle info as a raw JSON string plus an optional callback.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car

interface VehicleJsonInfoSource {
    var vehicleJsonInfoUpdateHandler: (() -> Unit)?
    var vehicleJsonInfo : String
}
