/*
 * Maps ConnectionState to and from the JSON strings Connected, NonConnected, Predelivery and Demo
 * for Gson, one label per subtype, so serialize output always deserializes back to the same state.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.vehicle.ConnectionState
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class VehicleTypeAdapter : JsonSerializer<ConnectionState>, JsonDeserializer<ConnectionState> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ConnectionState? {
        // Any string outside the four labels, including one that differs only in case, throws
        // JsonParseException, which propagates out of the Gson call instead of producing a default
        // state.
        return when (json.asString) {
            "Connected" -> ConnectionState.Connected
            "NonConnected" -> ConnectionState.NonConnected
            "Predelivery" -> ConnectionState.Predelivery
            "Demo" -> ConnectionState.Demo
            else -> throw JsonParseException("Unknown vehicle type: ${json.asString}")
        }
    }

    override fun serialize(
        src: ConnectionState,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // This is exhaustive without else, so adding a ConnectionState subtype fails compilation
        // until it is given a label here and a case above.
        return when (src) {
            is ConnectionState.Demo -> JsonPrimitive("Demo")
            is ConnectionState.Predelivery -> JsonPrimitive("Predelivery")
            is ConnectionState.Connected -> JsonPrimitive("Connected")
            is ConnectionState.NonConnected -> JsonPrimitive("NonConnected")
        }
    }
}
