/*
 * Gson wrapper for the parsed flags list; its entries may be null.
 */
package com.torvatec.native_extension_flutter_plugin.src.model

import com.google.gson.annotations.SerializedName

data class RemoteToggleListApiResponse(
    @SerializedName("flags") val flags: List<RemoteToggleApi?> = emptyList(),
)
