/*
 * Converts ProtocolType to and from JSON strings for Gson, writing each case as its own name and
 * reading it back from that name. deserialize and serialize use the same set of nine names, so
 * serialized output always deserializes to the same case.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.vehicle.ProtocolType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class HeadUnitTypeAdapter : JsonSerializer<ProtocolType>, JsonDeserializer<ProtocolType>{
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ProtocolType {
        // Paired names such as "Nbt" and "NbtEvo" are distinct exact strings. "Other" and "Legacy"
        // are ordinary accepted values, and only strings outside the nine throw
        // JsonParseException.
        return when(json.asString){
            "Entry" -> ProtocolType.Entry
            "EntryEvo" -> ProtocolType.EntryEvo
            "Nbt" -> ProtocolType.Nbt
            "NbtEvo" -> ProtocolType.NbtEvo
            "Idc" -> ProtocolType.Idc
            "IdcEvo" -> ProtocolType.IdcEvo
            "Mgu" -> ProtocolType.Mgu
            "Legacy" -> ProtocolType.Legacy
            "Other" -> ProtocolType.Other
            else -> throw JsonParseException("Unknown head unit type: ${json.asString}")
        }
    }

    override fun serialize(
        src: ProtocolType,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Cases are compared by equality rather than with is. With no else branch the when must
        // stay exhaustive, so a new ProtocolType case fails compilation here.
        return when(src){
            ProtocolType.Entry -> JsonPrimitive("Entry")
            ProtocolType.EntryEvo -> JsonPrimitive("EntryEvo")
            ProtocolType.Nbt -> JsonPrimitive("Nbt")
            ProtocolType.NbtEvo -> JsonPrimitive("NbtEvo")
            ProtocolType.Idc -> JsonPrimitive("Idc")
            ProtocolType.IdcEvo -> JsonPrimitive("IdcEvo")
            ProtocolType.Mgu -> JsonPrimitive("Mgu")
            ProtocolType.Legacy -> JsonPrimitive("Legacy")
            ProtocolType.Other -> JsonPrimitive("Other")
        }
    }

}
