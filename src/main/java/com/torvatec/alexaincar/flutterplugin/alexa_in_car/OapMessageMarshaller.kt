package com.torvatec.alexaincar.flutterplugin.alexa_in_car

import com.torvatec.alexaincar.flutterplugin.alexa_in_car.model.IncomingOapMessage
import com.torvatec.alexaincar.flutterplugin.alexa_in_car.model.OutgoingOapMessage

interface OapMessageMarshaller {
    /**
     * Null when the JSON is not a message of the class.
     */
    fun <T : IncomingOapMessage> parseMessage(json: String, clazz: Class<T>): T?

    fun serializeMessage(outgoingOapMessage: OutgoingOapMessage): String
}
