/*
 * Converts Brand values to and from the JSON strings "Bmw" and "Mini" for a Gson instance this
 * adapter is registered with. Both methods use the same two strings, so a value written by
 * serialize reads back as the same value.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.vehicle.Brand
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class BrandTypeAdapter : JsonSerializer<Brand>, JsonDeserializer<Brand>{
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Brand {
        // Matching is exact and case-sensitive, so "bmw", "BMW" or any other string throws
        // JsonParseException.
        return when(json.asString){
            "Bmw" -> Brand.BmwBrand
            "Mini" -> Brand.MiniBrand
            else -> throw JsonParseException("Unknown brand type: ${json.asString}")
        }
    }

    override fun serialize(
        src: Brand,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Cases are compared by equality, and the when has no else, so it compiles only while it
        // covers every Brand case.
        return when(src){
            Brand.BmwBrand -> JsonPrimitive("Bmw")
            Brand.MiniBrand -> JsonPrimitive("Mini")
        }
    }

}
