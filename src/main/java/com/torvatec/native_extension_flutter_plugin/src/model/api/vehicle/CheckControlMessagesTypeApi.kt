/*
 * Lists the categories of check-control messages. Gson binds each one to a JSON string identical
 * to its constant name.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

enum class CheckControlMessagesTypeApi {
    @SerializedName("AD_BLUE")
    AD_BLUE,
    @SerializedName("BATTERY")
    BATTERY,
    @SerializedName("BRAKING_ASSISTANT")
    BRAKING_ASSISTANT,
    @SerializedName("BRAKE_PADS")
    BRAKE_PADS,
    @SerializedName("CONDUCTIVE_CHARGING")
    CONDUCTIVE_CHARGING,
    @SerializedName("ENGINE_OIL")
    ENGINE_OIL,
    @SerializedName("HIGH_VOLTAGE_BATTERY")
    HIGH_VOLTAGE_BATTERY,
    @SerializedName("INDUCTIVE_CHARGING")
    INDUCTIVE_CHARGING,
    @SerializedName("LIGHT_BULBS")
    LIGHT_BULBS,
    @SerializedName("LIGHT_SYSTEM")
    LIGHT_SYSTEM,
    @SerializedName("PARKING_BRAKE")
    PARKING_BRAKE,
    @SerializedName("TIRE_PRESSURE")
    TIRE_PRESSURE,
    @SerializedName("WASHING_FLUID")
    WASHING_FLUID,
    /**
     * The annotation string, not the constant name, is what Gson matches, so renaming this
     * constant must leave the annotation text unchanged.
     */
    @SerializedName("STATE_OF_HEALTH_ACTIVE")
    STATE_OF_HEALTH_ACTIVE,
    /**
     * UNKNOWN matches only the literal JSON string "UNKNOWN". No mapping in this enum sends other
     * unlisted strings to it.
     */
    @SerializedName("UNKNOWN")
    UNKNOWN
}
