/*
 * Open, closed or unknown switch state; the JSON string CLOSED maps to the constant CLOSE.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

enum class SwitchStateApi {
    @SerializedName("OPEN")
    OPEN,

    @SerializedName("CLOSED")
    CLOSE,

    @SerializedName("UNKNOWN")
    UNKNOWN
}
