/*
 * Maps RoofState values to and from plain JSON strings for Gson. Serialize and deserialize use the
 * same five names, so a value round-trips unchanged.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.climate.RoofState
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RoofStateTypeAdapter: JsonSerializer<RoofState>, JsonDeserializer<RoofState> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): RoofState {
        // Unrecognised text is rejected with JsonParseException instead of defaulting to Unknown
        // or NotSet. This includes a differently cased name such as "sun".
        return when (json.asString) {
            "Moon" -> RoofState.Moon
            "Sun" -> RoofState.Sun
            "Convertible" -> RoofState.Convertible
            "NotSet" -> RoofState.NotSet
            "Unknown" -> RoofState.Unknown
            else -> throw JsonParseException("Unknown roof state type: ${json.asString}")
        }
    }

    override fun serialize(
        src: RoofState,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Each branch emits the name deserialize expects. The when lists every case without an
        // else, so adding a RoofState case breaks compilation here first.
        return when (src) {
            is RoofState.NotSet -> JsonPrimitive("NotSet")
            is RoofState.Convertible -> JsonPrimitive("Convertible")
            is RoofState.Moon -> JsonPrimitive("Moon")
            is RoofState.Sun -> JsonPrimitive("Sun")
            is RoofState.Unknown -> JsonPrimitive("Unknown")
        }
    }
}
