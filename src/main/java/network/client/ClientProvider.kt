/*
 * Exposes two prebuilt OkHttp clients, one internal and one external.
 */
package network.client

import okhttp3.OkHttpClient

interface ClientProvider {
    val internalClient: OkHttpClient
    val externalClient: OkHttpClient
}
