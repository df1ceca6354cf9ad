/*
 * Maps IssueCategory to and from JSON strings for Gson, where the JSON names differ from the
 * constant names. UnknownCategory is "Unknown", CheckControlCategory is "CheckControlMessage" and
 * TireCategory is "Tire".
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.vehicle.mapper.IssueCategory
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class VehicleTireStatusIssueCategoryTypeAdapter: JsonSerializer<IssueCategory>, JsonDeserializer<IssueCategory> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): IssueCategory {
        // Only the three JSON names are accepted. A constant name such as "TireCategory" throws
        // JsonParseException.
        return when (json.asString) {
            "Unknown" -> IssueCategory.UnknownCategory
            "CheckControlMessage" -> IssueCategory.CheckControlCategory
            "Tire" -> IssueCategory.TireCategory
            else -> throw JsonParseException("Unknown vehicle tire status issue category type: ${json.asString}")
        }
    }

    override fun serialize(
        src: IssueCategory,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // This must stay the inverse of deserialize. The no-else when covers all three categories,
        // and each emitted string is one that deserialize maps back.
        return when (src) {
            is IssueCategory.UnknownCategory -> JsonPrimitive("Unknown")
            is IssueCategory.CheckControlCategory -> JsonPrimitive("CheckControlMessage")
            is IssueCategory.TireCategory -> JsonPrimitive("Tire")
        }
    }
}
