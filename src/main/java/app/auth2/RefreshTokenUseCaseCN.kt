/*
 * Refreshes tokens with a Retrofit call whose OkHttp client is registered with attestationProvider
 * under a tag and fetched back from it on first use. The client and Retrofit instance are then
 * reused by later calls. Besides the two injected interceptors, the client sets an "x" header on
 * each request, looked up in CredentialStore by the request's x-correlation-id. Each flow sends a
 * stored credential, the device id, the literal "refresh_token" and the stored refresh token. A
 * 401 clears stored tokens, images and caches and throws ApiException; otherwise the body is saved
 * and emitted.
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
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import com.torvatec.native_extension_flutter_plugin.src.model.api.token.TokenInfoApiResponse
import com.torvatec.native_extension_flutter_plugin.src.network.remoteProviders.RemoteAuthProvider
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RefreshTokenUseCaseCN(
    private val attestationProvider: QuameviaConfig,
    private val appDataCoordinator: TokenManager,
    private val settingsPreferenceStorage: TokenStore,
    private val cnEncryptionManager: CredentialStore,
    private val uniqueRequestInterceptor: DuplicateRequestInterceptor,
    private val headerInterceptor: PersistentSessionHeadersInterceptor,
    private val logger: WidgetLogger
) : BaseUseCase<Unit, TokenInfoApiResponse>() {

    private val lazyHttpClient = lazy {
        attestationProvider.setOkHttpBuilder(
            "authClientCNTag",
            OkHttpClient.Builder()
                .addInterceptor(uniqueRequestInterceptor)
                .addInterceptor(headerInterceptor)
                // Adds the "x" header looked up by the request's correlation id
                .addInterceptor(Interceptor { chain ->
                    val originalRequest = chain.request()
                    // This interceptor is added after the other two, so it sees any correlation id
                    // they set. Without that header the lookup uses an empty id, and a null lookup
                    // result sets "x" to an empty value instead of leaving the header off.
                    val correlationId = originalRequest.header("x-correlation-id")
                        ?: ""
                    val newRequest = originalRequest.newBuilder()
                        .header("x", cnEncryptionManager.loadCredentialByUuid(correlationId) ?: "")
                        .build()
                    chain.proceed(newRequest)
                })
                .connectTimeout(160L, TimeUnit.SECONDS)
                .readTimeout(160L, TimeUnit.SECONDS)
                .writeTimeout(160L, TimeUnit.SECONDS)
        )
        attestationProvider.getOkHttpClient2("authClientCNTag")
    }
    private val httpClient: OkHttpClient by lazyHttpClient

    private val lazyRetrofit = lazy {
        // The host is read from storage only when Retrofit is first built, so a host stored later
        // is not picked up.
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
            // Without a stored credential the flow throws IllegalArgumentException before any
            // request is sent.
            val cryptoManager = requireNotNull(cnEncryptionManager.loadCredential())
            val deviceId = settingsPreferenceStorage.getDeviceId()
            val refreshToken = settingsPreferenceStorage.getRefreshToken2()
            val idTokenRefreshApi = remoteAuthProvider.refreshTokenCN(
                cryptoManager, deviceId, "refresh_token", refreshToken
            )
            logger.log("refreshTokenCN: ${idTokenRefreshApi.code()}")
            if (idTokenRefreshApi.code() == 401) {
                appDataCoordinator.removeTokens()
                appDataCoordinator.clearCarImages()
                appDataCoordinator.clearCaches()
                throw ApiException(401, "Please log in to My BMW App")
            }
            // A non-401 error response has a null body, so it ends here in
            // IllegalArgumentException, and the stored tokens are left unchanged.
            requireNotNull(idTokenRefreshApi.body()).also {
                appDataCoordinator.saveSessionTokens(it)
            }
        }
}
