/*
 * Gives Gson a string encoding for VolumeUnit, writing Liters or Gallons and reading back only
 * those two exact labels.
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
import vehicle.mapping.VolumeUnit

class VolumeUnitTypeAdapter : JsonSerializer<VolumeUnit>, JsonDeserializer<VolumeUnit> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): VolumeUnit? {
        // An unrecognised label, for example "Litres", throws JsonParseException rather than
        // falling back to a unit.
        return when (json.asString) {
            "Liters" -> VolumeUnit.Liters
            "Gallons" -> VolumeUnit.Gallons
            else -> throw JsonParseException("Unknown volume unit type: ${json.asString}")
        }
    }

    override fun serialize(
        src: VolumeUnit,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // With no else branch, a new VolumeUnit subtype must get a label here and a matching case
        // in deserialize to keep the round trip.
        return when (src) {
            is VolumeUnit.Liters -> JsonPrimitive("Liters")
            is VolumeUnit.Gallons -> JsonPrimitive("Gallons")
        }
    }
}
