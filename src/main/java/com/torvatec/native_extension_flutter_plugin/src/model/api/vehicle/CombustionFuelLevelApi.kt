/*
 * Gson model of combustion fuel level: remaining fuel as whole-number percent and liters, plus an
 * integer range. Every field is nullable.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

data class CombustionFuelLevelApi (

    @SerializedName("remainingFuelPercent")
    val remainingFuelPercent: Int?,

    @SerializedName("remainingFuelLiters")
    val remainingFuelLiters: Int?,

    @SerializedName("range")
    val range: Int?
)
