package com.torvatec.native_extension_flutter_plugin.src.model.api.vehicle

import com.google.gson.annotations.SerializedName

/**
 * Data class representing the self-help issue specified by the API.
 */
data class SelfHelpIssueApi(
    @SerializedName("title")
    val title: String?,

    @SerializedName("link")
    val link: String?
)
