package com.torvatec.native_extension_flutter_plugin.src.model.api.token

import com.google.gson.annotations.SerializedName

/** The OAuth authenticate step's answer: where to go next, with the authorization in its query. */
data class AuthenticateInfoApiResponse(
    @SerializedName("redirect_to")
    val redirectTo: String?
)
