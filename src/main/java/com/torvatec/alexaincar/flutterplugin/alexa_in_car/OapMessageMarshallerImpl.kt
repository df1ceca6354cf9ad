/*
 * Converts between JSON strings and the OAP message types using a Moshi instance built lazily on
 * first use. Parsing failures are logged and turned into null. Serialization exceptions are not
 * caught and reach the caller.
 */
package com.torvatec.alexaincar.flutterplugin.alexa_in_car

import com.torvatec.alexaincar.flutterplugin.alexa_in_car.model.IncomingOapMessage
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.model.OutgoingOapMessage
import com.squareup.moshi.Moshi
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@Suppress("SpellCheckingInspection")
class OapMessageMarshallerImpl : OapMessageMarshaller {
    private val moshi: Moshi by lazy { Moshi.Builder().build() }
    private val logger: Logger = LoggerFactory.getLogger("AlexaInCar")

    /**
     * Any exception from the adapter, such as malformed JSON or a mismatched type, is caught,
     * logged with the payload and turned into null.
     */
    override fun <T: IncomingOapMessage> parseMessage(json: String, clazz: Class<T>): T? {
        return try {
            moshi.adapter(clazz).fromJson(json)
        } catch (e: Exception) {
            logger.warn("Parsing type ${clazz.simpleName} failed for JSON: $json")
            null
        }
    }

    override fun serializeMessage(outgoingOapMessage: OutgoingOapMessage): String {
        // The runtime class is used so that the adapter for the concrete message subclass is
        // chosen; the cast only changes the static type for the adapter call.
        @Suppress("UNCHECKED_CAST")
        return moshi.adapter(outgoingOapMessage::class.java as Class<OutgoingOapMessage>).toJson(outgoingOapMessage)
    }
}
