package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

/**
 * Data class representing the self-help specified by the API.
 */
data class SelfHelpModelApi(
    @SerializedName("category")
    val category: String?,

    @SerializedName("solutions")
    val solutions: List<SelfHelpIssueApi>?
)
