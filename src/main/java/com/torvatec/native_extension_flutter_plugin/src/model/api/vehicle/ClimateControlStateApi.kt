/*
 * Gson model of climate-control state. It gives the remaining time as whole minutes (Long) and as
 * fractional seconds (Double), plus the current activity; every field is nullable.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

data class ClimateControlStateApi(

    @SerializedName("remainingMinutes")
    val remainingMinutes: Long?,

    @SerializedName("remainingSeconds")
    val remainingSeconds: Double?,

    @SerializedName("activity")
    val activity: ClimateControlActivityApi?
)
