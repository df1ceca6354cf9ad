/*
 * Gson model for one remote flag, mapping JSON flagId to id.
 */
package com.torvatec.native_extension_flutter_plugin.src.model

import com.google.gson.annotations.SerializedName

data class RemoteToggleApi(
    @SerializedName("flagId") val id: String?,
    @SerializedName("isActive") val isActive: Boolean?,
)
