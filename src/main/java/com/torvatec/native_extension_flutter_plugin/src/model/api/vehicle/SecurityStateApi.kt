/*
 * Lists the lock states a vehicle can report, each read by Gson from the identically spelled JSON
 * string.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

enum class SecurityStateApi {
    @SerializedName("LOCKED")
    LOCKED,

    @SerializedName("PARTIALLY_LOCKED")
    PARTIALLY_LOCKED,

    @SerializedName("SECURED")
    SECURED,

    @SerializedName("UNLOCKED")
    UNLOCKED
}
