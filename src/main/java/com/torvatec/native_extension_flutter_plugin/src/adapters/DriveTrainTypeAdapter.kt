/*
 * Maps PowertrainType cases to JSON strings equal to their names and back, as a Gson serializer
 * and deserializer pair. The seven names must stay identical in both methods: if serialize writes
 * a string that deserialize does not list, reading it back fails.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.vehicle.PowertrainType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DriveTrainTypeAdapter : JsonSerializer<PowertrainType>, JsonDeserializer<PowertrainType>{


    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PowertrainType {
        // Names are matched whole and case-sensitively, so "Hybrid" does not match "MildHybrid" or
        // "PluginHybrid", and the reverse. "NotSet" is an accepted value, and any other string
        // throws.
        return when(json.asString){
            "NotSet" -> PowertrainType.NotSet
            "Combustion" -> PowertrainType.Combustion
            "Electric" -> PowertrainType.Electric
            "ElectricWithRangeExtender" -> PowertrainType.ElectricWithRangeExtender
            "Hybrid" -> PowertrainType.Hybrid
            "MildHybrid" -> PowertrainType.MildHybrid
            "PluginHybrid" -> PowertrainType.PluginHybrid
            else -> throw JsonParseException("Unknown drive train type: ${json.asString}")
        }
    }

    override fun serialize(
        src: PowertrainType,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // The when has no else branch, so it compiles only while every PowertrainType case has a
        // string.
        return when(src){
            is PowertrainType.NotSet -> JsonPrimitive("NotSet")
            is PowertrainType.Combustion -> JsonPrimitive("Combustion")
            is PowertrainType.Electric -> JsonPrimitive("Electric")
            is PowertrainType.ElectricWithRangeExtender -> JsonPrimitive("ElectricWithRangeExtender")
            is PowertrainType.Hybrid -> JsonPrimitive("Hybrid")
            is PowertrainType.MildHybrid -> JsonPrimitive("MildHybrid")
            is PowertrainType.PluginHybrid -> JsonPrimitive("PluginHybrid")
        }
    }

}
