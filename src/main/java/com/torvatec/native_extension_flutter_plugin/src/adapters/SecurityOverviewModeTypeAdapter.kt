/*
 * Serializes AlarmState to a single JSON string and parses it back for Gson. It uses five fixed
 * names that are identical in both directions.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.climate.AlarmState
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SecurityOverviewModeTypeAdapter: JsonSerializer<AlarmState>, JsonDeserializer<AlarmState> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AlarmState {
        // DataUnavailable is an ordinary accepted value, not a fallback. Any unlisted name throws
        // JsonParseException with the received text in the message.
        return when (json.asString) {
            "DataUnavailable" -> AlarmState.DataUnavailable
            "Armed" -> AlarmState.Armed
            "FullyArmed" -> AlarmState.FullyArmed
            "PartiallyArmed" -> AlarmState.PartiallyArmed
            "NotArmed" -> AlarmState.NotArmed
            else -> throw JsonParseException("Unknown security overview mode type: ${json.asString}")
        }
    }

    override fun serialize(
        src: AlarmState,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // The when is exhaustive over AlarmState with no else. Each case therefore yields exactly
        // one of the names deserialize accepts.
        return when (src) {
            is AlarmState.DataUnavailable -> JsonPrimitive("DataUnavailable")
            is AlarmState.Armed -> JsonPrimitive("Armed")
            is AlarmState.FullyArmed -> JsonPrimitive("FullyArmed")
            is AlarmState.PartiallyArmed -> JsonPrimitive("PartiallyArmed")
            is AlarmState.NotArmed -> JsonPrimitive("NotArmed")
        }
    }
}
