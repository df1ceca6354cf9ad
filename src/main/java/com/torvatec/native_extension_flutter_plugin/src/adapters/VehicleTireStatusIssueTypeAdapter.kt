/*
 * Converts IssueType to and from the fixed JSON strings Unknown, Wear and Defect for Gson, and
 * serialize and deserialize use the same three labels, so each value round-trips to itself.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.vehicle.mapper.IssueType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class VehicleTireStatusIssueTypeAdapter : JsonSerializer<IssueType>, JsonDeserializer<IssueType> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): IssueType? {
        // Matching is exact and case-sensitive, so "wear" or " Wear" falls to the else branch and
        // aborts parsing with JsonParseException instead of yielding null.
        return when (json.asString) {
            "Unknown" -> IssueType.UnknownIssueType
            "Wear" -> IssueType.WearType
            "Defect" -> IssueType.DefectType
            else -> throw JsonParseException("Unknown vehicle tire status issue type: ${json.asString}")
        }
    }

    override fun serialize(
        src: IssueType,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // There is no else branch, so the compiler requires every IssueType subtype to have a
        // label here.
        return when (src) {
            is IssueType.UnknownIssueType -> JsonPrimitive("Unknown")
            is IssueType.WearType -> JsonPrimitive("Wear")
            is IssueType.DefectType -> JsonPrimitive("Defect")
        }
    }
}
