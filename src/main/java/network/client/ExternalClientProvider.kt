/*
 * Exposes three prebuilt OkHttp backend clients, each with different interceptors.
 */
package network.client

import okhttp3.OkHttpClient

interface ExternalClientProvider {
    val backendClientCn: OkHttpClient
    val backendClient: OkHttpClient
    val backendClientHk: OkHttpClient
}
