/*
 * Converts MappingStatus2 values to and from bare JSON strings for Gson, and every wire string
 * equals the Kotlin name of its value. serialize emits exactly the strings that deserialize
 * accepts, so values round-trip unchanged.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.vehicle.MappingStatus2
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class MappingStatusTypeAdapter : JsonSerializer<MappingStatus2>, JsonDeserializer<MappingStatus2> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): MappingStatus2 {
        // Only the six exact, case-sensitive names are accepted. Any other text, including a
        // number read through asString, raises JsonParseException with that text in the message.
        return when (json.asString) {
            "ClientOnly" -> MappingStatus2.ClientOnly
            "Provisioned" -> MappingStatus2.Provisioned
            "Unconfirmed" -> MappingStatus2.Unconfirmed
            "Pending" -> MappingStatus2.Pending
            "Confirmed" -> MappingStatus2.Confirmed
            "Unknown" -> MappingStatus2.Unknown
            else -> throw JsonParseException("Unknown mapping status type: ${json.asString}")
        }
    }

    override fun serialize(
        src: MappingStatus2,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        // The when has no else branch, so adding a MappingStatus2 value stops compilation here
        // until it is given a string. The same string must then be added to deserialize, or the
        // new value will serialize but fail to parse.
        return when (src) {
            MappingStatus2.ClientOnly -> JsonPrimitive("ClientOnly")
            MappingStatus2.Provisioned -> JsonPrimitive("Provisioned")
            MappingStatus2.Unconfirmed -> JsonPrimitive("Unconfirmed")
            MappingStatus2.Pending -> JsonPrimitive("Pending")
            MappingStatus2.Confirmed -> JsonPrimitive("Confirmed")
            MappingStatus2.Unknown -> JsonPrimitive("Unknown")
        }
    }
}
