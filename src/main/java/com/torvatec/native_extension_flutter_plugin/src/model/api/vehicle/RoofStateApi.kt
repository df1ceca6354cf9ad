/*
 * Pairs a roof's switch state with its roof kind, each null when missing from the JSON.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

data class RoofStateApi(
    @SerializedName("roofState")
    val roofState: SwitchStateApi?,

    @SerializedName("roofStateType")
    val roofStateType: RoofStateTypeApi?
)
