/*
 * Keyed outgoing message channel that also supplies vehicle info; debug defaults to false.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car

import com.torvatec.alexaincar.flutterplugin.alexa_in_car.model.OutgoingOapMessage

interface MguConnection: VehicleInfoSource {
    fun send(key: String, oapMessage: OutgoingOapMessage, debug: Boolean = false)
}
