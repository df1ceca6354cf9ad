/*
 * Converts ActivationState values to and from bare JSON strings for Gson, writing each variant as
 * a string equal to its Kotlin name and reading it back by exact match. serialize writes exactly
 * the strings that deserialize accepts, so a value written here is read back as the same variant.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.climate.ActivationState
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class LscAndPrivacyStateAdapter : JsonSerializer<ActivationState>, JsonDeserializer<ActivationState> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): ActivationState {
        // Matching is exact and case-sensitive, so "ok" or an empty string throws
        // JsonParseException. A numeric primitive such as 5 is read as "5" and throws the same
        // way.
        return when (json.asString) {
            "NotSet" -> ActivationState.NotSet
            "Ok" -> ActivationState.Ok
            "PrivacyEnabled" -> ActivationState.PrivacyEnabled
            "NotActivated" -> ActivationState.NotActivated
            "NotSupported" -> ActivationState.NotSupported
            else -> throw JsonParseException("Unknown Lsc and privacy state: ${json.asString}")
        }
    }

    override fun serialize(
        src: ActivationState,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        return when (src) {
            is ActivationState.NotSet -> JsonPrimitive("NotSet")
            is ActivationState.Ok -> JsonPrimitive("Ok")
            is ActivationState.PrivacyEnabled -> JsonPrimitive("PrivacyEnabled")
            is ActivationState.NotActivated -> JsonPrimitive("NotActivated")
            is ActivationState.NotSupported -> JsonPrimitive("NotSupported")
        }
    }
}
