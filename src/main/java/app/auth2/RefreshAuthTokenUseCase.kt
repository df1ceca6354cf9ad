/*
 * Refreshes the OAuth token pair by calling a refresh_token grant on the given base URL and
 * returning the server's response. Each call builds a new Retrofit client on the internal OkHttp
 * client, reads the stored refresh token from the TokenStore, and sends it with a Basic
 * authorization header.
 */
package app.auth2

import app.image.BaseUseCase
import app.image.singleValueFlow
import app.settings.TokenStore
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponse
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.OAuthRemoteProvider
import kotlinx.coroutines.flow.Flow
import network.client.ClientProvider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RefreshAuthTokenUseCase(
    private val settingsPreferenceStorage: TokenStore,
    private val innerNetworkOkHttpClientSubmodule: ClientProvider,
) : BaseUseCase<RefreshAuthTokenUseCase.RefreshAuthTokenParams, TokenInfoApiResponse>() {

    data class RefreshAuthTokenParams(
        val baseUrl: String,
        val oAuthConfigBasicAuthUrl: String,
    ) {
        override fun toString(): String =
            "Params(baseUrl=$baseUrl, oAuthConfigBasicAuthUrl=$oAuthConfigBasicAuthUrl)"
    }

    override fun createFlow(params: RefreshAuthTokenParams): Flow<TokenInfoApiResponse> =
        singleValueFlow {
            val retrofit = Retrofit.Builder()
                .baseUrl(params.baseUrl + "/")
                .client(innerNetworkOkHttpClientSubmodule.internalClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            val oauthService = retrofit.create(OAuthRemoteProvider::class.java)

            // The parameter value is used as the Basic credential exactly as given, with no
            // encoding applied here.
            val basicAuth = "Basic ${params.oAuthConfigBasicAuthUrl}"
            val refreshToken = settingsPreferenceStorage.getRefreshToken2()

            // The refresh token goes as the third argument, after the Basic header and the fixed
            // grant type string.
            oauthService.refreshToken(
                basicAuth,
                "refresh_token",
                refreshToken
            )
        }
}
