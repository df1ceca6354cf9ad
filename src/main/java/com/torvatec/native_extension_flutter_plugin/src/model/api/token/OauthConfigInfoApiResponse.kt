package com.torvatec.native_extension_flutter_plugin.src.model.api.token

import java.util.Base64

/** The OAuth configuration that the backend hands out: the identity server, this client and its scopes. */
data class OauthConfigInfoApiResponse(
    val clientId: String?,
    val clientSecret: String?,
    val gcdmBaseUrl: String?,
    val returnUrl: String?,
    val tokenEndpoint: String?,
    val scopes: List<String>?
) {
    /** "clientId:clientSecret" in Base64, for a Basic Authorization header; null without both. */
    fun basicAuthString(): String? =
        if (clientId == null || clientSecret == null) null
        else Base64.getEncoder().encodeToString("$clientId:$clientSecret".toByteArray())

    /** The scopes separated by spaces, as OAuth sends them. */
    fun scopesString(): String = scopes.orEmpty().joinToString(" ")
}
