/*
 * Names the roof kinds Gson accepts; each JSON string matches its constant name exactly.
 */
package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

enum class RoofStateTypeApi {
    @SerializedName("CONVERTIBLE_ROOF")
    CONVERTIBLE_ROOF,
    @SerializedName("MOON_ROOF")
    MOON_ROOF,
    @SerializedName("SUN_ROOF")
    SUN_ROOF
}
