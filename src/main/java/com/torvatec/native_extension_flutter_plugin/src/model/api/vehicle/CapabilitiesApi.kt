/*
 * Gson model of vehicle capabilities. Both fields are nullable, so callers must handle a null when
 * a key is missing from the JSON.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

data class CapabilitiesApi(

    @SerializedName("lastStateCallState")
    val lastStateCallState: LastStateCallStateApi?,

    @SerializedName("isDataPrivacyEnabled")
    val isDataPrivacyEnabled: Boolean?
)
