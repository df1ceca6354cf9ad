/*
 * Builds three OkHttp clients at construction from interceptors shared through a
 * NetworkInterceptorSubmodule, plus a token refresh interceptor passed in directly. Each client
 * starts as a tagged OkHttp builder that is handed to the QuameviaConfig, which then returns the
 * finished client for that same tag. All three clients are fixed once the constructor returns.
 */
package network.client

import quamevia.QuameviaConfig
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class ExternalClients(
    private val attestationProvider: QuameviaConfig,
    networkInterceptorSubmodule: NetworkInterceptorSubmodule,
    tokenRefreshInterceptor: Interceptor
) : ExternalClientProvider {

    override val backendClient: OkHttpClient
    override val backendClientCn: OkHttpClient
    override val backendClientHk: OkHttpClient

    init {
        // Four interceptors, run in this order. Unlike the other two clients, this one has no
        // loggingInterceptor and no defaultHeaders instance.
        backendClient = createClient(
            "externalBMWBackendClientTag",
            networkInterceptorSubmodule.settingsInterceptor,
            networkInterceptorSubmodule.errorHandler,
            networkInterceptorSubmodule.regionConfig,
            tokenRefreshInterceptor
        )
        backendClientCn = createClient(
            "externalBMWBackendClientCNTag",
            networkInterceptorSubmodule.settingsInterceptor,
            networkInterceptorSubmodule.errorHandler,
            networkInterceptorSubmodule.brandConfig,
            networkInterceptorSubmodule.loggingInterceptor,
            tokenRefreshInterceptor,
            networkInterceptorSubmodule.defaultHeaders
        )
        // Same chain as backendClientCn, except that the third slot uses headerInterceptor instead
        // of brandConfig.
        backendClientHk = createClient(
            "externalBMWBackendClientHKTag",
            networkInterceptorSubmodule.settingsInterceptor,
            networkInterceptorSubmodule.errorHandler,
            networkInterceptorSubmodule.headerInterceptor,
            networkInterceptorSubmodule.loggingInterceptor,
            tokenRefreshInterceptor,
            networkInterceptorSubmodule.defaultHeaders
        )
    }

    /**
     * Adds the interceptors in argument order, which is the order OkHttp runs them in. Sets
     * connect, read and write timeouts to 160 seconds each. The tag links the builder registration
     * to the client lookup, so both calls must use the same clientName.
     */
    private fun createClient(clientName: String, vararg interceptors: Interceptor): OkHttpClient {
        attestationProvider.setOkHttpBuilder(
            clientName,
            OkHttpClient.Builder().apply {
                for (interceptor in interceptors) {
                    addInterceptor(interceptor)
                }
            }.connectTimeout(
                160,
                TimeUnit.SECONDS
            )
                .readTimeout(160, TimeUnit.SECONDS)
                .writeTimeout(160, TimeUnit.SECONDS)
        )
        return attestationProvider.getOkHttpClient2(clientName)

    }
}
