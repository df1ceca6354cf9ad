/*
 * Reads and writes DistanceUnit2 as the JSON string "Kilometers" or "Miles" for Gson.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import vehicle.mapping.DistanceUnit2

class DistanceUnitTypeAdapter : JsonSerializer<DistanceUnit2>, JsonDeserializer<DistanceUnit2>{

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): DistanceUnit2 {
        // Only these two exact strings are accepted; abbreviations such as "km", or a lowercase
        // "miles", throw JsonParseException.
        return when(json.asString){
            "Kilometers" -> DistanceUnit2.Kilometers
            "Miles" -> DistanceUnit2.Miles
            else -> throw JsonParseException("Unknown distance unit type: ${json.asString}")
        }
    }

    override fun serialize(
        src: DistanceUnit2,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Emits the same two strings deserialize accepts, so a written unit reads back unchanged.
        // The when has no else, so a new unit case will not compile until it is handled here.
        return when(src){
            is DistanceUnit2.Kilometers -> JsonPrimitive("Kilometers")
            is DistanceUnit2.Miles -> JsonPrimitive("Miles")
        }
    }

}
