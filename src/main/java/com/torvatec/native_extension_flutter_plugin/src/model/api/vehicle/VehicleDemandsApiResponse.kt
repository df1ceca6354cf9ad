/*
 * Groups the API's service entries, battery messages and tire data; every field has a default, so
 * absent keys stay empty or null.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

data class VehicleDemandsApiResponse(
    @SerializedName("ccm")
    val ccm: List<RequiredServicesApi> = emptyList(),
    @SerializedName("bat")
    val bat: List<CheckControlMessagesApi> = emptyList(),
    @SerializedName("cbs")
    val cbs: List<RequiredServicesApi> = emptyList(),
    @SerializedName("tire")
    val tire: VehicleTiresApi? = null,
)
