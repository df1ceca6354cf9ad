/*
 * Lets Gson write ChargingState as a plain JSON string holding the case name, and read such
 * strings back into the matching case. The two methods form a fixed table of ten names:
 * deserialize throws for anything outside it, and serialize covers every case without a fallback.
 * Renaming a string in one method but not the other breaks round trips.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.climate.ChargingState
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ChargingStatusTypeAdapter : JsonSerializer<ChargingState>,JsonDeserializer<ChargingState> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ChargingState {
        // For example, "FinishedTargetReached" yields ChargingState.FinishedTargetReached, while
        // "Finished" or a numeric primitive such as 3 (read as "3") throws JsonParseException.
        return when (json.asString) {
            "Charging" -> ChargingState.Charging
            "NotCharging" -> ChargingState.NotCharging
            "Initialization" -> ChargingState.Initialization
            "Invalid" -> ChargingState.Invalid
            "FinishedNotFull" -> ChargingState.FinishedNotFull
            "FinishedFullyCharged" -> ChargingState.FinishedFullyCharged
            "WaitingForCharging" -> ChargingState.WaitingForCharging
            "Error" -> ChargingState.Error
            "NotSet" -> ChargingState.NotSet
            "FinishedTargetReached" -> ChargingState.FinishedTargetReached
            else -> throw JsonParseException("Unknown charging status type: ${json.asString}")
        }
    }

    override fun serialize(
        src: ChargingState,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // No else branch: the when must stay exhaustive, so adding a ChargingState case fails
        // compilation here until it is given a string. That string then also needs a branch in
        // deserialize.
        return when(src){
            is ChargingState.Charging -> JsonPrimitive("Charging")
            is ChargingState.NotCharging -> JsonPrimitive("NotCharging")
            is ChargingState.Initialization -> JsonPrimitive("Initialization")
            is ChargingState.Invalid -> JsonPrimitive("Invalid")
            is ChargingState.FinishedNotFull -> JsonPrimitive("FinishedNotFull")
            is ChargingState.FinishedFullyCharged -> JsonPrimitive("FinishedFullyCharged")
            is ChargingState.WaitingForCharging -> JsonPrimitive("WaitingForCharging")
            is ChargingState.Error -> JsonPrimitive("Error")
            is ChargingState.NotSet -> JsonPrimitive("NotSet")
            is ChargingState.FinishedTargetReached -> JsonPrimitive("FinishedTargetReached")
        }
    }

}
