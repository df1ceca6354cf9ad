/*
 * Translates ConsumptionUnit values to and from plain JSON strings for Gson, using a table of 22
 * names that both methods share one for one. The two methods are inverses: any unit written by
 * serialize reads back as the same unit. Any string deserialize accepts is exactly the one
 * serialize writes for that unit. Only the label is carried; no conversion between units takes
 * place.
 */
package com.torvatec.native_extension_flutter_plugin.src.adapters

import app.vehicle.ConsumptionUnit
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Holds no state, so its result depends only on the value passed in.
 */
class TripConsumptionUnitTypeAdapter: JsonSerializer<ConsumptionUnit>, JsonDeserializer<ConsumptionUnit> {
    /**
     * Reads the element's string form. A JSON string "Liters" yields ConsumptionUnit.Liters, while
     * a number or boolean yields its text and falls through to the exception.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ConsumptionUnit {
        // Each string selects exactly one unit, and related labels stay separate. "Gallons",
        // "GallonsUS" and "GallonsUK" give three different units, as do "MilesPerGallon" and its
        // US and UK variants.
        return when (json.asString) {
            "Unspecified" -> ConsumptionUnit.Unspecified
            "Liters" -> ConsumptionUnit.Liters
            "Gallons" -> ConsumptionUnit.Gallons
            "MilesPerGallon" -> ConsumptionUnit.MilesPerGallon
            "LitersPer100Km" -> ConsumptionUnit.LitersPer100Km
            "GallonsPer100Miles" -> ConsumptionUnit.GallonsPer100Miles
            "KilometersPerLiter" -> ConsumptionUnit.KilometersPerLiter
            "KWhPer100Km" -> ConsumptionUnit.KWhPer100Km
            "KilometersPerKWh" -> ConsumptionUnit.KilometersPerKWh
            "MilesPerKWh" -> ConsumptionUnit.MilesPerKWh
            "KWhPer100Miles" -> ConsumptionUnit.KWhPer100Miles
            "WhPerMile" -> ConsumptionUnit.WhPerMile
            "WhPerKm" -> ConsumptionUnit.WhPerKm
            "KilowattHours" -> ConsumptionUnit.KilowattHours
            "WattHours" -> ConsumptionUnit.WattHours
            "MegawattHour" -> ConsumptionUnit.MegawattHour
            "MilesPerGallonUS" -> ConsumptionUnit.MilesPerGallonUS
            "MilesPerGallonUK" -> ConsumptionUnit.MilesPerGallonUK
            "GallonsUSPer100Miles" -> ConsumptionUnit.GallonsUSPer100Miles
            "GallonsUKPer100Miles" -> ConsumptionUnit.GallonsUKPer100Miles
            "GallonsUS" -> ConsumptionUnit.GallonsUS
            "GallonsUK" -> ConsumptionUnit.GallonsUK

            else -> throw JsonParseException("Unknown trip consumption unit type: ${json.asString}")
        }
    }

    /**
     * Produces a JsonPrimitive string rather than an object, so a ConsumptionUnit is written as a
     * bare string such as "WhPerKm".
     */
    override fun serialize(
        src: ConsumptionUnit,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // The when has no else and covers all 22 cases, so a new ConsumptionUnit case stops
        // compilation here. The new case also needs a matching string in deserialize, which the
        // compiler does not enforce; without it, values written with the new name fail to read
        // back.
        return when (src) {
            is ConsumptionUnit.Unspecified -> JsonPrimitive("Unspecified")
            is ConsumptionUnit.Liters -> JsonPrimitive("Liters")
            is ConsumptionUnit.Gallons -> JsonPrimitive("Gallons")
            is ConsumptionUnit.MilesPerGallon -> JsonPrimitive("MilesPerGallon")
            is ConsumptionUnit.LitersPer100Km -> JsonPrimitive("LitersPer100Km")
            is ConsumptionUnit.GallonsPer100Miles -> JsonPrimitive("GallonsPer100Miles")
            is ConsumptionUnit.KilometersPerLiter -> JsonPrimitive("KilometersPerLiter")
            is ConsumptionUnit.KWhPer100Km -> JsonPrimitive("KWhPer100Km")
            is ConsumptionUnit.KilometersPerKWh -> JsonPrimitive("KilometersPerKWh")
            is ConsumptionUnit.MilesPerKWh -> JsonPrimitive("MilesPerKWh")
            is ConsumptionUnit.KWhPer100Miles -> JsonPrimitive("KWhPer100Miles")
            is ConsumptionUnit.WhPerMile -> JsonPrimitive("WhPerMile")
            is ConsumptionUnit.WhPerKm -> JsonPrimitive("WhPerKm")
            is ConsumptionUnit.KilowattHours -> JsonPrimitive("KilowattHours")
            is ConsumptionUnit.WattHours -> JsonPrimitive("WattHours")
            is ConsumptionUnit.MegawattHour -> JsonPrimitive("MegawattHour")
            is ConsumptionUnit.MilesPerGallonUS -> JsonPrimitive("MilesPerGallonUS")
            is ConsumptionUnit.MilesPerGallonUK -> JsonPrimitive("MilesPerGallonUK")
            is ConsumptionUnit.GallonsUSPer100Miles -> JsonPrimitive("GallonsUSPer100Miles")
            is ConsumptionUnit.GallonsUKPer100Miles -> JsonPrimitive("GallonsUKPer100Miles")
            is ConsumptionUnit.GallonsUS -> JsonPrimitive("GallonsUS")
            is ConsumptionUnit.GallonsUK -> JsonPrimitive("GallonsUK")

        }
    }
}
