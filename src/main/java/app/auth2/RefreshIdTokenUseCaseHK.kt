/*
 * Refreshes the id token with a Retrofit call whose OkHttp client is registered with
 * attestationProvider under a tag and then fetched back from it under the same tag. The client and
 * the Retrofit instance are created on first use and reused by every later createFlow call. Each
 * flow reads the stored refresh and id tokens and sends them. On a 401 it clears stored tokens,
 * images and caches and throws ApiException; otherwise it saves the returned token data and emits
 * it.
 */
package app.auth2

import quamevia.QuameviaConfig
import app.image.BaseUseCase
import app.image.singleValueFlow
import app.logging2.WidgetLogger
import app.network.error.ApiException
import app.network.interceptor.RequestHeadersInterceptor
import app.network.interceptor.DuplicateRequestInterceptor
import app.settings.TokenStore
import app.widget10.TokenManager
import okhttp3.OkHttpClient
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponse
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.RemoteAuthProvider
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RefreshIdTokenUseCaseHK(
    private val attestationProvider: QuameviaConfig,
    private val appDataCoordinator: TokenManager,
    private val settingsPreferenceStorage: TokenStore,
    private val uniqueRequestInterceptor: DuplicateRequestInterceptor,
    private val headerInterceptor: RequestHeadersInterceptor,
    private val logger: WidgetLogger
) : BaseUseCase<Unit, TokenInfoApiResponse>() {
    /**
     * setOkHttpBuilder has to run before getOkHttpClient2 with the same tag, because the client is
     * fetched back by that tag and not built here; the lazy block runs this pair only once.
     */
    private val lazyHttpClient = lazy {
        attestationProvider.setOkHttpBuilder(
            "refreshIdTokenClientHKTag",
            OkHttpClient.Builder()
                .addInterceptor(uniqueRequestInterceptor)
                .addInterceptor(headerInterceptor)
                .connectTimeout(160L, TimeUnit.SECONDS)
                .readTimeout(160L, TimeUnit.SECONDS)
                .writeTimeout(160L, TimeUnit.SECONDS)
        )
        attestationProvider.getOkHttpClient2("refreshIdTokenClientHKTag")
    }
    private val httpClient: OkHttpClient by lazyHttpClient

    private val lazyRetrofit = lazy {
        Retrofit.Builder()
            .baseUrl(settingsPreferenceStorage.getOmcApiHost2())
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    private val retrofit by lazyRetrofit

    override fun createFlow(params: Unit): Flow<TokenInfoApiResponse> =
        singleValueFlow {
            val remoteAuthProvider = retrofit.create(RemoteAuthProvider::class.java)

            val refreshToken = settingsPreferenceStorage.getAppRefreshToken2()
            val idToken = settingsPreferenceStorage.getIdToken2()

            val idTokenRefreshApi = remoteAuthProvider.refreshIdTokenHK(refreshToken, idToken)
            logger.log("refreshIdTokenHK: ${idTokenRefreshApi.code()}")
            // Only 401 triggers the cleanup; any other error response has a null body and ends in
            // requireNotNull's IllegalArgumentException, with nothing saved or cleared.
            if (idTokenRefreshApi.code() == 401) {
                appDataCoordinator.removeTokens()
                appDataCoordinator.clearCarImages()
                appDataCoordinator.clearCaches()
                throw ApiException(401, "Please log in to My BMW App")
            }
            val unwrappedAuthResponse = requireNotNull(idTokenRefreshApi.body())
            val tokenInfo = unwrappedAuthResponse.data
            appDataCoordinator.saveSessionTokens(tokenInfo)
            return@singleValueFlow tokenInfo
        }
}
