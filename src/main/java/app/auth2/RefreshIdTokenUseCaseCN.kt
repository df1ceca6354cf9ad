/*
 * Refreshes the ID token through a separate endpoint that takes a stored credential, the app
 * refresh token, the ID token and the device ID. It stores the returned token data as session
 * tokens. Its OkHttp client is built lazily once: a builder with the duplicate-request and
 * session-header interceptors and 160 second timeouts is handed to the QuameviaConfig under a tag,
 * and the client is then fetched back by that tag. A lazy Retrofit on that client and the stored
 * API host serves every later call. A 401 clears tokens, car images and caches before throwing.
 */
package app.auth2

import quamevia.QuameviaConfig
import app.image.BaseUseCase
import app.image.singleValueFlow
import app.logging2.WidgetLogger
import app.network.error.ApiException
import app.network.interceptor.DuplicateRequestInterceptor
import app.network.interceptor.PersistentSessionHeadersInterceptor
import app.settings.TokenStore
import app.widget10.CredentialStore
import app.widget10.TokenManager
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponse
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.RemoteAuthProvider
import kotlinx.coroutines.flow.Flow
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RefreshIdTokenUseCaseCN(
    private val attestationProvider: QuameviaConfig,
    private val appDataCoordinator: TokenManager,
    private val settingsPreferenceStorage: TokenStore,
    private val uniqueRequestInterceptor: DuplicateRequestInterceptor,
    private val headerInterceptor: PersistentSessionHeadersInterceptor,
    private val cnEncryptionManager: CredentialStore,
    private val logger: WidgetLogger
) : BaseUseCase<Unit, TokenInfoApiResponse>() {

    private val cnClientLazy = lazy {
        // Interceptors run in the order added: duplicate-request handling first, then the session
        // headers.
        val builder = OkHttpClient.Builder()
            .addInterceptor(uniqueRequestInterceptor)
            .addInterceptor(headerInterceptor)
            .connectTimeout(160, TimeUnit.SECONDS)
            .writeTimeout(160, TimeUnit.SECONDS)
            .readTimeout(160, TimeUnit.SECONDS)
        // The builder must be registered under the tag before the client is requested with the
        // same tag on the next line; changing either tag string alone breaks that pairing.
        attestationProvider.setOkHttpBuilder("refreshIdTokenClientCNTag", builder)
        attestationProvider.getOkHttpClient2("refreshIdTokenClientCNTag")
    }
    private val cnClient: OkHttpClient by cnClientLazy

    /**
     * Reads the API host once, on first use, and depends on cnClient, so the first flow triggers
     * both lazy builds.
     */
    private val cnRetrofitLazy = lazy {
        Retrofit.Builder()
            .baseUrl(settingsPreferenceStorage.getOmcApiHost2())
            .client(cnClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    private val cnRetrofit: Retrofit by cnRetrofitLazy

    override fun createFlow(params: Unit): Flow<TokenInfoApiResponse> =
        singleValueFlow {
            // The service proxy is recreated on each flow, but it reuses the shared Retrofit and
            // client.
            val cnRemoteAuthProvider = cnRetrofit.create(RemoteAuthProvider::class.java)

            // With no stored credential the flow fails before any network call is made.
            val cnClientId = cnEncryptionManager.loadCredential()
                ?: throw IllegalArgumentException("Required value was null.")

            val appRefreshToken = settingsPreferenceStorage.getAppRefreshToken2()

            val idToken = settingsPreferenceStorage.getIdToken2()

            val deviceId = settingsPreferenceStorage.getDeviceId()

            val response = cnRemoteAuthProvider.refreshIdTokenCN(
                cnClientId, appRefreshToken, idToken, deviceId
            )

            logger.log("refreshIdTokenCN: ${response.code()}")

            // Only 401 has its own branch; every other status, including other errors, goes
            // through the body path.
            when (response.code()) {
                401 -> {
                    // Unlike the non-CN use case, this branch makes no global token deletion call
                    // after clearing local data.
                    appDataCoordinator.removeTokens()
                    appDataCoordinator.clearCarImages()
                    appDataCoordinator.clearCaches()

                    throw ApiException(401, "Please log in to Example Connect")
                }

                else -> {
                    val tokenResponse = response.body()
                        ?: throw IllegalArgumentException("Required value was null.")
                    // Only the nested data object is saved and returned, not the whole response
                    // envelope.
                    tokenResponse.data.also {
                        appDataCoordinator.saveSessionTokens(it)
                    }
                }
            }
        }
}
