/*
 * Converts RemoteCommand values to and from bare JSON strings for Gson. The wire names match the
 * Kotlin names, except that RemoteCommand.Lock2 is written and read as "Lock".
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.vehicle.RemoteCommand
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class RemoteActionTypeAdapter : JsonSerializer<RemoteCommand>, JsonDeserializer<RemoteCommand> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): RemoteCommand {
        // The string "Lock2" is not accepted; only "Lock" yields Lock2. Any other unmatched or
        // differently cased text throws JsonParseException.
        return when (json.asString) {
            "Lock" -> RemoteCommand.Lock2
            "Unlock" -> RemoteCommand.Unlock
            "Climatize" -> RemoteCommand.Climatize
            "Horn" -> RemoteCommand.Horn
            "Lights" -> RemoteCommand.Lights
            "Locate" -> RemoteCommand.Locate

            else -> throw JsonParseException("Unknown remote action type: ${json.asString}")
        }
    }

    override fun serialize(
        src: RemoteCommand,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        // This is exhaustive without an else branch, so a new RemoteCommand must get a string
        // here. For example, Lock2 becomes "Lock", which deserialize maps back to Lock2.
        return when (src) {
            is RemoteCommand.Lock2 -> JsonPrimitive("Lock")
            is RemoteCommand.Unlock -> JsonPrimitive("Unlock")
            is RemoteCommand.Climatize -> JsonPrimitive("Climatize")
            is RemoteCommand.Horn -> JsonPrimitive("Horn")
            is RemoteCommand.Lights -> JsonPrimitive("Lights")
            is RemoteCommand.Locate -> JsonPrimitive("Locate")
        }
    }
}
