/*
 * Round-trips SecurityState through Gson as a bare JSON string. Serialize writes one of six names,
 * and deserialize turns the same six names back into their states.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.climate.SecurityState
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SecurityStateAdapter: JsonSerializer<SecurityState>, JsonDeserializer<SecurityState> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): SecurityState {
        // Unknown and NotSet are both real inputs mapped to distinct states. Only text outside the
        // six names reaches else and throws JsonParseException.
        return when (json.asString) {
            "Unknown" -> SecurityState.Unknown
            "Secured" -> SecurityState.Secured
            "Unlocked" -> SecurityState.Unlocked
            "PartiallyLocked" -> SecurityState.PartiallyLocked
            "Locked" -> SecurityState.Locked
            "NotSet" -> SecurityState.NotSet
            else -> throw JsonParseException("Unknown security state: ${json.asString}")
        }
    }

    override fun serialize(
        src: SecurityState,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Branch order differs from deserialize but does not matter, because each branch tests a
        // distinct case. The when must still cover them all, since it has no else.
        return when (src) {
            is SecurityState.NotSet -> JsonPrimitive("NotSet")
            is SecurityState.Locked -> JsonPrimitive("Locked")
            is SecurityState.PartiallyLocked -> JsonPrimitive("PartiallyLocked")
            is SecurityState.Secured -> JsonPrimitive("Secured")
            is SecurityState.Unlocked -> JsonPrimitive("Unlocked")
            is SecurityState.Unknown -> JsonPrimitive("Unknown")
        }
    }
}
