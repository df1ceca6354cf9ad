package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

/**
 * Climate-control activity states read by Gson. All but one constant share their exact JSON
 * string.
 */
enum class ClimateControlActivityApi {
    @SerializedName("INACTIVE")
    INACTIVE,
    @SerializedName("STANDBY")
    STANDBY,
    /**
     * The one differing mapping: the JSON value "VENTILATION" becomes VENTILATING, so a search for
     * the JSON word will not find this constant by name.
     */
    @SerializedName("VENTILATION")
    VENTILATING,
    @SerializedName("COOLING")
    COOLING,
    @SerializedName("HEATING")
    HEATING,
    @SerializedName("UNKNOWN")
    UNKNOWN,
    @SerializedName("DEFROST")
    DEFROST,
    @SerializedName("UNDEFINED")
    UNDEFINED,
}
