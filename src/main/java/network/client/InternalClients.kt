/*
 * Builds the two ClientProvider clients at construction. Each one is made by handing a tagged
 * OkHttp builder with shared interceptors to the QuameviaConfig and reading the client back by
 * that same tag. Neither client gets a token refresh interceptor.
 */
package network.client

import quamevia.QuameviaConfig
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class InternalClients(
    private val attestationProvider: QuameviaConfig,
    networkInterceptorSubmodule: NetworkInterceptorSubmodule
) : ClientProvider {

    override val internalClient: OkHttpClient
    override val externalClient: OkHttpClient

    init {
        // Only two interceptors: errorHandler, then defaultHeaders.
        internalClient = createClient(
            "internalOkHttpClientForAuthenticationTag",
            networkInterceptorSubmodule.errorHandler,
            networkInterceptorSubmodule.defaultHeaders
        )
        // Five interceptors. Here defaultHeaders runs before loggingInterceptor, the reverse of
        // their order in the external backend clients.
        externalClient = createClient(
            "internalBMWBackendClientTag",
            networkInterceptorSubmodule.settingsInterceptor,
            networkInterceptorSubmodule.errorHandler,
            networkInterceptorSubmodule.regionConfig,
            networkInterceptorSubmodule.defaultHeaders,
            networkInterceptorSubmodule.loggingInterceptor
        )
    }

    /**
     * Same builder setup as in ExternalClients: interceptors are added in argument order, connect,
     * read and write timeouts are 160 seconds, and the client is looked up by tag.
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
