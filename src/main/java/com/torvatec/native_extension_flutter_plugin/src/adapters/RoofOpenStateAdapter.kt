/*
 * Converts OpeningState values to and from bare JSON strings for Gson. Each state has one fixed
 * name, so any state written by serialize reads back as the same state.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.climate.OpeningState
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RoofOpenStateAdapter: JsonSerializer<OpeningState>, JsonDeserializer<OpeningState> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): OpeningState {
        // Matching is exact and case-sensitive on the string form. Text such as "open", or a
        // number read as "1", falls to else and throws JsonParseException naming the value.
        return when (json.asString) {
            "Closed" -> OpeningState.Closed
            "Open" -> OpeningState.Open
            "NotSet" -> OpeningState.NotSet
            "Unknown" -> OpeningState.Unknown
            else -> throw JsonParseException("Unknown roof open state: ${json.asString}")
        }
    }

    override fun serialize(
        src: OpeningState,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // With no else branch this when must cover every OpeningState case, so a new case fails to
        // compile until it gets a name here and in deserialize.
        return when (src) {
            is OpeningState.NotSet -> JsonPrimitive("NotSet")
            is OpeningState.Open -> JsonPrimitive("Open")
            is OpeningState.Closed -> JsonPrimitive("Closed")
            is OpeningState.Unknown -> JsonPrimitive("Unknown")
        }
    }
}
