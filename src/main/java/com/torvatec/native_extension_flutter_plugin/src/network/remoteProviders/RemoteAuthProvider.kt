/*
 * Declares Retrofit calls for the OAuth config and for regional token handling: token and ID-token
 * refresh for China and Hong Kong, plus a token delete. All are suspend functions. Five of the six
 * return a Response, so callers read the status code themselves. The delete returns nothing and
 * throws on an error status.
 */
package com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders

import com.torvatec.native_extension_flutter_plugin.src.model.api.token.OauthConfigInfoApiResponse
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponse
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponseCN
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST

interface RemoteAuthProvider {
    /**
     * The subscription key is passed per call as a header, alongside the fixed en-US
     * Accept-Language header.
     */
    @GET("/eadrax-ucs/v1/presentation/oauth/config")
    @Headers("Accept-Language: en-US")
    suspend fun getOauthConfig(
        @Header("Ocp-Apim-Subscription-Key") ocpApimSubscriptionKey: String
    ): Response<OauthConfigInfoApiResponse>

    //China
    @FormUrlEncoded
    @POST("/eadrax-coas/v3/oauth/token/widget")
    suspend fun refreshTokenCN(
        @Header("x-login-nonce") loginNonce: String,
        @Header("deviceId") deviceId: String,
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String,
    ): Response<TokenInfoApiResponse>

    /**
     * The refresh token travels in a header while the ID token and device id go in the form body;
     * the reply parses into the CN-specific response type.
     */
    @FormUrlEncoded
    @POST("/eadrax-coas/v2/login/idtoken")
    suspend fun refreshIdTokenCN(
        @Header("x-login-nonce") loginNonce: String,
        @Header("x-refresh-token") refreshToken: String,
        @Field("idToken") token: String,
        @Field("deviceId") deviceId: String,
    ): Response<TokenInfoApiResponseCN>

    /**
     * Without a leading slash, Retrofit resolves this path against the base URL's own path rather
     * than the host root; every header comes from the caller's map.
     */
    @DELETE("eadrax-coas/v1/oauth/token")
    suspend fun deleteTokenGlobal(
        @HeaderMap headers: Map<String, String>
    )

    //HongKong
    @FormUrlEncoded
    @POST("/eadrax-hkcos/v1/oauth/token")
    suspend fun refreshTokenHK(
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String,
    ): Response<TokenInfoApiResponse>

    /**
     * Unlike the China variant, this call sends no nonce and no device id, only the refresh-token
     * header and the ID token field.
     */
    @FormUrlEncoded
    @POST("/eadrax-hkcos/v2/login/idtoken")
    suspend fun refreshIdTokenHK(
        @Header("x-refresh-token") refreshToken: String,
        @Field("idToken") token: String,
    ): Response<TokenInfoApiResponseCN>
}
