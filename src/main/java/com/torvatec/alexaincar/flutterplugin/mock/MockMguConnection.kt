package com.torvatec.alexaincar.flutterplugin.mock

import com.jakewharton.rxrelay3.ReplayRelay
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.MguConnection
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.OapMessageMarshaller
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.OapMessageMarshallerImpl
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.VehicleInfoSource
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.model.OutgoingOapMessage
import de.torvatec.connected.lib.alexa_in_car.car.VehicleInfo
import io.reactivex.rxjava3.core.Observable
import org.slf4j.LoggerFactory

/**
 * Stands in for the head unit's OAP link (a device): each message sent becomes its JSON under its
 * key, for the head unit to read from sentMessages, and what the head unit says is handed to
 * messageHandler through receive.
 */
class MockMguConnection(
    private val vehicleInfoSource: VehicleInfoSource = MockVehicleInfoSource(),
    private val oapMessageMarshaller: OapMessageMarshaller = OapMessageMarshallerImpl()
) : MguConnection {
    private val logger = LoggerFactory.getLogger("AlexaInCar")
    private val sentRelay = ReplayRelay.createWithSize<Pair<String, String>>(MAX_KEPT)

    override var vehicleInfoUpdateHandler: ((VehicleInfo) -> Unit)?
        get() = vehicleInfoSource.vehicleInfoUpdateHandler
        set(value) {
            vehicleInfoSource.vehicleInfoUpdateHandler = value
        }

    override val vehicleInfo: VehicleInfo get() = vehicleInfoSource.vehicleInfo

    /** Takes a message of the head unit by key and JSON; true when it was handled. */
    var messageHandler: ((String, String) -> Boolean)? = null

    /** The messages sent to the head unit, as key and JSON. */
    val sentMessages: Observable<Pair<String, String>> get() = sentRelay

    override fun send(key: String, oapMessage: OutgoingOapMessage, debug: Boolean) {
        val json = oapMessageMarshaller.serializeMessage(oapMessage)
        if (debug) logger.debug("Sending $key: $json")
        sentRelay.accept(key to json)
    }

    fun receive(key: String, json: String): Boolean = messageHandler?.invoke(key, json) ?: false

    private companion object {
        const val MAX_KEPT = 50
    }
}
