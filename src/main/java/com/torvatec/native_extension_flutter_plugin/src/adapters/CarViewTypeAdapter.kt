/*
 * Maps each SideViewType case to a JSON string of the same name and back, for use as a Gson
 * serializer and deserializer. Both directions share one set of three strings, so a value written
 * by serialize is read back unchanged by deserialize.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.vehicle.SideViewType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CarViewTypeAdapter : JsonDeserializer<SideViewType>, JsonSerializer<SideViewType>{
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): SideViewType {
        // A string outside the three known names, including a differently cased one, throws
        // JsonParseException instead of yielding a default.
        return when(json.asString){
            "FrontView" -> SideViewType.FrontView
            "SideViewLeft" -> SideViewType.SideViewLeft
            "AngleSideViewForty" -> SideViewType.AngleSideViewForty
            else -> throw JsonParseException("Unknown CarView: ${json.asString}")
        }
    }

    override fun serialize(
        src: SideViewType,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // The inner when is an expression without else, so a new SideViewType case fails
        // compilation here until it is given a string, which deserialize must then also accept.
        return JsonPrimitive(
            when(src){
                is SideViewType.FrontView -> "FrontView"
                is SideViewType.SideViewLeft -> "SideViewLeft"
                is SideViewType.AngleSideViewForty -> "AngleSideViewForty"
            }
        )
    }

}
