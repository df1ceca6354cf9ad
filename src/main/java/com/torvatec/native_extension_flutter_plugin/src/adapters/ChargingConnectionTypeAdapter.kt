/*
 * Converts ConductivityState values to and from JSON strings for Gson, with each case using its
 * own name as the string. Both methods list the same five names, so output from serialize is
 * accepted by deserialize.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.climate.ConductivityState
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ChargingConnectionTypeAdapter : JsonSerializer<ConductivityState>, JsonDeserializer<ConductivityState> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ConductivityState {
        // "Unknown", "Invalid" and "NotSet" are ordinary values here, so the string "Unknown"
        // becomes ConductivityState.Unknown. Only strings outside the five names, such as a
        // lowercase "unknown", reach the throwing branch.
        return when(json.asString){
            "Conductive" -> ConductivityState.Conductive
            "Inductive" -> ConductivityState.Inductive
            "Unknown" -> ConductivityState.Unknown
            "Invalid" -> ConductivityState.Invalid
            "NotSet" -> ConductivityState.NotSet
            else -> throw JsonParseException("Unknown charging connection type: ${json.asString}")
        }
    }

    override fun serialize(
        src: ConductivityState,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // No else branch: the when must stay exhaustive, so a new ConductivityState case will not
        // compile until it is mapped here.
        return when(src) {
            is ConductivityState.Conductive -> JsonPrimitive("Conductive")
            is ConductivityState.Inductive -> JsonPrimitive("Inductive")
            is ConductivityState.Unknown -> JsonPrimitive("Unknown")
            is ConductivityState.Invalid -> JsonPrimitive("Invalid")
            is ConductivityState.NotSet -> JsonPrimitive("NotSet")
        }
    }


}
