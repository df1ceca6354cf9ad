/*
 * Encodes TripHistoryStatus as one of six JSON strings for Gson and decodes those same strings
 * back. A status therefore survives a serialize and deserialize round trip unchanged.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.vehicle.TripHistoryStatus
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class TripStatusDataAdapter: JsonSerializer<TripHistoryStatus>, JsonDeserializer<TripHistoryStatus> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): TripHistoryStatus {
        // Status names such as Success or NoTripsYet are matched literally. Any unlisted string
        // throws JsonParseException rather than mapping to Undefined, so the exception ends the
        // surrounding parse unless it is caught.
        return when (json.asString) {
            "AppVersionNotFound" -> TripHistoryStatus.AppVersionNotFound
            "AppVersionNotSupported" -> TripHistoryStatus.AppVersionNotSupported
            "HistoryNotActive" -> TripHistoryStatus.HistoryNotActive
            "Undefined" -> TripHistoryStatus.Undefined
            "NoTripsYet" -> TripHistoryStatus.NoTripsYet
            "Success" -> TripHistoryStatus.Success
            else -> throw JsonParseException("Unknown trip status data: ${json.asString}")
        }
    }

    override fun serialize(
        src: TripHistoryStatus,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // The when is exhaustive over TripHistoryStatus with no else. Each branch's text must stay
        // equal to the string deserialize matches, or that status will no longer read back.
        return when (src) {
            is TripHistoryStatus.AppVersionNotFound -> JsonPrimitive("AppVersionNotFound")
            is TripHistoryStatus.AppVersionNotSupported -> JsonPrimitive("AppVersionNotSupported")
            is TripHistoryStatus.HistoryNotActive -> JsonPrimitive("HistoryNotActive")
            is TripHistoryStatus.Undefined -> JsonPrimitive("Undefined")
            is TripHistoryStatus.NoTripsYet -> JsonPrimitive("NoTripsYet")
            is TripHistoryStatus.Success -> JsonPrimitive("Success")
        }
    }
}
