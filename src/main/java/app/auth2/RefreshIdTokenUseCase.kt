/*
 * Exchanges an OpenID authorization code and PKCE code verifier for tokens at a caller-supplied
 * token endpoint. Each call builds a Retrofit client for that endpoint on the internal OkHttp
 * client, then posts form fields with Basic and cookie headers. A 401 response triggers local
 * cleanup through the TokenManager and a global token deletion call, then an ApiException. The
 * deletion call goes through a second Retrofit client, which is created lazily on first use on the
 * external OkHttp client and the stored API host and is then reused.
 */
package app.auth2

import app.image.BaseUseCase
import app.image.singleValueFlow
import app.logging2.WidgetLogger
import app.network.error.ApiException
import app.settings.TokenStore
import app.widget10.TokenManager
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponse
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.OAuthRemoteProvider
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.RemoteAuthProvider
import kotlinx.coroutines.flow.Flow
import network.client.ClientProvider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RefreshIdTokenUseCase(
    private val appDataCoordinator: TokenManager,
    private val settingsPreferenceStorage: TokenStore,
    private val widgetLogger: WidgetLogger,
    private val innerNetworkOkHttpClientSubmodule: ClientProvider,
) : BaseUseCase<RefreshIdTokenUseCase.RefreshIdTokenParams, TokenInfoApiResponse>() {
    data class RefreshIdTokenParams(
        val tokenEndpoint: String,
        val basicAuthString: String,
        val returnUrl: String,
        val authorization: String,
        val openIdCode: String,
        val codeVerifier: String
    ) {
        override fun toString(): String =
            "Params(tokenEndpoint=$tokenEndpoint, basicAuthString=$basicAuthString, returnUrl=$returnUrl, " +
                "authorization=$authorization, openIdCode=$openIdCode, codeVerifier=$codeVerifier)"
    }

    /**
     * Built on first access only, so the API host is read from the TokenStore at that moment;
     * later changes to the stored host do not reach this instance.
     */
    private val retrofitLazy = lazy {
        Retrofit.Builder()
            .baseUrl(settingsPreferenceStorage.getOmcApiHost2())
            .client(innerNetworkOkHttpClientSubmodule.externalClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    private val retrofit: Retrofit by retrofitLazy

    /**
     * Lazy initialization of the Retrofit-backed RemoteAuthProvider.
     */
    private val remoteAuthProviderLazy = lazy {
        // Used only by the 401 branch, so a flow that never sees a 401 never builds this client.
        retrofit.create(RemoteAuthProvider::class.java)
    }
    private val remoteAuthProvider: RemoteAuthProvider by remoteAuthProviderLazy

    override fun createFlow(params: RefreshIdTokenParams): Flow<TokenInfoApiResponse> =
        singleValueFlow {
            widgetLogger.log("tokenEndpoint is: ${params.tokenEndpoint}")
            // This client is separate from the lazy one above: it targets the per-call token
            // endpoint and uses the internal client rather than the external one.
            val oauthRetrofit = Retrofit.Builder()
                .baseUrl(params.tokenEndpoint + "/")
                .client(innerNetworkOkHttpClientSubmodule.internalClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            val oauthService = oauthRetrofit.create(OAuthRemoteProvider::class.java)

            // The authorization parameter is sent only inside the GCDMSSO cookie, never as the
            // Authorization header, which carries the Basic credential.
            val headers = mapOf(
                "Authorization" to "Basic ${params.basicAuthString}",
                "Cookie" to "GCDMSSO=${params.authorization}"
            )
            // The state value is the fixed string "loginstate" on every request, not a per-request
            // value.
            val formFields = mapOf(
                "redirect_uri" to params.returnUrl,
                "state" to "loginstate",
                "grant_type" to "authorization_code",
                "code" to params.openIdCode,
                "code_verifier" to params.codeVerifier
            )

            // The token endpoint is passed again as an argument besides being the base URL.
            val response = oauthService.refreshIdToken(
                params.tokenEndpoint,
                headers,
                formFields
            )

            // Only status 401 is special-cased; any other status falls through to the body check
            // below.
            if (response.code() == 401) {
                appDataCoordinator.removeTokens()
                appDataCoordinator.clearCarImages()
                appDataCoordinator.clearCaches()

                // Runs after the local removeTokens call and reads both tokens from the TokenStore
                // at this point, so the values sent depend on what removeTokens leaves there.
                remoteAuthProvider.deleteTokenGlobal(mapOf(
                    "x-refresh-token" to settingsPreferenceStorage.getRefreshToken2(),
                    "x-access-token" to settingsPreferenceStorage.getAccessToken2()
                )
                )

                throw ApiException(401, "Please log in to Example Connect")
            }

            // A missing body, for example on a non-401 error status where Retrofit leaves body()
            // null, ends the flow with this exception.
            response.body() ?: throw IllegalArgumentException(
                "Required value was null."
            )
        }
}
