/*
 * Converts RemoteJobState values to and from bare JSON strings for Gson, using the names Idle,
 * Running, Processing and Failure on the wire in both directions.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.vehicle.RemoteJobState
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class RemoteActionStatusTypeAdapter : JsonSerializer<RemoteJobState>, JsonDeserializer<RemoteJobState> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): RemoteJobState {
        // Only these four exact names are accepted. Anything else, including a different letter
        // case, throws JsonParseException rather than mapping to Idle.
        return when (json.asString) {
            "Idle" -> RemoteJobState.Idle
            "Running" -> RemoteJobState.Running
            "Processing" -> RemoteJobState.Processing
            "Failure" -> RemoteJobState.Failure
            else -> throw JsonParseException("Unknown remote action status type: ${json.asString}")
        }
    }

    override fun serialize(
        src: RemoteJobState,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        // The branch order differs from deserialize, but each variant matches only one branch, so
        // the output is the same. With no else branch, a new variant must be mapped both here and
        // in deserialize.
        return when (src) {
            is RemoteJobState.Idle -> JsonPrimitive("Idle")
            is RemoteJobState.Processing -> JsonPrimitive("Processing")
            is RemoteJobState.Running -> JsonPrimitive("Running")
            is RemoteJobState.Failure -> JsonPrimitive("Failure")
        }
    }
}
