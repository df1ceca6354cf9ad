package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

/**
 * Defines three check-control severity levels, which Gson reads from upper-case JSON strings
 * identical to the constant names.
 */
enum class CheckControlMessageSeverityApi {
    @SerializedName("LOW")
    LOW,
    @SerializedName("MEDIUM")
    MEDIUM,
    @SerializedName("HIGH")
    HIGH
}
