/*
 * Converts ClimateActivityType values to and from JSON strings in a Gson setup, using each case's
 * name as its string. The eight names in deserialize match the eight in serialize, so written
 * values read back as the same case.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.climate.ClimateActivityType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ClimateControlActivityTypeAdapter : JsonSerializer<ClimateActivityType>, JsonDeserializer<ClimateActivityType>  {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ClimateActivityType {
        // "Undefined" and "Unknown" are accepted as separate values. The exception is thrown only
        // for strings outside the eight names, and its message repeats the offending string.
        return when(json.asString){
            "Heating" -> ClimateActivityType.Heating
            "Cooling" -> ClimateActivityType.Cooling
            "Ventilation" -> ClimateActivityType.Ventilation
            "Defrost" -> ClimateActivityType.Defrost
            "Standby" -> ClimateActivityType.Standby
            "Inactive" -> ClimateActivityType.Inactive
            "Undefined" -> ClimateActivityType.Undefined
            "Unknown" -> ClimateActivityType.Unknown
            else -> throw JsonParseException("Unknown climate control activity type: ${json.asString}")
        }
    }

    override fun serialize(
        src: ClimateActivityType,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Exhaustive when without else: adding a ClimateActivityType case stops compilation until
        // a string is chosen for it, which deserialize must then also accept.
        return when(src){
            is ClimateActivityType.Heating -> JsonPrimitive("Heating")
            is ClimateActivityType.Cooling -> JsonPrimitive("Cooling")
            is ClimateActivityType.Ventilation -> JsonPrimitive("Ventilation")
            is ClimateActivityType.Defrost -> JsonPrimitive("Defrost")
            is ClimateActivityType.Standby -> JsonPrimitive("Standby")
            is ClimateActivityType.Inactive -> JsonPrimitive("Inactive")
            is ClimateActivityType.Undefined -> JsonPrimitive("Undefined")
            is ClimateActivityType.Unknown -> JsonPrimitive("Unknown")
        }
    }

}
