/*
 * Translates WindowState to and from the JSON labels Open, Closed, Unknown and NotSet for Gson,
 * one label per subtype, so serialize output always deserializes back to the same state.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.climate.WindowState
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class WindowOpenStateAdapter : JsonSerializer<WindowState>, JsonDeserializer<WindowState> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): WindowState? {
        // The JSON value "Unknown" is a valid label that maps to WindowState.Unknown, and only
        // strings outside the four labels throw JsonParseException.
        return when (json.asString) {
            "Open" -> WindowState.Open
            "Closed" -> WindowState.Closed
            "Unknown" -> WindowState.Unknown
            "NotSet" -> WindowState.NotSet
            else -> throw JsonParseException("Unknown door open state: ${json.asString}")
        }
    }

    override fun serialize(
        src: WindowState,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // This is kept exhaustive without else, so the compiler flags any added WindowState
        // subtype.
        return when (src) {
            is WindowState.NotSet -> JsonPrimitive("NotSet")
            is WindowState.Open -> JsonPrimitive("Open")
            is WindowState.Closed -> JsonPrimitive("Closed")
            is WindowState.Unknown -> JsonPrimitive("Unknown")
        }
    }
}
