/*
 * Converts DoorState to and from JSON strings for Gson, with each string equal to the case name;
 * both methods use the same four names.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.climate.DoorState
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DoorOpenStateAdapter : JsonSerializer<DoorState>, JsonDeserializer<DoorState>{
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): DoorState {
        // "NotSet" and "Unknown" are valid inputs that map to their own cases. Only strings
        // outside the four names, such as a lowercase "open", throw JsonParseException.
        return  when (json.asString) {
            "Closed" -> DoorState.Closed
            "Open" -> DoorState.Open
            "NotSet" -> DoorState.NotSet
            "Unknown" -> DoorState.Unknown
            else -> throw JsonParseException("Unknown door open state: ${json.asString}")
        }
    }

    override fun serialize(
        src: DoorState,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Exhaustive when without else, so adding a DoorState case is a compile error here until a
        // string is assigned to it.
        return when(src){
            is DoorState.Closed -> JsonPrimitive("Closed")
            is DoorState.Open -> JsonPrimitive("Open")
            is DoorState.NotSet -> JsonPrimitive("NotSet")
            is DoorState.Unknown -> JsonPrimitive("Unknown")
        }
    }
}
