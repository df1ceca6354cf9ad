/*
 * Lists vehicle charging states as a Gson enum. Each @SerializedName repeats its constant's name,
 * so the JSON text matches the Kotlin name. A constant can be renamed without changing the wire
 * format only if its annotation keeps the old string.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

enum class ChargingStatusApi {
    @SerializedName("CHARGING")
    CHARGING,
    @SerializedName("WAITING_FOR_CHARGING")
    WAITING_FOR_CHARGING,
    @SerializedName("FINISHED_FULLY_CHARGED")
    FINISHED_FULLY_CHARGED,
    @SerializedName("NOT_CHARGING")
    NOT_CHARGING,
    @SerializedName("FINISHED_NOT_FULL")
    FINISHED_NOT_FULL,
    @SerializedName("FINISHED_TARGET_REACHED")
    FINISHED_TARGET_REACHED,
    @SerializedName("ERROR")
    ERROR,
    @SerializedName("INVALID")
    INVALID,
    @SerializedName("INITIALIZE")
    INITIALIZE
}
