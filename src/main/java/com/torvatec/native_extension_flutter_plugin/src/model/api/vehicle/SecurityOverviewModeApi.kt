/*
 * Lists the armed levels of a vehicle security overview; Gson maps identically spelled JSON
 * strings, and unrecognized strings deserialize to null.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

enum class SecurityOverviewModeApi {
    @SerializedName("DATA_UNAVAILABLE")
    DATA_UNAVAILABLE,

    @SerializedName("NOT_ARMED")
    NOT_ARMED,

    @SerializedName("PARTIALLY_ARMED")
    PARTIALLY_ARMED,

    @SerializedName("FULLY_ARMED")
    FULLY_ARMED,

    @SerializedName("ARMED")
    ARMED
}
