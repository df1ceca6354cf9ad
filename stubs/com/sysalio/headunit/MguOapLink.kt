// Stand-in for the MGU head unit's OAP link, a device's, over which Alexa in the car speaks: each message sent becomes
// its JSON under its key, for the head unit to read from sentMessages; what the head unit says is handed to
// messageHandler through receive; the vehicle info is MguHeadUnit's VIN, mapped to the user, in the phone's language.
package com.sysalio.headunit

import com.jakewharton.rxrelay3.ReplayRelay
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.MguConnection
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.OapMessageMarshaller
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.OapMessageMarshallerImpl
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.model.OutgoingOapMessage
import de.torvatec.connected.lib.alexa_in_car.car.MappingStatus
import de.torvatec.connected.lib.alexa_in_car.car.VehicleInfo
import io.reactivex.rxjava3.core.Observable
import java.util.Locale
import org.slf4j.LoggerFactory

class MguOapLink(
    private val oapMessageMarshaller: OapMessageMarshaller = OapMessageMarshallerImpl()
) : MguConnection {
    private val logger = LoggerFactory.getLogger("AlexaInCar")
    private val sentRelay = ReplayRelay.createWithSize<Pair<String, String>>(MAX_KEPT)

    override var vehicleInfoUpdateHandler: ((VehicleInfo) -> Unit)? = null

    override val vehicleInfo: VehicleInfo get() = VehicleInfo(MguHeadUnit.vin, MappingStatus.MAPPED, Locale.getDefault())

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
