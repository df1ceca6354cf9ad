/*
 * Converts ModuleType to and from JSON strings for Gson using seven fixed names, the same in each
 * direction. A serialized module type therefore parses back to itself.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.vehicle.ModuleType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class TelematicsUnitTypeAdapter: JsonSerializer<ModuleType>, JsonDeserializer<ModuleType> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ModuleType {
        // A string outside the seven names throws JsonParseException, and so does a known name in
        // other case such as "tcb". Nothing falls back to Other.
        return when (json.asString) {
            "Atm1" -> ModuleType.Atm1
            "Atm2" -> ModuleType.Atm2
            "Combox" -> ModuleType.Combox
            "Other" -> ModuleType.Other
            "Tcb" -> ModuleType.Tcb
            "Wave01" -> ModuleType.Wave01
            "Wave11" -> ModuleType.Wave11
            else -> throw JsonParseException("Unknown telematic unit type: ${json.asString}")
        }
    }

    override fun serialize(
        src: ModuleType,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Branches compare by equality with each constant rather than by type check. The when has
        // no else, so it compiles only while it lists every ModuleType value.
        return when (src) {
            ModuleType.Atm1 -> JsonPrimitive("Atm1")
            ModuleType.Atm2 -> JsonPrimitive("Atm2")
            ModuleType.Combox -> JsonPrimitive("Combox")
            ModuleType.Other -> JsonPrimitive("Other")
            ModuleType.Tcb -> JsonPrimitive("Tcb")
            ModuleType.Wave01 -> JsonPrimitive("Wave01")
            ModuleType.Wave11 -> JsonPrimitive("Wave11")
        }
    }

}
