/*
 * Converts RemoteCommandVariant values to and from bare JSON strings for Gson. It uses the same
 * wire names as the RemoteCommand adapter, with Lock2 written as "Lock". It adds
 * "ClimatizeEngineStart", for which RemoteCommand has no variant, so that string parses only as
 * this type.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.vehicle.RemoteCommandVariant
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class RemoteServicesCapabilityTypeAdapter : JsonSerializer<RemoteCommandVariant>,
    JsonDeserializer<RemoteCommandVariant> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): RemoteCommandVariant {
        // Matching is exact, so "Climatize" and "ClimatizeEngineStart" are distinct strings that
        // map to distinct variants. Anything unmatched, such as "climatize" or "Lock2", throws
        // JsonParseException.
        return when (json.asString) {
            "Lock" -> RemoteCommandVariant.Lock2
            "Unlock" -> RemoteCommandVariant.Unlock
            "Climatize" -> RemoteCommandVariant.Climatize
            "ClimatizeEngineStart" -> RemoteCommandVariant.ClimatizeEngineStart
            "Horn" -> RemoteCommandVariant.Horn
            "Lights" -> RemoteCommandVariant.Lights
            "Locate" -> RemoteCommandVariant.Locate

            else -> throw JsonParseException("Unknown remote services capability type: ${json.asString}")
        }
    }

    override fun serialize(
        src: RemoteCommandVariant,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        // With no else branch, the when must cover every RemoteCommandVariant. A value added to
        // that type needs a string here and the same string in deserialize in order to round-trip.
        return when (src) {
            is RemoteCommandVariant.Lock2 -> JsonPrimitive("Lock")
            is RemoteCommandVariant.Unlock -> JsonPrimitive("Unlock")
            is RemoteCommandVariant.Climatize -> JsonPrimitive("Climatize")
            is RemoteCommandVariant.ClimatizeEngineStart -> JsonPrimitive("ClimatizeEngineStart")
            is RemoteCommandVariant.Horn -> JsonPrimitive("Horn")
            is RemoteCommandVariant.Lights -> JsonPrimitive("Lights")
            is RemoteCommandVariant.Locate -> JsonPrimitive("Locate")
        }
    }
}
