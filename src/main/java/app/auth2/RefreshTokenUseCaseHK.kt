/*
 * Exchanges the stored refresh token for new session tokens over Retrofit and returns the
 * response. A 401 reply wipes stored tokens and cached data and fails the flow. Any other reply
 * must carry a body, which is saved through the token manager before it is returned. The HTTP
 * client and the Retrofit instance are built lazily on first use.
 */
package app.auth2

import app.image.BaseUseCase
import app.image.singleValueFlow
import app.logging2.WidgetLogger
import app.network.error.ApiException
import app.network.interceptor.DuplicateRequestInterceptor
import app.network.interceptor.RequestHeadersInterceptor
import app.settings.TokenStore
import app.widget10.TokenManager
import quamevia.QuameviaConfig
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponse
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.RemoteAuthProvider
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RefreshTokenUseCaseHK(
    private val attestationProvider: QuameviaConfig,
    private val appDataCoordinator: TokenManager,
    private val settingsPreferenceStorage: TokenStore,
    private val uniqueRequestInterceptor: DuplicateRequestInterceptor,
    private val headerInterceptor: RequestHeadersInterceptor,
    private val logger: WidgetLogger,
) : BaseUseCase<Unit, TokenInfoApiResponse>() {
    override fun createFlow(params: Unit) =
        singleValueFlow {
            val response =
                retrofit.create(
                    RemoteAuthProvider::class.java,
                ).refreshTokenHK("refresh_token", settingsPreferenceStorage.getRefreshToken2())

            logger.log("refreshTokenHK: ${response.code()}")
            when (response.code()) {
                401 -> {
                    // The session is no longer valid: drop stored tokens and cached data.
                    appDataCoordinator.removeTokens()
                    appDataCoordinator.clearCarImages()
                    appDataCoordinator.clearCaches()
                    throw ApiException(401, "Please log in to Example App")
                }
                else -> {
                    // Codes other than 401 land here, including other errors; Retrofit leaves
                    // body() null for non-2xx replies, so those fail with IllegalArgumentException
                    // and nothing is saved.
                    requireNotNull(response.body()).also {
                        appDataCoordinator.saveSessionTokens(it)
                    }
                }
            }
        }

    private val authClient: OkHttpClient by lazy {
        OkHttpClient
            .Builder()
            .addInterceptor(uniqueRequestInterceptor)
            .addInterceptor(headerInterceptor)
            .let {
                // The builder is registered under a tag and the client is then fetched by that
                // same tag, so the two strings must match and the set call must come first.
                attestationProvider.setOkHttpBuilder(
                    "authClientHKTag",
                    it.connectTimeout(160, TimeUnit.SECONDS)
                        .readTimeout(160, TimeUnit.SECONDS)
                        .writeTimeout(160, TimeUnit.SECONDS),
                )
                attestationProvider.getOkHttpClient2("authClientHKTag")
            }
    }

    private val retrofit: Retrofit by lazy {
        // The host is read only once, when this lazy value is first touched; later changes in the
        // store do not reach this instance.
        Retrofit
            .Builder()
            .baseUrl(settingsPreferenceStorage.getOmcApiHost2())
            .client(authClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
