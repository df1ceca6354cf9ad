/*
 * Declares the Retrofit calls for the OAuth token endpoints. Each one is a suspend function that
 * POSTs a form-encoded body, so its field values are URL-encoded into the request body. The calls
 * cover refreshing an access token, silent re-authentication, requesting a token at the same
 * authenticate path, and refreshing an ID token at a URL the caller supplies.
 */
package com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders

import com.torvatec.native_extension_flutter_plugin.src.model.api.token.AuthenticateInfoApiResponse
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface OAuthRemoteProvider {
    /**
     * Returns the parsed body directly, so a non-2xx reply surfaces as a Retrofit HttpException
     * rather than a Response to inspect.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("/gcdm/oauth/token")
    suspend fun refreshToken(
        @Header("Authorization") authorization: String,
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String
    ): TokenInfoApiResponse

    /**
     * Shares its path with requestToken; both return a Response, so the caller checks the status
     * code itself.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("/gcdm/oauth/authenticate")
    suspend fun silentlyReauthenticate(
        @HeaderMap headers: Map<String, String> = emptyMap(),
        @FieldMap params: Map<String, String> = emptyMap()
    ): Response<AuthenticateInfoApiResponse>

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("/gcdm/oauth/authenticate")
    suspend fun requestToken(
        @FieldMap fields: Map<String, String>
    ): Response<AuthenticateInfoApiResponse>

    @FormUrlEncoded
    @POST
    suspend fun refreshIdToken(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @FieldMap params: Map<String, String>
    ): Response<TokenInfoApiResponse>
}
