package com.torvatec.native_extension_flutter_plugin.src.model.api.token

import com.google.gson.annotations.SerializedName

/** The OAuth token endpoint's answer. */
data class TokenInfoApiResponse(
    @SerializedName("access_token")
    val accessToken: String?,
    @SerializedName("refresh_token")
    val refreshToken: String?,
    @SerializedName("gcid")
    val gcid: String?,
    @SerializedName("id_token")
    val idToken: String?,
    @SerializedName("expires_in")
    val expiresIn: Long?
)
