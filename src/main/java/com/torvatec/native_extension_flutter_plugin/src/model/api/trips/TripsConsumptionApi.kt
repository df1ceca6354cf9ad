/*
 * Gson model for a trip consumption summary: one average consumption value and its unit, both
 * declared non-null.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.trips

import com.google.gson.annotations.SerializedName

data class TripsConsumptionApi(

    @SerializedName("averageConsumption")
    val averageConsumption: Double,

    @SerializedName("averageUnit")
    val averageUnit: AverageUnit
)
