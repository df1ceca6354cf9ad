package de.torvatec.connected.lib.alexa_in_car.events

/**
 * An event the player reports to AVS.
 */
interface AvsEventRequest {
    val eventName: String
    val token: String?
}
